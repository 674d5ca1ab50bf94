/*
 * Holds one office: name, picture, city and address, coordinates and times as text. Only name,
 * picture and officeId have getters; the rest can be set but not read back through this class. It
 * is Serializable, so it can travel whole in an Intent or stream.
 */
package com.belmemex.entity;

import java.io.Serializable;

public class Office implements Serializable {

	private int id;
	private String city;
	private String name;
	private String picture;
	private String recTime;
	private int officeId;
	/**
	 * orderNum is a String here, unlike the int orderNum in Lawyer.
	 */
	private String orderNum;
	private String addr;
	private String addTime;
	private double lat;
	private double lng;

	public void setId(int id) {
		this.id = id;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public void setRecTime(String recTime) {
		this.recTime = recTime;
	}

	public int getOfficeId() {
		return officeId;
	}

	public void setOfficeId(int officeId) {
		this.officeId = officeId;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
