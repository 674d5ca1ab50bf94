/*
 * Binds Lawyer records to list rows, inflating the row layout only when no recycled view is
 * offered and caching its child views in a ViewHolder stored as the row's tag. Each getView call
 * fills the text fields from the lawyer at that position. It then asks xUtils BitmapUtils to load
 * the avatar from the server host plus the avatar path.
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
 * Rows of collected lawyers: avatar, nick name, office and years of practice.
 */
public class CollectLawyerListAdapter extends BaseAdapter {

	Context context;
	List<Lawyer> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public CollectLawyerListAdapter(Context context, List<Lawyer> list) {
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
	public Lawyer getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_item_collect_lawyer_list_item, null);
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.item_collect_lawyer_iv_avatar);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_collect_lawyer_tv_name);
			holder.tvOffice = (TextView) convertView
					.findViewById(R.id.item_collect_lawyer_tv_office);
			holder.tvAge = (TextView) convertView
					.findViewById(R.id.item_collect_lawyer_tv_age);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder made when it was first inflated, so no
			// findViewById lookups repeat.
			holder = (ViewHolder) convertView.getTag();
		}

		Lawyer lawyer = list.get(position);
		holder.tvName.setText(lawyer.getNickName());
		holder.tvOffice.setText(lawyer.getOfficeName());
		// A practice age of 8 shows as 执业8年.
		holder.tvAge.setText("执业" + lawyer.getPracticeAge() + "年");
		// The URL is the host, a slash and the stored path, and the load callback comes from the
		// shared BitmapUtilsConfig instance.
		bitmapUtils.display(holder.ivAvatar,
				Request.host + "/" + lawyer.getUserAvatar(),
				BitmapUtilsConfig.getInstance().callback);
		return convertView;
	}

	public static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvOffice;
		TextView tvAge;
	}
}
