/*
 * Holds a baby's mood for a single day, with getters and setters for both fields.
 */
package com.quarinia.jingling100.model;

/**
 * 宝宝某天的心情：currentDate "yyyy-MM-dd"，moodContent "0".."3"
 */
public class BabyMood {
	private String currentDate;
	/**
	 * One of "0" to "3", kept as a string, so compare it with equals.
	 */
	private String moodContent;
	public String getCurrentDate() {
		return currentDate;
	}
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	public String getMoodContent() {
		return moodContent;
	}
	public void setMoodContent(String moodContent) {
		this.moodContent = moodContent;
	}
}
