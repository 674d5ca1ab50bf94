/*
 * Binds wallet bill-flow rows from UserBillFlow items, recycling row views through a ViewHolder
 * stored as the view's tag. What the name and number fields show depends on a role flag read from
 * UserLocal once, in the constructor. With the flag set, the number field shows the order number.
 * Without it, the number field shows the trade time, and a non-empty nickname takes the place of
 * the status.
 */
package com.belmemex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmemex.app.R;
import com.belmemex.entity.UserBillFlow;
import com.belmemex.utils.UserLocal;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class UserBillFlowListAdapter extends BaseAdapter {

	Context context;
	List<UserBillFlow> list;
	LayoutInflater inflater;

	BitmapUtils bitmapUtils;

	/**
	 * Read once at construction, so a role change after the adapter is built is not seen until a
	 * new adapter is made.
	 */
	private boolean user;

	public UserBillFlowListAdapter(Context context, List<UserBillFlow> list) {
		this.context = context;
		this.list = list;

		inflater = LayoutInflater.from(context);

		bitmapUtils = new BitmapUtils(context);

		user = UserLocal.isUser(context);
	}

	@Override
	public int getCount() {

		return list != null ? list.size() : 0;
	}

	@Override
	public UserBillFlow getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a fresh row, which is inflated with its lookups cached in the
		// tag; otherwise the cached holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_item_user_bill_flow_list_item, null);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_iv_time);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_tv_type);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_tv_number);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_tv_money);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserBillFlow flow = list.get(position);
		holder.tvTime.setText(list.get(position).getTradTime());
		holder.tvMoney.setText("金额:" + list.get(position).getMoney());

		// The status is written first on every bind, so a recycled row never keeps the nickname of
		// an earlier item; the nickname then replaces it only when the flag is false and the
		// nickname is non-empty.
		holder.tvName.setText(flow.getStatus());

		if (!user) {
			if (!TextUtils.isEmpty(flow.getNickName())) {
				holder.tvName.setText(flow.getNickName());
			}

			holder.tvType.setText("类型:" + flow.getTradType());
			// In this branch the number field carries a time label and the trade time, so the time
			// shows in two views of the row.
			holder.tvNumber.setText("时间:" + list.get(position).getTradTime());
		} else {
			holder.tvType.setText("类型:" + flow.getTradType());
			holder.tvNumber.setText("订单号:" + list.get(position).getOrderNumber());
		}

		return convertView;
	}

	public static class ViewHolder {
		TextView tvTime;
		TextView tvType;
		TextView tvNumber;
		TextView tvMoney;
		TextView tvName;
	}

}
