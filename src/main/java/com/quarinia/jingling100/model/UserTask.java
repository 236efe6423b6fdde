/*
 * Serializable weekly task entry: the UnCheckCourse fields plus weekday and mood result, all as
 * strings. Status and isview codes follow the class comment's table and are stored without checks.
 * toString prints every field for logging.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 每周任务：
 * @param Status
 * "1"表示课程在完成状态，0表示所有课程（包括完成和未完成）
 *            "1推荐" 0 未完成 1 成功 15 失败 2 课程由于某种原因位于任务表，但指定时间内不要，排到队尾（因为课
程有了可选学完时间，此概念商后）
 * @param isview
 * 			未知 0 1 2
 */
public class UserTask implements Serializable{
		/**
		 * Explicit version id, so serialized copies stay readable while the field set stays
		 * compatible.
		 */
		private static final long serialVersionUID = 1L;
		/*pId:"q0001",
		courseName:"马劳丹",
		sdate:"2015-09-28",
		isView:"未知",
		Status:1	*/
	private String pId;
	private String courseName;
	private String sdate;
	private String isview;
	private String Status;
	/**
	 * The weekday is kept as a day-name string such as MONDAY. Compare it as text, or convert it
	 * with DayOfWeek.valueOf, which needs the exact uppercase form.
	 */
	private String weekday;//"weekday":"MONDAY",
	private String resSmallUrl;
	/**
	 * moodResult has no sample value here and stays null until set.
	 */
	private String moodResult;
	
	
	public String getMoodResult() {
		return moodResult;
	}
	public void setMoodResult(String moodResult) {
		this.moodResult = moodResult;
	}
	public String getResSmallUrl() {
		return resSmallUrl;
	}
	public void setResSmallUrl(String resSmallUrl) {
		this.resSmallUrl = resSmallUrl;
	}
	public String getWeekday() {
		return weekday;
	}
	public void setWeekday(String weekday) {
		this.weekday = weekday;
	}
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
	public String getSdate() {
		return sdate;
	}
	public void setSdate(String sdate) {
		this.sdate = sdate;
	}
	public String getIsview() {
		return isview;
	}
	public void setIsview(String isview) {
		this.isview = isview;
	}
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	@Override
	public String toString() {
		return "UserTask [pId=" + pId + ", courseName=" + courseName
				+ ", sdate=" + sdate + ", isview=" + isview + ", Status="
				+ Status + ", weekday=" + weekday + ", resSmallUrl="
				+ resSmallUrl + ", moodResult=" + moodResult + "]";
	}
	
	
	
}
