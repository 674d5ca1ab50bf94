/*
 * Serializable data holder for one withdrawal record: time, accounts, amount and state, each
 * reached through a getter and setter pair. WithdrawListActivity fills it from one JSON object per
 * entry, setting applyTime, money, state, takeAcc, takeAccType and userAccount. takeAccName and
 * takeNumber are not set there, so they stay null for those records.
 */
package com.belmemex.entity;

import java.io.Serializable;

public class WithDraw implements Serializable {

	String applyTime;
	String userAccount;
	String takeAcc;
	String takeAccName;
	String takeNumber;
	String takeAccType;
	/**
	 * Kept as a double, as read by JSONObject.getDouble, and 0.0 until set.
	 */
	double money;
	String state;

	public String getApplyTime() {
		return applyTime;
	}

	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getTakeAccName() {
		return takeAccName;
	}

	public void setTakeAccName(String takeAccName) {
		this.takeAccName = takeAccName;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getTakeAcc() {
		return takeAcc;
	}

	public void setTakeAcc(String takeAcc) {
		this.takeAcc = takeAcc;
	}

	public String getTakeNumber() {
		return takeNumber;
	}

	public void setTakeNumber(String takeNumber) {
		this.takeNumber = takeNumber;
	}

	public String getTakeAccType() {
		return takeAccType;
	}

	public void setTakeAccType(String takeAccType) {
		this.takeAccType = takeAccType;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

}
