/*
 * Carries one message record in a Serializable bean with the same fields as BBSDetails. Its
 * accessors are camel-case, such as getUserId and getNickName, so bean tools see userId and
 * nickName instead of userid and nickname. Fields start null and are set only through setters,
 * with no checks.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

public class BBSMessage implements Serializable{
	/**
	 * Fixed stream version; changing it breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String userId;
	private String nickName;
	private String realName;
	private String artitle;
	private String artcontent;
	/**
	 * The accessors for artcontent sit among the field declarations; placement does not affect the
	 * bean property they form.
	 */
	public String getArtcontent() {
		return artcontent;
	}
	public void setArtcontent(String artcontent) {
		this.artcontent = artcontent;
	}
	private String artPath;
	private String lookCount;
	private String goodsCount;
	private String appCount;
	private String CTime;
	/**
	 * Output skips artcontent, so two messages that differ only in content print alike.
	 */
	@Override
	public String toString() {
		return "BBSMessage [id=" + id + ", userId=" + userId + ", nickName="
				+ nickName + ", realName=" + realName + ", artitle=" + artitle
				+ ", artPath=" + artPath + ", lookCount=" + lookCount
				+ ", goodsCount=" + goodsCount + ", appCount=" + appCount
				+ ", CTime=" + CTime + "]";
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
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
	public String getArtitle() {
		return artitle;
	}
	public void setArtitle(String artitle) {
		this.artitle = artitle;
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
	public String getCTime() {
		return CTime;
	}
	/**
	 * The parameter cTime differs from the field CTime only in case, which is why the assignment
	 * needs no this prefix.
	 */
	public void setCTime(String cTime) {
		CTime = cTime;
	}
	

}
