/*
 * Binds comments to list rows for this class and for CommentByLawyerListAdapter, which reuses it
 * unchanged, recycling row views through a ViewHolder kept as the view tag. Each row gets the nick
 * name, time and text, plus a rating bar capped at five. The avatar is loaded by xUtils
 * BitmapUtils from the server host plus the stored path.
 */
package com.belmemex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belmemex.app.R;
import com.belmemex.entity.CommentByUser;
import com.belmemex.utils.BitmapUtilsConfig;
import com.belmemex.utils.Request;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Rows of comments: avatar, nick name, time, text and a 5-star score.
 */
public class CommentByUserListAdapter extends BaseAdapter {

	Context context;
	List<CommentByUser> list;
	LayoutInflater inflater;
	BitmapUtils bitmapUtils;

	public CommentByUserListAdapter(Context context, List<CommentByUser> list) {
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
	public CommentByUser getItem(int position) {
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
			// Child views are looked up once per inflated row and kept in the holder for later
			// reuse.
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.listview_item_comment_lawyer_list_item, null);
			holder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.item_lawyer_entrust_tv_avatar);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_tv_name);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_time);
			holder.tvTxt = (TextView) convertView
					.findViewById(R.id.item_lawyer_entrust_txt);
			holder.ratScore = (RatingBar) convertView
					.findViewById(R.id.item_lawyer_entrust_rat);
			convertView.setTag(holder);
		} else {
			// A recycled row brings back its holder through the tag set when it was first
			// inflated.
			holder = (ViewHolder) convertView.getTag();
		}

		CommentByUser comment = list.get(position);
		holder.tvName.setText(comment.getNickName());
		holder.tvTime.setText(comment.getCommentTime());
		holder.tvTxt.setText(comment.getCommentText());
		// Setting the maximum to 5 makes the bar's progress a count of whole stars out of five.
		holder.ratScore.setMax(5);
		// Scores above 5 are clamped, so 7 shows 5 stars, while 3 shows 3.
		holder.ratScore.setProgress(comment.getScore() > 5 ? 5 : comment.getScore());
		// The URL is the host, a slash and the avatar path, loaded with the shared
		// BitmapUtilsConfig callback.
		bitmapUtils.display(holder.ivAvatar,
				Request.host + "/" + comment.getUserAvatar(),
				BitmapUtilsConfig.getInstance().callback);
		return convertView;
	}

	public static class ViewHolder {
		ImageView ivAvatar;
		TextView tvName;
		TextView tvTime;
		TextView tvTxt;
		RatingBar ratScore;
	}
}
