/*
 * Holds one comment on a lawyer as plain fields: its text and time, the ids of the comment, lawyer
 * and author, and the author's nick name, avatar path and score. CommentByUserListAdapter reads
 * the text, time, nick name, avatar and score.
 */
package com.belmemex.entity;

public class CommentByUser {

	private String commentText;
	private String commentTime;
	private int id;
	private int lawyerId;
	private String nickName;
	/**
	 * Shown as stars by the adapter, which displays any value above 5 as 5.
	 */
	private int score;
	/**
	 * A path relative to the server host; the adapters prefix it with the host and a slash.
	 */
	private String userAvatar;
	private int userId;

	public String getCommentText() {
		return commentText;
	}

	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLawyerId(int lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
