/*
 * Holds one course content item: a resource type and its address.
 */
package com.quarinia.jingling100.model;

/**
 * 课程内容：resType "1" 网页，"2" 音频
 */
public class CourseContent {
	/**
	 * "1" is a web page and "2" is audio.
	 */
	private String resType;
	private String resUrl;
	public String getResType() {
		return resType;
	}
	public String getResUrl() {
		return resUrl;
	}
}
