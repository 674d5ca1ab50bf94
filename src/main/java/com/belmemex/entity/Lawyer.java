/*
 * Data holder for one lawyer account: login and pay credentials, office and work type, location, a
 * fee for each service kind and for month and quarter cards, profile texts and list fields. It is
 * Serializable, and the account test passes an instance with only id, nickName and userAccount set
 * as the TAG extra of LawyerDetailActivity, so the detail screen sees every other field at its
 * default of 0, 0.0 or null. Many fields have only a setter, so callers can fill them but this
 * class offers no way to read them back.
 */
package com.belmemex.entity;

import java.io.Serializable;

public class Lawyer implements Serializable {

	/**
	 * Both id (long) and lawyerId (int) exist; the test sets only id, to 101, to pick the lawyer
	 * account.
	 */
	private long id;
	private int lawyerId;
	private String officeName;
	private String userAvatar;
	private int practiceAge;
	private String nickName;
	private String userAccount;
	/**
	 * userPwd and payPwd have setters but no getters.
	 */
	private String userPwd;
	private String online;
	private String workTypeId;
	private String payPwd;
	private String city;
	private String addr;
	/**
	 * Both coordinates stay 0.0 until set, which reads the same as a real point at 0,0.
	 */
	private double lng;
	private double lat;
	/**
	 * Times here (addTime, recTime) are plain strings, so no date format is checked on set.
	 */
	private String addTime;
	private String sex;
	private double money;
	private String practiceIdea;
	private String resume;
	private String classicCase;
	private String otherExplain;
	/**
	 * Each charge and card price is a double amount, 0.0 when never set.
	 */
	private double consultationServiceCharge;
	private double writeServiceCharge;
	private double mediationServiceCharge;
	private double monthCard;
	private double quarterCard;
	/**
	 * officeId is a long here but an int in Office, so copying from Office needs no cast while
	 * copying back does.
	 */
	private long officeId;
	private String workTypeName;
	private String recTime;
	private int orderNum;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getLawyerId() {
		return lawyerId;
	}

	public void setLawyerId(int lawyerId) {
		this.lawyerId = lawyerId;
	}

	public String getOfficeName() {
		return officeName;
	}

	public void setOfficeName(String officeName) {
		this.officeName = officeName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public int getPracticeAge() {
		return practiceAge;
	}

	public void setPracticeAge(int practiceAge) {
		this.practiceAge = practiceAge;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setWorkTypeId(String workTypeId) {
		this.workTypeId = workTypeId;
	}

	public void setPayPwd(String payPwd) {
		this.payPwd = payPwd;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getPracticeIdea() {
		return practiceIdea;
	}

	public void setPracticeIdea(String practiceIdea) {
		this.practiceIdea = practiceIdea;
	}

	public String getResume() {
		return resume;
	}

	public void setResume(String resume) {
		this.resume = resume;
	}

	public String getClassicCase() {
		return classicCase;
	}

	public void setClassicCase(String classicCase) {
		this.classicCase = classicCase;
	}

	public String getOtherExplain() {
		return otherExplain;
	}

	public void setOtherExplain(String otherExplain) {
		this.otherExplain = otherExplain;
	}

	public double getConsultationServiceCharge() {
		return consultationServiceCharge;
	}

	public void setConsultationServiceCharge(double consultationServiceCharge) {
		this.consultationServiceCharge = consultationServiceCharge;
	}

	public double getWriteServiceCharge() {
		return writeServiceCharge;
	}

	public void setWriteServiceCharge(double writeServiceCharge) {
		this.writeServiceCharge = writeServiceCharge;
	}

	public double getMediationServiceCharge() {
		return mediationServiceCharge;
	}

	public void setMediationServiceCharge(double mediationServiceCharge) {
		this.mediationServiceCharge = mediationServiceCharge;
	}

	public double getMonthCard() {
		return monthCard;
	}

	public void setMonthCard(double monthCard) {
		this.monthCard = monthCard;
	}

	public double getQuarterCard() {
		return quarterCard;
	}

	public void setQuarterCard(double quarterCard) {
		this.quarterCard = quarterCard;
	}

	public void setOfficeId(long officeId) {
		this.officeId = officeId;
	}

	public void setWorkTypeName(String workTypeName) {
		this.workTypeName = workTypeName;
	}

	public void setRecTime(String recTime) {
		this.recTime = recTime;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
}
