/*
 * Binds Entrust records to rows showing the client's nick name, creation time, content, time left
 * in the status slot and bid count in the action slot. Rows are recycled through a ViewHolder kept
 * as the view tag. LawyerEntrustBidListAdapter calls this getView first and then rewrites the
 * detail, status and action views of the same holder, so both classes depend on these holder
 * fields and ids.
 */
package com.belmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmemex.app.R;
import com.belmemex.entity.Entrust;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.Request;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Rows of the entrusts a lawyer can bid on: client, time, content, time left and number of bids.
 */
public class LawyerEntrustListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Package-visible so the subclass can read the entrust at a position when it rewrites a row.
	 */
	List<Entrust> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public LawyerEntrustListAdapter(Context context, List<Entrust> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_item_lawyer_entrust_ing_list_item, null);
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.item_lawyer_entrust_tv_avatar);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_tv_name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_time);
			holder.tvDetail = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_detail);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_status);
			holder.tvAction = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Entrust entrust = list.get(position);
		holder.tvName.setText(entrust.getNickName());
		holder.tvTime.setText(entrust.getCreateTime());
		holder.tvDetail.setText(entrust.getEntrustContent());
		// The status view holds the time left here, and the subclass overwrites it with the status
		// text.
		holder.tvStatus.setText(entrust.getSurplusTime());
		// A bid count of 3 shows as 已有3人报价.
		holder.tvAction.setText("已有" + entrust.getBidCount() + "人报价");
		// The URL is the host, a slash and the client's avatar path, loaded with the shared
		// BitmapUtilsConfig callback.
		bitmapUtils.display(holder.ivAvatar,
				Request.host + "/" + entrust.getUserAvatar(),
				BitmapUtilsConfig.getInstance().callback);
		return convertView;
	}

	/**
	 * Public and static so the subclass can cast the row's tag back to this holder.
	 */
	public static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvDetail;
		TextView tvStatus;
		TextView tvAction;
	}
}
