/*
 * Plain data holder for one bid: ids of the bid, its entrust and its lawyer, the bid amount, the
 * bidder's name and avatar, a bid time kept as text, a selected flag and a message. It is
 * Serializable, so a whole instance can be passed in an Intent extra or written to a stream.
 */
package com.belmemex.entity;

import java.io.Serializable;

public class EntrustBid implements Serializable {

	private long id;
	private String userAvatar;
	private long entrustId;
	private long lawyerId;
	private double money;
	private String nickName;
	private String bidTime;
	/**
	 * Defaults to false, and its getter is isSelect, the bean form for a boolean.
	 */
	private boolean select;
	private String message;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public long getEntrustId() {
		return entrustId;
	}

	public void setEntrustId(long entrustId) {
		this.entrustId = entrustId;
	}

	public long getLawyerId() {
		return lawyerId;
	}

	public void setLawyerId(long lawyerId) {
		this.lawyerId = lawyerId;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBidTime() {
		return bidTime;
	}

	public void setBidTime(String bidTime) {
		this.bidTime = bidTime;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
