/*
 * Holds one entrust as plain fields: the client's and lawyer's ids, accounts, nick names and
 * avatars, plus content, city, contacts, status, times, amount, payment fields, bid count and bid
 * list. LawyerEntrustListAdapter shows the client's nick name, avatar, create time, content, time
 * left and bid count. LawyerEntrustBidListAdapter shows the amount and status in their place.
 * Being Serializable, it can go into an Intent as an extra, which needs each EntrustBid in the
 * list to be serializable as well.
 */
package com.belmemex.entity;

import java.io.Serializable;
import java.util.List;

public class Entrust implements Serializable {

	private long id;
	private String endTime;
	/**
	 * Shown after 状态： in finished-entrust rows.
	 */
	private String status;
	private String userAvatar;
	private long lawyerId;
	/**
	 * Boxed so it can be null; the bid adapter checks for null before adding the ￥ prefix.
	 */
	private Double money;
	/**
	 * Shown as 已有N人报价 in the bid-hall rows, so 0 reads 已有0人报价.
	 */
	private int bidCount;
	private long userId;
	private int dayNum;
	private String contacts;
	private String entrustContent;
	private String city;
	private String bidNumber;
	private String payPwd;
	private String payType;
	private String nickName;
	private String createTime;
	/**
	 * Shown as-is in the status view of bid-hall rows, with no parsing.
	 */
	private String surplusTime;
	private String userAccount;
	private String lawyerAccount;
	private String lawyerNickName;
	private String lawyerAvatar;
	/**
	 * Only a setter is declared, so no getter on this type returns the list.
	 */
	private List<EntrustBid> bidList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public long getLawyerId() {
		return lawyerId;
	}

	public void setLawyerId(long lawyerId) {
		this.lawyerId = lawyerId;
	}

	public Double getMoney() {
		return money;
	}

	public void setMoney(Double money) {
		this.money = money;
	}

	public int getBidCount() {
		return bidCount;
	}

	public void setBidCount(int bidCount) {
		this.bidCount = bidCount;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setDayNum(int dayNum) {
		this.dayNum = dayNum;
	}

	public String getContacts() {
		return contacts;
	}

	public void setContacts(String contacts) {
		this.contacts = contacts;
	}

	public String getEntrustContent() {
		return entrustContent;
	}

	public void setEntrustContent(String entrustContent) {
		this.entrustContent = entrustContent;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getBidNumber() {
		return bidNumber;
	}

	public void setBidNumber(String bidNumber) {
		this.bidNumber = bidNumber;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getSurplusTime() {
		return surplusTime;
	}

	public void setSurplusTime(String surplusTime) {
		this.surplusTime = surplusTime;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getLawyerAccount() {
		return lawyerAccount;
	}

	public void setLawyerAccount(String lawyerAccount) {
		this.lawyerAccount = lawyerAccount;
	}

	public String getLawyerNickName() {
		return lawyerNickName;
	}

	public void setLawyerNickName(String lawyerNickName) {
		this.lawyerNickName = lawyerNickName;
	}

	public String getLawyerAvatar() {
		return lawyerAvatar;
	}

	public void setLawyerAvatar(String lawyerAvatar) {
		this.lawyerAvatar = lawyerAvatar;
	}

	public void setBidList(List<EntrustBid> bidList) {
		this.bidList = bidList;
	}
}
