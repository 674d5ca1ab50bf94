/*
 * Holds one card record: int ids for the user and the lawyer, the lawyer's nickname, the card
 * type, begin and end dates and a remaining-time value, all but the ids kept as strings. id and
 * userId can be set but have no getter here.
 */
package com.belmemex.entity;

public class MonthCard {

	private String beginDate;
	private String cardType;
	private String endDate;
	private int id;
	private int lawyerId;
	private String nickName;
	/**
	 * surplusTime is text, so any countdown arithmetic must parse it first.
	 */
	private String surplusTime;
	private int userId;

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLawyerId() {
		return lawyerId;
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

	public String getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(String surplusTime) {
		this.surplusTime = surplusTime;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
