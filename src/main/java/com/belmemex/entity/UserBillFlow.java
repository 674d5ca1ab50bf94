/*
 * Holds one line of a user's bill flow: status, amount, order number, pay type, trade type and
 * time, and a name. Every field has a getter and a setter except payType, which can only be set.
 */
package com.belmemex.entity;

public class UserBillFlow {

	private String status;
	/**
	 * A double amount, so sums over many entries can carry binary rounding.
	 */
	private double money;
	private String orderNumber;
	private String payType;
	private String tradType;
	private String tradTime;
	private String nickName;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getTradType() {
		return tradType;
	}

	public void setTradType(String tradType) {
		this.tradType = tradType;
	}

	public String getTradTime() {
		return tradTime;
	}

	public void setTradTime(String tradTime) {
		this.tradTime = tradTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
}
