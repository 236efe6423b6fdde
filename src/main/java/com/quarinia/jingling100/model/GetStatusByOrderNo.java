/*
 * Holds fourteen String fields describing one order, from id and orderNo through datediffday,
 * including status, payStatus, SumPrice, payType, ptime and CTime. Each has a plain getter and
 * setter with no checks or conversions. toString prints all fourteen in declaration order, and the
 * class is not Serializable.
 */
package com.quarinia.jingling100.model;

public class GetStatusByOrderNo {
	private String id;
	private String orderNo;
	private String userId;
	private String ccId;
	/**
	 * status and payStatus are separate text fields that nothing here keeps in agreement; each is
	 * set on its own.
	 */
	private String status;
	private String scount;
	private String payStatus;
	private String thirdNo;
	private String ptime;
	private String CTime;
	/**
	 * The accessors use sumPrice, so bean tools see the property sumPrice while field-based tools
	 * see SumPrice; a mapper must use the name its mode expects.
	 */
	private String SumPrice;
	private String babyId;
	private String payType;
	/**
	 * Held as text, so comparing day counts as Strings misorders them: "7".compareTo("10") is
	 * positive, though 7 is less than 10.
	 */
	private String datediffday;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCcId() {
		return ccId;
	}
	public void setCcId(String ccId) {
		this.ccId = ccId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getScount() {
		return scount;
	}
	public void setScount(String scount) {
		this.scount = scount;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getThirdNo() {
		return thirdNo;
	}
	public void setThirdNo(String thirdNo) {
		this.thirdNo = thirdNo;
	}
	public String getPtime() {
		return ptime;
	}
	public void setPtime(String ptime) {
		this.ptime = ptime;
	}
	public String getCTime() {
		return CTime;
	}
	public void setCTime(String cTime) {
		CTime = cTime;
	}
	public String getSumPrice() {
		return SumPrice;
	}
	public void setSumPrice(String sumPrice) {
		SumPrice = sumPrice;
	}
	public String getBabyId() {
		return babyId;
	}
	public void setBabyId(String babyId) {
		this.babyId = babyId;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	public String getDatediffday() {
		return datediffday;
	}
	public void setDatediffday(String datediffday) {
		this.datediffday = datediffday;
	}
	@Override
	public String toString() {
		return "GetStatusByOrderNo [id=" + id + ", orderNo=" + orderNo
				+ ", userId=" + userId + ", ccId=" + ccId + ", status="
				+ status + ", scount=" + scount + ", payStatus=" + payStatus
				+ ", thirdNo=" + thirdNo + ", ptime=" + ptime + ", CTime="
				+ CTime + ", SumPrice=" + SumPrice + ", babyId=" + babyId
				+ ", payType=" + payType + ", datediffday=" + datediffday + "]";
	}
	
	
	
}
