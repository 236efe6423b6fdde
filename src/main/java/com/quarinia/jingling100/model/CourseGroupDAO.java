/*
 * Holds one course plan as read-only string fields; Serializable so it can travel in an Intent.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 课程套餐：couque 为逗号分隔的期数，studyTime 为月数
 */
public class CourseGroupDAO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String cname;
	/**
	 * Comma-separated period numbers, so "1,2,3" splits into three periods.
	 */
	private String couque;
	/**
	 * Both prices are strings; parse them before comparing or subtracting.
	 */
	private String price;
	private String disPrice;
	/**
	 * Length of the plan in months, as a string.
	 */
	private String studyTime;
	private String description;
	private String tryDays;
	private String tryCount;
	/**
	 * The trial fields are strings as well, passed on without any check here.
	 */
	private String isTry;
	public String getId() {
		return id;
	}
	public String getCname() {
		return cname;
	}
	public String getCouque() {
		return couque;
	}
	public String getPrice() {
		return price;
	}
	public String getDisPrice() {
		return disPrice;
	}
	public String getStudyTime() {
		return studyTime;
	}
	public String getDescription() {
		return description;
	}
	public String getTryDays() {
		return tryDays;
	}
	public String getTryCount() {
		return tryCount;
	}
	public String getIsTry() {
		return isTry;
	}
}
