/*
 * Wraps a list reply: status and message strings, a list of UnCheckCourse entries and an NP
 * string. All four are stored as given, with no checks.
 */
package com.quarinia.jingling100.model;

import java.util.List;

public class UnCheckCourseBean {
	private String status;//"1",
	private String mes;//"查询成功。",
	/**
	 * The list may be null or empty, so check it before iterating.
	 */
	private List<UnCheckCourse> data;
	private String NP;
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMes() {
		return mes;
	}
	public void setMes(String mes) {
		this.mes = mes;
	}
	public List<UnCheckCourse> getData() {
		return data;
	}
	public void setData(List<UnCheckCourse> data) {
		this.data = data;
	}
	public String getNP() {
		return NP;
	}
	public void setNP(String nP) {
		NP = nP;
	}
	@Override
	public String toString() {
		return "UnCheckCourseBean [status=" + status + ", mes=" + mes
				+ ", data=" + data + ", NP=" + NP + "]";
	}
	
	

}
