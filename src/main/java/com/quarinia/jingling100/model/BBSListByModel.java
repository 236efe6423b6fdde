/*
 * Holds one list entry as Strings: id, user names, one text field, three counts and CTime. Unlike
 * BBSDetails and BBSMessage, it is not Serializable. Accessor names differ in case from the
 * fields: getUserid reads userId and getNickname reads nickName. Bean tools therefore see the
 * properties userid, nickname and realname rather than the field names.
 */
package com.quarinia.jingling100.model;

public class BBSListByModel {
	private String id;
	private String userId;
	private String nickName;
	private String realName;
	private String artcontent;
	private String lookCount;	
	private String goodsCount;	
	private String appCount;
	private String CTime;
	/**
	 * Labels follow the accessor names, so the value printed as artitle is the artcontent field.
	 */
	@Override
	public String toString() {
		return "BBSListByModel [id=" + id + ", userid=" + userId
				+ ", nickname=" + nickName + ", realname=" + realName
				+ ", artitle=" + artcontent + ", lookCount=" + lookCount
				+ ", goodsCount=" + goodsCount + ", appCount=" + appCount
				+ ", CTime=" + CTime + "]";
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userId;
	}
	public void setUserid(String userid) {
		this.userId = userid;
	}
	public String getNickname() {
		return nickName;
	}
	public void setNickname(String nickname) {
		this.nickName = nickname;
	}
	public String getRealname() {
		return realName;
	}
	public void setRealname(String realname) {
		this.realName = realname;
	}
	/**
	 * getArtitle and setArtitle read and write artcontent, the only text field; no other accessor
	 * reaches it.
	 */
	public String getArtitle() {
		return artcontent;
	}
	public void setArtitle(String artitle) {
		this.artcontent = artitle;
	}
	public String getLookCount() {
		return lookCount;
	}
	public void setLookCount(String lookCount) {
		this.lookCount = lookCount;
	}
	public String getGoodsCount() {
		return goodsCount;
	}
	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}
	public String getAppCount() {
		return appCount;
	}
	public void setAppCount(String appCount) {
		this.appCount = appCount;
	}
	public String getCTime() {
		return CTime;
	}
	public void setCTime(String cTime) {
		CTime = cTime;
	}
	
	
	
}
