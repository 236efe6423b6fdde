/*
 * Holds the user fields returned by login, all as read-only strings.
 */
package com.quarinia.jingling100.model;

/**
 * 登录返回的用户信息
 */
public class LoginInfoDAO {
	private String userId;
	/**
	 * The login GUID; the same kind of value that the payment page reads from preferences as the
	 * GUID.
	 */
	private String logGuid;
	private String realName;
	private String nickName;
	private String userimg;
	private String sex;
	private String birthday;
	private String email;
	/**
	 * A string flag, so compare it with equals rather than treating it as a boolean.
	 */
	private String isExpert;
	private String SIGNATURE;
	private String mobile;
	private String city;
	private String area;
	/**
	 * The number of babies as a string; parse it before using it as a count.
	 */
	private String babyCount;
	private String qianming;
	public String getUserId() {
		return userId;
	}
	public String getLogGuid() {
		return logGuid;
	}
	public String getRealName() {
		return realName;
	}
	public String getNickName() {
		return nickName;
	}
	public String getUserimg() {
		return userimg;
	}
	public String getSex() {
		return sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getEmail() {
		return email;
	}
	public String getIsExpert() {
		return isExpert;
	}
	public String getSIGNATURE() {
		return SIGNATURE;
	}
	public String getMobile() {
		return mobile;
	}
	public String getCity() {
		return city;
	}
	public String getArea() {
		return area;
	}
	public String getBabyCount() {
		return babyCount;
	}
	public String getQianming() {
		return qianming;
	}
}
