/*
 * Binds MonthCard records to rows by reusing the bill-flow row layout, so each card field lands in
 * a view whose id names a different bill field. Rows are recycled through a ViewHolder kept as the
 * view tag, and no images are loaded.
 */
package com.belmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmemex.app.R;
import com.belmemex.entity.MonthCard;

import java.util.List;

/**
 * Rows of bought month and quarter cards: lawyer, card type, period and time left.
 */
public class MonthCardListAdapter extends BaseAdapter {

	Context context;
	List<MonthCard> list;
	LayoutInflater inflater;

	public MonthCardListAdapter(Context context, List<MonthCard> list) {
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
	public MonthCard getItem(int position) {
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
			// The same layout serves UserComisFlowListAdapter, but only this adapter fills the
			// number and name views.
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
			// A recycled row brings back the holder made when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		MonthCard card = list.get(position);
		holder.tvName.setText(card.getNickName());
		// A card type T shows as 类型:T.
		holder.tvType.setText("类型:" + card.getCardType());
		// In the shared layout the begin date goes in the time view, the end date with a 到期:
		// prefix in the number view, and the time left in the money view.
		holder.tvTime.setText(card.getBeginDate());
		holder.tvNumber.setText("到期:" + card.getEndDate());
		holder.tvMoney.setText(card.getSurplusTime());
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
