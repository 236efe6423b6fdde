/*
 * Holds another baby of the current user: its id, nickname and image path.
 */
package com.quarinia.jingling100.model;

/**
 * 当前用户的其他宝宝
 */
public class OtherBabyInfoDAO {
	private String id;
	private String nickName;
	private String babypath;
	public String getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getBabypath() {
		return babypath;
	}
}
