/*
 * Holds one commission entry for a user: an amount, a creation time as text and a description. id
 * and userId can be set but have no getter here, and the class is not Serializable.
 */
package com.belmemex.entity;

public class UserComis {

	private double money;
	private long id;
	private long userId;
	private String crTime;
	private String comisDesc;

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getCrTime() {
		return crTime;
	}

	public void setCrTime(String crTime) {
		this.crTime = crTime;
	}

	public String getComisDesc() {
		return comisDesc;
	}

	public void setComisDesc(String comisDesc) {
		this.comisDesc = comisDesc;
	}
}
