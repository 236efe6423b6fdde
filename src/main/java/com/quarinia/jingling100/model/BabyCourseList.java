/*
 * Holds one baby milestone: its text, times and a resource address.
 */
package com.quarinia.jingling100.model;

/**
 * 宝宝里程碑，utime 为 "yyyy-MM-dd"
 */
public class BabyCourseList {
	private String courseContent;
	private String ctime;
	private String resourceUrl;
	/**
	 * Date in "yyyy-MM-dd" form, for example "2015-03-08".
	 */
	private String utime;
	public String getCourseContent() {
		return courseContent;
	}
	public String getCtime() {
		return ctime;
	}
	public String getResourceUrl() {
		return resourceUrl;
	}
	public String getUtime() {
		return utime;
	}
}
