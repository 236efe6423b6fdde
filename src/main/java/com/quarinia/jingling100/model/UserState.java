/*
 * Holds two strings, a user id and a log guid. The field names are capitalised, so the setters
 * assign without this.
 */
package com.quarinia.jingling100.model;

/**
 *我的状态，用于分享页面
 * 返回的USerId是否是本人相同，相同的话可以修改，不同的话不允许修改，点击的几手不显示删除图标和编辑图标
 */
public class UserState {
	private String USerId;
	private String LogGuid;
	public String getUSerId() {
		return USerId;
	}
	public void setUSerId(String uSerId) {
		USerId = uSerId;
	}
	public String getLogGuid() {
		return LogGuid;
	}
	public void setLogGuid(String logGuid) {
		LogGuid = logGuid;
	}
	
}
