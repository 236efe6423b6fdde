/*
 * Pairs a bbsId with a carPath as two Strings, set and read without checks and both printed by
 * toString; it is not Serializable.
 */
package com.quarinia.jingling100.model;

public class BBSShuffling {
	private String bbsId;
	private String carPath;
	public String getBbsId() {
		return bbsId;
	}
	public void setBbsId(String bbsId) {
		this.bbsId = bbsId;
	}
	public String getCarPath() {
		return carPath;
	}
	public void setCarPath(String carPath) {
		this.carPath = carPath;
	}
	@Override
	public String toString() {
		return "BBSShuffling [bbsId=" + bbsId + ", carPath=" + carPath + "]";
	}
	
}
