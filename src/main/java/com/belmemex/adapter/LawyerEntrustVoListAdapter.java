/*
 * Shows entrusts from the lawyer's side. Each freshly inflated row carries the client's avatar,
 * nickname and creation time, plus a status label and an action button picked from the status
 * string. Only the paid state gives the button a listener, which opens ChatActivity with the
 * client. The bidding states label it 重新报价 with no listener, and the ended and selected states
 * hide it.
 */
package com.belmemex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmemex.app.ChatActivity;
import com.belmemex.app.R;
import com.belmemex.entity.Entrust;
import com.belmemex.utils.BitmapUtilsConfig;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class LawyerEntrustVoListAdapter extends BaseAdapter {

	Context context;
	List<Entrust> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public LawyerEntrustVoListAdapter(Context context, List<Entrust> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Entrust getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so the red colour and GONE visibility set below
		// never carry over to another position.
		ViewHolder holder = new ViewHolder();
		View view = inflater.inflate(
				R.layout.listview_item_lawyer_entrust_ing_list_item, null);
		holder.ivAvatar = (ImageView) view
				.findViewById(R.id.item_lawyer_entrust_tv_avatar);
		holder.tvName = (TextView) view
				.findViewById(R.id.item_lawyer_entrust_tv_name);
		holder.tvTime = (TextView) view
				.findViewById(R.id.item_lawyer_entrust_time);
		holder.tvDetail = (TextView) view
				.findViewById(R.id.item_lawyer_entrust_detail);
		holder.tvStatus = (TextView) view
				.findViewById(R.id.item_lawyer_entrust_status);
		holder.tvAction = (TextView) view
				.findViewById(R.id.item_lawyer_entrust_action);
		holder.tvName.setText(list.get(position).getNickName());
		holder.tvTime.setText(list.get(position).getCreateTime());

		String status = list.get(position).getStatus();
		// Red is the default for every status; only the ended branch switches the label to black.
		holder.tvStatus.setTextColor(context.getResources().getColor(R.color.red));
		
		if ("已付款".equals(status)) {
			holder.tvAction.setText("提供服务");
			holder.tvStatus.setText("状态：已付款-待服务");
			holder.tvAction.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Chat extras match the user-side contact button: the client's nickname,
					// account and avatar, isCarOrder false, and the bid number as orderNumber.
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("userName", list.get(position)
							.getNickName());
					intent.putExtra("userId", list.get(position)
							.getUserAccount());
					intent.putExtra("avatar", list.get(position)
							.getUserAvatar());
					intent.putExtra("isCarOrder", false);
					intent.putExtra("orderNumber", list.get(position)
							.getBidNumber());
					context.startActivity(intent);
				}
			});
		} else if ("竞价结束".equals(status)) {
			holder.tvStatus.setText("状态：已结束");
			holder.tvStatus.setTextColor(context.getResources().getColor(R.color.black));
			holder.tvAction.setVisibility(View.GONE);
		} else if ("竞价中".equals(status)) {
			holder.tvStatus.setText("状态：竞价中");
			holder.tvAction.setText("重新报价");
		} else if ("已选择".equals(status)) {
			holder.tvStatus.setText("状态：已选择-待付款");
			holder.tvAction.setVisibility(View.GONE);
		} else {
			// An unknown or null status falls back to the same label and button text as 竞价中.
			holder.tvStatus.setText("状态：竞价中");
			holder.tvAction.setText("重新报价");
		}

		
		// The stored avatar path is relative, so the site root is prefixed before BitmapUtils
		// loads it with the shared callback.
		bitmapUtils.display(holder.ivAvatar,
				"https://www.lawyer-app.example/" + list.get(position).getUserAvatar(),
				BitmapUtilsConfig.getInstance().callback);
		return view;
	}

	public static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvDetail;
		TextView tvStatus;
		TextView tvAction;
	}
}
