package com.belmemex.adapter;

import android.content.Context;

import com.belmemex.entity.CommentByUser;

import java.util.List;

/**
 * Rows of the comments on one lawyer; the same row as the comments a user wrote.
 */
public class CommentByLawyerListAdapter extends CommentByUserListAdapter {

	public CommentByLawyerListAdapter(Context context, List<CommentByUser> list) {
		super(context, list);
	}
}
