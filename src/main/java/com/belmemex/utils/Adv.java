/*
 * Holds one advertisement entry: id, add time, description, target URL, picture, and a position id
 * with its name. advDesc, posId and pos can only be set here, since they have no getter.
 */
package com.belmemex.utils;

public class Adv {

	private long id;
	private String addTime;
	private String advDesc;
	private String advUrl;
	private String picture;
	private long posId;
	private String pos;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setAdvDesc(String advDesc) {
		this.advDesc = advDesc;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setPosId(long posId) {
		this.posId = posId;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}
}
