/*
 * Carries one record in a Serializable bean, all as Strings: ids, user names, artitle, artcontent,
 * artPath, three counts and CTime. Every field starts null and changes only through its setter.
 * Nothing parses, trims or validates, so counts and times keep whatever text the caller supplies.
 * toString covers the ids, names, title, counts and CTime but leaves out artcontent and artPath.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

public class BBSDetails  implements Serializable{
	/**
	 * Fixed stream version; changing it breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = 1L; 
	private String id;
	private String userid ;
	private String nickname;  
	private String realname;
	private String artitle;
	private String artcontent;
	private String artPath;
	/**
	 * Counts are text, so arithmetic needs Integer.parseInt first, which throws
	 * NumberFormatException on null, empty or non-numeric values.
	 */
	private String lookCount;	
	private String goodsCount;	
	private String appCount;
	private String CTime;
	@Override
	public String toString() {
		return "BBSListByModel [id=" + id + ", userid=" + userid
				+ ", nickname=" + nickname + ", realname=" + realname
				+ ", artitle=" + artitle + ", lookCount=" + lookCount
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
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getRealname() {
		return realname;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getArtitle() {
		return artitle;
	}
	public void setArtitle(String artitle) {
		this.artitle = artitle;
	}
	
	public String getArtcontent() {
		return artcontent;
	}
	public void setArtcontent(String artcontent) {
		this.artcontent = artcontent;
	}
	public String getArtPath() {
		return artPath;
	}
	public void setArtPath(String artPath) {
		this.artPath = artPath;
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
	/**
	 * Bean introspection keeps the property name as CTime, not cTime, because a name whose first
	 * two letters are capitals is left as it is.
	 */
	public String getCTime() {
		return CTime;
	}
	public void setCTime(String cTime) {
		CTime = cTime;
	}
	
	
	
}
