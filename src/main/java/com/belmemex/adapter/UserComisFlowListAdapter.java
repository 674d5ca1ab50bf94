/*
 * Binds UserComis records to rows of the bill-flow layout, filling only its time, type and money
 * views. The layout's number and name views keep whatever text they were inflated with. Rows are
 * recycled through a ViewHolder kept as the view tag.
 */
package com.belmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmemex.app.R;
import com.belmemex.entity.UserComis;

import java.util.List;

/**
 * Rows of the user's commission flow: time, description and amount.
 */
public class UserComisFlowListAdapter extends BaseAdapter {

	Context context;
	List<UserComis> list;
	LayoutInflater inflater;

	public UserComisFlowListAdapter(Context context, List<UserComis> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows zero rows.
		return list != null ? list.size() : 0;
	}

	@Override
	public UserComis getItem(int position) {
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
			// MonthCardListAdapter uses this same layout and also fills the number and name views.
			convertView = inflater.inflate(
					R.layout.listview_item_user_bill_flow_list_item, null);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_iv_time);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_tv_type);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserComis comis = list.get(position);
		holder.tvTime.setText(comis.getCrTime());
		holder.tvType.setText(comis.getComisDesc());
		// The amount is joined to the 金额: prefix by string concatenation, so 12.5 shows as
		// 金额:12.5.
		holder.tvMoney.setText("金额:" + comis.getMoney());
		return convertView;
	}

	public static class ViewHolder {
		TextView tvTime;
		TextView tvType;
		TextView tvMoney;
	}
}
