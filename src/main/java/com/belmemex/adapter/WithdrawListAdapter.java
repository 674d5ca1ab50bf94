/*
 * Binds withdrawal records from WithDraw items to list rows, recycling each row view through a
 * ViewHolder kept in the view's tag. Each bind writes all four fields, the apply time, account,
 * state and amount, so a recycled row shows nothing from its previous item.
 */
package com.belmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmemex.app.R;
import com.belmemex.entity.WithDraw;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class WithdrawListAdapter extends BaseAdapter {

	Context context;
	List<WithDraw> list;
	LayoutInflater inflater;

	BitmapUtils bitmapUtils;

	public WithdrawListAdapter(Context context, List<WithDraw> list) {
		this.context = context;
		this.list = list;

		inflater = LayoutInflater.from(context);

		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {

		// A null list counts as empty, which keeps getItem and getView from being called on it.
		return list != null ? list.size() : 0;
	}

	@Override
	public WithDraw getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and view lookups run only when no view is being recycled; the lookups use the
		// same view ids as the bill-flow rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_item_withdraw_list_item, null);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_iv_time);
			holder.tvType = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_tv_type);
			holder.tvNumber = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_tv_number);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.item_user_bill_flow_tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WithDraw flow = list.get(position);
		holder.tvTime.setText(flow.getApplyTime());
		holder.tvNumber.setText("账户:" + flow.getTakeAcc());
		// The state is appended after a fixed label, so whatever text the WithDraw holds for its
		// state is shown as it is.
		holder.tvType.setText("提现到支付宝:" + flow.getState());
		holder.tvMoney.setText("金额:" + flow.getMoney());

		return convertView;
	}

	public static class ViewHolder {
		TextView tvTime;
		TextView tvType;
		TextView tvNumber;
		TextView tvMoney;
	}

}
