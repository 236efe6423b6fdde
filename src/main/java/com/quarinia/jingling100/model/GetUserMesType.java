/*
 * Holds one message category with its unread count and latest content.
 */
package com.quarinia.jingling100.model;

/**
 * 消息类别："1".."5"，wcount 为未读数
 */
public class GetUserMesType {
	private String type;
	/**
	 * The unread count as a string; compare it or parse it rather than using it as a number.
	 */
	private String wcount;
	private String wcontent;
	private String ctime;
	public String getType() {
		return type;
	}
	public String getWcount() {
		return wcount;
	}
	public String getWcontent() {
		return wcontent;
	}
	public String getCtime() {
		return ctime;
	}
}
