/*
 * Holds one social-interaction test question: its id, its text, the age range it covers as begin
 * and end strings, and a point value. Of these, only the text has a getter.
 */
package com.quarinia.jingling100.model;

/**
 * 社会交往测试题（SJQue）
 */
public class SheJiaoDAO {
	private int subId;
	private String subcontent;
	private String beginage;
	private String endage;
	private String point;
	public void setSubId(int subId) {
		this.subId = subId;
	}
	public String getSubcontent() {
		return subcontent;
	}
	public void setSubcontent(String subcontent) {
		this.subcontent = subcontent;
	}
	public void setBeginage(String beginage) {
		this.beginage = beginage;
	}
	public void setEndage(String endage) {
		this.endage = endage;
	}
	public void setPoint(String point) {
		this.point = point;
	}
}
