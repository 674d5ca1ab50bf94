/*
 * Binds a list of Comis entries to rows of a three-text layout and reuses rows through a
 * ViewHolder stored as each row's tag. The type given at construction decides what every row
 * shows. Type 2 hides the rank and shows creation time and description. Any other type shows a
 * rank, the nickname and the text description. Because type never changes after construction, a
 * reused row always comes back in the same mode it was last bound in.
 */
package com.belmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belmemex.app.R;
import com.belmemex.entity.Comis;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ComisTop10ListAdapter extends BaseAdapter {

	Context context;
	List<Comis> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;
	/**
	 * Display mode fixed at construction; getView only tests for the value 2, so every other value
	 * gives the ranked layout.
	 */
	private int type = 0;

	public ComisTop10ListAdapter(Context context, List<Comis> list, int type) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view has no positions to ask getView about.
		return list != null ? list.size() : 0;
	}

	@Override
	public Comis getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// With no reusable row, inflate one and cache its three TextViews in a holder so later
		// binds skip the findViewById lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_item_comis_top_10_list_item, null);
			holder.tvSort = (TextView) convertView
					.findViewById(R.id.item_comis_top_10_iv_sort);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_comis_top_10_iv_name);
			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.item_comis_top_10_iv_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (type == 2) {
			holder.tvSort.setVisibility(View.GONE);
			holder.tvName.setText(list.get(position).getCrTime());
			holder.tvDesc.setText(list.get(position).getComisDesc());
		} else {
			// Rank is the 1-based list position, so position 0 shows 第1名 and position 9 shows
			// 第10名.
			holder.tvSort.setText(String.format("第%d名", position + 1));
			holder.tvName.setText(list.get(position).getNickName());
			holder.tvDesc.setText(list.get(position).getTextDesc());
		}

		return convertView;
	}

	public static class ViewHolder {
		TextView tvSort;
		TextView tvName;
		TextView tvDesc;
	}
}
