/*
 * Plain holder for one question record: a numeric id, a type label, the question text, an age
 * range and a point value, matching the JSON sample noted beside each field.
 */
package com.quarinia.jingling100.model;

/**
 * 关键确定
 */
public class GuanJianDAO {
	/**
	 * This is the only int field, so it reads 0 until set, while the string fields read null.
	 */
	private int queId;//{"queId":59525,
	private String quetype;//"quetype":"关键确定",
	private String quecontent;//"quecontent":"你可不可以不画钱?",
	/**
	 * Age bounds are strings such as "3" and "15". Parse them before comparing, because "15" sorts
	 * before "3" as text.
	 */
	private String beginage;//"beginage":"3",
	private String endage;//"endage":"15",
	private String point;//"point":""}]}
	
	
	public int getQueId() {
		return queId;
	}
	public void setQueId(int queId) {
		this.queId = queId;
	}
	public String getQuetype() {
		return quetype;
	}
	public void setQuetype(String quetype) {
		this.quetype = quetype;
	}
	public String getQuecontent() {
		return quecontent;
	}
	public void setQuecontent(String quecontent) {
		this.quecontent = quecontent;
	}
	public String getBeginage() {
		return beginage;
	}
	public void setBeginage(String beginage) {
		this.beginage = beginage;
	}
	public String getEndage() {
		return endage;
	}
	public void setEndage(String endage) {
		this.endage = endage;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	
}
