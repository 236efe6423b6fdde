/*
 * Holds one self-care test question: id, type, the age range as begin and end strings, and the
 * question text. Of these, only the text has a getter.
 */
package com.quarinia.jingling100.model;

/**
 * 自理能力测试题（ZLQUE）
 */
public class ZiLiDAO {
	private int subId;
	private String subType;
	private String beginage;
	private String endage;
	private String subcontent;
	public void setSubId(int subId) {
		this.subId = subId;
	}
	public void setSubType(String subType) {
		this.subType = subType;
	}
	public void setBeginage(String beginage) {
		this.beginage = beginage;
	}
	public void setEndage(String endage) {
		this.endage = endage;
	}
	public String getSubcontent() {
		return subcontent;
	}
	public void setSubcontent(String subcontent) {
		this.subcontent = subcontent;
	}
}
