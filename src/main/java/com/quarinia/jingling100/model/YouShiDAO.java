/*
 * Holds one strength-learning description: id, type, text and points. Every field is set through a
 * setter, and only the text can be read back.
 */
package com.quarinia.jingling100.model;

/**
 * 优势学习能力说明（YSQue）
 */
public class YouShiDAO {
	private int subId;
	private String subType;
	private String subContent;
	private int points;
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
	public void setPoints(int points) {
		this.points = points;
	}
}
