/*
 * Holds one first-level forum comment as plain read-only fields; it is Serializable so it can be
 * passed in an Intent or Bundle.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 社区帖子的一级评论；回复在 secData 里，由调用方逐条解析为 BBSAppListSec_shequ
 */
public class BBSAppList implements Serializable {
	/**
	 * A fixed version id, so serialized copies stay readable while the fields are unchanged.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String userId;
	private String nickName;
	private String realName;
	private String userimg;
	/**
	 * The comment's time as a string, returned unchanged by getCTime.
	 */
	private String CTime;
	private String appContent;
	public String getId() {
		return id;
	}
	public String getUserId() {
		return userId;
	}
	public String getNickName() {
		return nickName;
	}
	public String getRealName() {
		return realName;
	}
	public String getUserimg() {
		return userimg;
	}
	public String getCTime() {
		return CTime;
	}
	public String getAppContent() {
		return appContent;
	}
}
