/*
 * Holds a queId and four fixed pairs, sub1 with subt1 through sub4 with subt4, as Strings with
 * plain accessors. There is no list, so a fifth pair needs new fields and accessors. It has no
 * toString and is not Serializable.
 */
package com.quarinia.jingling100.model;

public class BehaviorTestDAO {
	/**
	 * queId is text here, while GanTongDAO keeps its queId as an int.
	 */
	private String queId;
	private String sub1;
	private String subt1;
	private String sub2;
	private String subt2;
	private String sub3;
	private String subt3;
	private String sub4;
	private String subt4;
	public String getQueId() {
		return queId;
	}
	public void setQueId(String queId) {
		this.queId = queId;
	}
	public String getSub1() {
		return sub1;
	}
	public void setSub1(String sub1) {
		this.sub1 = sub1;
	}
	public String getSubt1() {
		return subt1;
	}
	public void setSubt1(String subt1) {
		this.subt1 = subt1;
	}
	public String getSub2() {
		return sub2;
	}
	public void setSub2(String sub2) {
		this.sub2 = sub2;
	}
	public String getSubt2() {
		return subt2;
	}
	public void setSubt2(String subt2) {
		this.subt2 = subt2;
	}
	public String getSub3() {
		return sub3;
	}
	public void setSub3(String sub3) {
		this.sub3 = sub3;
	}
	public String getSubt3() {
		return subt3;
	}
	public void setSubt3(String subt3) {
		this.subt3 = subt3;
	}
	public String getSub4() {
		return sub4;
	}
	public void setSub4(String sub4) {
		this.sub4 = sub4;
	}
	public String getSubt4() {
		return subt4;
	}
	public void setSubt4(String subt4) {
		this.subt4 = subt4;
	}
	
	
	
}
