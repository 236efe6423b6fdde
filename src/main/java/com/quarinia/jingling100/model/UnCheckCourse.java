/*
 * Holds one course entry in a task list: id, name, start date, view flag, status and small image
 * URL, all as strings. Status and isview codes follow the table in the class comment; the class
 * only stores them and checks nothing.
 */
package com.quarinia.jingling100.model;

/**
 * 每周任务：
 * @param Status
 * "1"表示课程在完成状态，0表示所有课程（包括完成和未完成）
 *            "1推荐" 0 未完成 1 成功 15 失败 2 课程由于某种原因位于任务表，但指定时间内不要，排到队尾（因为课
程有了可选学完时间，此概念商后）
 * @param isview
 * 			未知 0 1 2
 */
public class UnCheckCourse {
		/*pId:"q0001",
		courseName:"马劳丹",
		sdate:"2015-09-28",
		isView:"未知",
		Status:1	*/
	private String pId;
	private String courseName;
	/**
	 * The start date is text in the sample's year-month-day form, and nothing here parses it.
	 */
	private String sdate;
	private String isview;
	/**
	 * The field Status is capitalised while its accessors are getStatus and setStatus, so the
	 * setter assigns without this.
	 */
	private String Status;
	private String resSmallUrl;
	
	
	public String getResSmallUrl() {
		return resSmallUrl;
	}
	public void setResSmallUrl(String resSmallUrl) {
		this.resSmallUrl = resSmallUrl;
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
		return "UnCheckCourse [pId=" + pId + ", courseName=" + courseName
				+ ", sdate=" + sdate + ", isView=" + isview + ", Status="
				+ Status + ", resSmallUrl=" + resSmallUrl + "]";
	}
	
	
	
}
