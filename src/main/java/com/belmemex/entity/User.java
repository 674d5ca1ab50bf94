/*
 * Holds the public profile of a user: display name, avatar, city, sex and a profile text, all
 * strings with a getter and a setter each. It is Serializable, so the whole profile can be passed
 * in an Intent, and it carries no id or credentials.
 */
package com.belmemex.entity;

import java.io.Serializable;

public class User implements Serializable {

	private String nickName;
	private String userAvatar;
	private String city;
	private String sex;
	private String presProfile;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPresProfile() {
		return presProfile;
	}

	public void setPresProfile(String presProfile) {
		this.presProfile = presProfile;
	}
}
