/*
 * Holds eight text fields with getters and setters and no checks. Nothing converts sumprice to a
 * number or studyTime and CTime to dates, so formatting and arithmetic rest with the caller.
 */
package com.quarinia.jingling100.model;

public class BuyRecoderDAO {
    private String orderNo;//订单编号
    private String couque;//课程期数
    private String cname;//课程名称
    private String studyTime;//学习日期
    private String sumprice;//支付金额
    private String description;//课程描述
    /**
     * Being a String, status must be compared with equals, e.g. "1".equals(status); any value
     * other than the two listed matches neither state.
     */
    private String status;//进行状态(0,课程进行中；1，课程已完成)
    private String CTime;//支付时间
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getCouque() {
		return couque;
	}
	public void setCouque(String couque) {
		this.couque = couque;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getStudyTime() {
		return studyTime;
	}
	public void setStudyTime(String studyTime) {
		this.studyTime = studyTime;
	}
	public String getSumprice() {
		return sumprice;
	}
	public void setSumprice(String sumprice) {
		this.sumprice = sumprice;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getCTime() {
		return CTime;
	}
	public void setCTime(String cTime) {
		CTime = cTime;
	}
    
}
