package com.belmemex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belmemex.entity.Entrust;

import java.util.List;

/**
 * Rows of a lawyer's finished entrusts: client, time, amount and status, with no action.
 */
public class LawyerEntrustBidListAdapter extends LawyerEntrustListAdapter {

	public LawyerEntrustBidListAdapter(Context context, List<Entrust> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) convertView.getTag();
		Entrust entrust = list.get(position);
		// money is missing for an entrust that never got a price
		holder.tvDetail.setText(entrust.getMoney() != null ? "金额：￥" + entrust.getMoney() : "");
		holder.tvStatus.setText("状态：" + entrust.getStatus());
		holder.tvAction.setVisibility(View.GONE);
		return convertView;
	}
}
