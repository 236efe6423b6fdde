/*
 * Holds one reply to a forum comment, built by the caller field by field through setters. Only
 * realName, CTime and appContent have getters; userId, nickName and userimg can only be set.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 社区评论的回复（BBSAppList 的 secData 里的一项）
 */
public class BBSAppListSec_shequ implements Serializable {
	/**
	 * A fixed version id, so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String nickName;
	private String realName;
	private String userimg;
	private String CTime;
	private String appContent;
	/**
	 * The reply's author id, stored by this setter only.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getRealName() {
		return realName;
	}
	public void setRealName(String realName) {
		this.realName = realName;
	}
	public void setUserimg(String userimg) {
		this.userimg = userimg;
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
