package com.belmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmemex.app.R;
import com.belmemex.entity.Office;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.Request;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Grid cells of law offices: picture and name.
 */
public class OfficeListAdapter extends BaseAdapter {

	Context context;
	List<Office> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public OfficeListAdapter(Context context, List<Office> list) {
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
	public Office getItem(int position) {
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
					R.layout.listview_item_office_list_item, null);
			holder.ivImg = (ImageView) convertView
					.findViewById(R.id.item_office_iv_img);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_office_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(list.get(position).getName());
		bitmapUtils.display(holder.ivImg,
				Request.host + "/" + list.get(position).getPicture(),
				BitmapUtilsConfig.getInstance().callback);
		return convertView;
	}

	public static class ViewHolder {
		ImageView ivImg;
		TextView tvName;
	}
}
