/*
 * Holds a status and three tip values from a small test reply, all as strings, with no parsing or
 * checks.
 */
package com.quarinia.jingling100.model;

/**
 * 小测小提示
 */
public class TestSmallTipsDAO {
	private String gtmainlevel;
	private String xxmainlevel;
	/**
	 * isYX is text, not a boolean, so callers must compare string values instead of testing a
	 * flag.
	 */
	private String isYX;
	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGtmainlevel() {
		return gtmainlevel;
	}

	public void setGtmainlevel(String gtmainlevel) {
		this.gtmainlevel = gtmainlevel;
	}

	public String getXxmainlevel() {
		return xxmainlevel;
	}

	public void setXxmainlevel(String xxmainlevel) {
		this.xxmainlevel = xxmainlevel;
	}

	public String getIsYX() {
		return isYX;
	}

	public void setIsYX(String isYX) {
		this.isYX = isYX;
	}

}
