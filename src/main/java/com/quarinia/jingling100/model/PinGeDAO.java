/*
 * Holds one character test question with its id, type and content.
 */
package com.quarinia.jingling100.model;

/**
 * 品格测试题（PGQue）
 */
public class PinGeDAO {
	/**
	 * Id and type can only be set here; only the content has a getter.
	 */
	private int subId;
	private String subType;
	private String subContent;
	public void setSubId(int subId) {
		this.subId = subId;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}
	public String getSubContent() {
		return subContent;
	}
	public void setSubContent(String subContent) {
		this.subContent = subContent;
	}
}
