package com.quarinia.jingling100.issuecourse;

/**
 * 往期课程的分组
 */
public class DayBeforUTList {
	private String plantype;
	private String courseName;
	private String resSmallUrl;
	public String getPlantype() {
		return plantype;
	}
	public String getCourseName() {
		return courseName;
	}
	public String getResSmallUrl() {
		return resSmallUrl;
	}
}
