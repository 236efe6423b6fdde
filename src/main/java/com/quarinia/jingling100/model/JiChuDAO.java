/*
 * Holds one basic-learning test question with its age range and score.
 */
package com.quarinia.jingling100.model;

/**
 * 基础学习测试题（JCQue）
 */
public class JiChuDAO {
	/**
	 * The id and point are ints, unlike the string age bounds.
	 */
	private int subId;
	private String beginage;
	private String endage;
	private String subcontent;
	/**
	 * Written only through setPoint; this class has no getter for it.
	 */
	private int point;
	public void setSubId(int subId) {
		this.subId = subId;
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
	public void setPoint(int point) {
		this.point = point;
	}
}
