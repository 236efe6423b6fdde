/*
 * Holds the current baby's details for the side menu as read-only strings; the babyCeshi and
 * otherBabyInfo lists are parsed by the caller one entry at a time.
 */
package com.quarinia.jingling100.model;

/**
 * 左侧菜单的宝宝信息；babyCeshi 与 otherBabyInfo 由调用方逐条解析
 */
public class LeftBabyInfoDAO {
	/**
	 * The id of the baby the menu shows.
	 */
	private String babyId;
	private String nickName;
	private String babypath;
	private String birthDay;
	private String actionModel;
	private String bloodType;
	private String sex;
	private String userType;
	private String produceType;
	/**
	 * A string flag, so compare it with equals rather than treating it as a boolean.
	 */
	private String isOk;
	public String getBabyId() {
		return babyId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getBabypath() {
		return babypath;
	}
	public String getBirthDay() {
		return birthDay;
	}
	public String getActionModel() {
		return actionModel;
	}
	public String getBloodType() {
		return bloodType;
	}
	public String getSex() {
		return sex;
	}
	public String getUserType() {
		return userType;
	}
	public String getProduceType() {
		return produceType;
	}
	public String getIsOk() {
		return isOk;
	}
}
