/*
 * Holds a first-level case comment, and also each reply from secData, which the caller parses one
 * by one into this same class. Serializable, with getters and setters for most fields.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 案例的一级评论；secData 里的回复也是此类，由调用方逐条解析
 */
public class CaseCommentFirstList implements Serializable {
	/**
	 * A fixed version id, so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String userId;
	private String userName;
	private String userimg;
	private String realName;
	private String CTime;
	private String appContent;
	public String getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * The accessor pair for userName is spelled getuserName and setuserName, so callers must use
	 * that exact spelling.
	 */
	public String getuserName() {
		return userName;
	}
	public void setuserName(String userName) {
		this.userName = userName;
	}
	public String getUserimg() {
		return userimg;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public String getCTime() {
		return CTime;
	}
	public void setCTime(String CTime) {
		this.CTime = CTime;
	}
	public String getAppContent() {
		return appContent;
	}
	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}
}
