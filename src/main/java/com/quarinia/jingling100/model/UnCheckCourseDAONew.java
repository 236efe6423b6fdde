/*
 * Same three-field daily task entry as UnCheckCourseDAO. Here the id field is named pid, but its
 * accessors stay getpId and setpId, and toString labels itself UnCheckCourseDAO with the id as
 * pId, so log lines from the two classes look the same.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 日常任务
 */
public class UnCheckCourseDAONew implements Serializable{
    /*"pId":"q0001",
	"courseName":"马劳丹",
	"resSmallUrl":"xxx",*/
	
	private String pid;
	private String courseName;
	private String resSmallUrl;
	public String getpId() {
		return pid;
	}
	public void setpId(String pId) {
		this.pid = pId;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	
	public String getResSmallUrl() {
		return resSmallUrl;
	}
	public void setResSmallUrl(String resSmallUrl) {
		this.resSmallUrl = resSmallUrl;
	}
	@Override
	public String toString() {
		return "UnCheckCourseDAO [pId=" + pid + ", courseName=" + courseName
				+  ", resSmallUrl=" + resSmallUrl
				+ "]";
	}
	
	
	
}
