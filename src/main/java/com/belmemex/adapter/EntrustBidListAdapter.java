/*
 * Shows the bids on one entrust as reusable rows with the bidder's avatar, nickname, amount,
 * message and bid time. Avatars load through xUtils BitmapUtils with a shared display callback.
 * Each row's button posts that bid's id through HttpAsyncTask to the server's detailToLawyer
 * action. A returned code of 0 toasts success and anything else toasts failure. The isSelect flag,
 * fixed at construction, only toggles that button's visibility and never touches the rest of the
 * row.
 */
package com.belmemex.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmemex.app.R;
import com.belmemex.entity.EntrustBid;
import com.belmemex.thread.HttpAsyncTask;
import com.belmemex.thread.RequestStatus;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.ToastUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Bid rows for one entrust; when isSelect is true the select button is hidden on every row.
 */
public class EntrustBidListAdapter extends BaseAdapter {

	Activity context;
	List<EntrustBid> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;
	boolean isSelect = false;

	public EntrustBidListAdapter(Activity context, List<EntrustBid> list,
			boolean isSelect) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		this.isSelect = isSelect;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are reused: a holder is created only when convertView is null, otherwise it is read
		// back from the tag set at inflation.
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_item_lawyer_entrust_bid_list_item, null);
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.item_lawyer_entrust_tv_avatar);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_tv_name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_time);
			holder.tvDetail = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_detail);
			holder.tvTxt = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_txt);
			holder.tvCheck = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(list.get(position).getNickName());
		// The amount goes into the view named for time; concatenating with "" turns it into text
		// whatever its numeric type.
		holder.tvTime.setText(list.get(position).getMoney()+"");
		holder.tvTxt.setText(list.get(position).getMessage());
		// The bid time is shown in the detail view, not in the time view.
		holder.tvDetail.setText(list.get(position).getBidTime());
		// Avatar paths are stored relative to the site root, so the root is prefixed before
		// BitmapUtils loads the image into the row.
		bitmapUtils.display(holder.ivAvatar,
				"https://www.lawyer-app.example/" + list.get(position).getUserAvatar(),
				BitmapUtilsConfig.getInstance().callback);

		if (isSelect) {
			holder.tvCheck.setVisibility(View.GONE);
		} else {
			holder.tvCheck.setVisibility(View.VISIBLE);
		}

		// A fresh listener is set on every bind, replacing the one left by the row's previous
		// position, so a reused row always acts on the item it now shows.
		holder.tvCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is the final parameter captured when this row was bound; the bid id is
				// sent as its string form.
				detail(list.get(position).getId()+"");
			}
		});

		return convertView;
	}

	public static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvDetail;
		TextView tvTxt;
		TextView tvCheck;
	}
	
	/**
	 * Sends the bid id as the single form field "id" and reports the result only by toast; onError
	 * is empty, so a failed request shows nothing.
	 */
	private void detail(final String id) {
		// 异步URL提交
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", id));
		HttpAsyncTask asyncTask = new HttpAsyncTask(context,
				HttpAsyncTask.REQUESTTYPE_POST, "https://www.lawyer-app.example/api/entrust/detailToLawyer.do", params,
				new HttpAsyncTask.HttpCallBack() {
					@Override
					public void onSuccess(RequestStatus status) {
						switch (status.getCode()) {
						case 0:
							ToastUtil.show(context,"选择成功");
							break;
						default:
							ToastUtil.show(context,"选择失败");
							break;
						}
					}

					@Override
					public void onError(String error) {

					}
				});
		asyncTask.execute();
	}
}
