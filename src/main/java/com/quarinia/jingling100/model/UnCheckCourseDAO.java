/*
 * Serializable daily task entry with id, course name and small image URL, as in the sample above.
 * toString prints all three.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 日常任务
 */
public class UnCheckCourseDAO implements Serializable{
    /*"pId":"q0001",
	"courseName":"马劳丹",
	"resSmallUrl":"xxx",*/
	
	private String pId;
	/**
	 * No serialVersionUID is declared, so the derived id changes whenever the class shape changes.
	 */
	private String courseName;
	private String resSmallUrl;
	/**
	 * The accessor names getpId and setpId keep the field's lowercase first letter.
	 */
	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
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
		return "UnCheckCourseDAO [pId=" + pId + ", courseName=" + courseName
				+  ", resSmallUrl=" + resSmallUrl
				+ "]";
	}
	
	
	
}
