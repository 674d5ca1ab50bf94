/*
 * Binds Lawyer records to cells that show only the nick name and avatar, recycling cells through a
 * ViewHolder stored as the view tag. The avatar URL is the server host, a slash and the lawyer's
 * avatar path. xUtils BitmapUtils loads it with the shared BitmapUtilsConfig callback.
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
import com.belmemex.entity.Lawyer;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.Request;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Grid cells of lawyers: avatar and nick name.
 */
public class LawyerListAdapter extends BaseAdapter {

	Context context;
	List<Lawyer> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public LawyerListAdapter(Context context, List<Lawyer> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows zero cells.
		return list != null ? list.size() : 0;
	}

	@Override
	public Lawyer getItem(int position) {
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
					R.layout.listview_item_lawyer_list_item, null);
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.item_lawyer_iv_avatar);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_lawyer_tv_name);
			convertView.setTag(holder);
		} else {
			// A recycled cell brings back the holder made when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvName.setText(list.get(position).getNickName());
		// For host H and avatar path P, the request goes to H/P.
		bitmapUtils.display(holder.ivAvatar,
				Request.host + "/" + list.get(position).getUserAvatar(),
				BitmapUtilsConfig.getInstance().callback);
		return convertView;
	}

	public static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
	}
}
