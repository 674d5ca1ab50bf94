/*
 * Holds one commission record as plain fields: description, time, id, text description, nick name
 * and user id. Being Serializable, it can be put into an Intent or Bundle as an extra.
 */
package com.belmemex.entity;

import java.io.Serializable;

public class Comis implements Serializable {

	private String comisDesc;
	private String crTime;
	private String id;
	private String textDesc;
	private String nickName;
	private int userId;

	public String getComisDesc() {
		return comisDesc;
	}

	public void setComisDesc(String comisDesc) {
		this.comisDesc = comisDesc;
	}

	public String getCrTime() {
		return crTime;
	}

	public void setCrTime(String crTime) {
		this.crTime = crTime;
	}

	/**
	 * The id has a setter but no getter in this class.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getTextDesc() {
		return textDesc;
	}

	public void setTextDesc(String textDesc) {
		this.textDesc = textDesc;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
