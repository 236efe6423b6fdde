/*
 * Holds one update entry from the server's data array, filled by GsonUtils, so the field names
 * must match the JSON keys. The About screen compares updNo with the local version and passes
 * updDetails and upFile to its update dialog.
 */
package com.quarinia.jingling100.aboutspirit;

/**
 * 版本更新
 */
public class AppUpdate {
	private String upFile;// "apk下载地址url"
	private String updNo;// "更新编号"
	private String updDetails;// "升级内容描述 "
	private String ctime;// "数据创建时间"

	public String getUpFile() {
		return upFile;
	}

	public void setUpFile(String upFile) {
		this.upFile = upFile;
	}

	public String getUpdNo() {
		return updNo;
	}

	public void setUpdNo(String updNo) {
		this.updNo = updNo;
	}

	public String getUpdDetails() {
		return updDetails;
	}

	public void setUpdDetails(String updDetails) {
		this.updDetails = updDetails;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	@Override
	public String toString() {
		// upFile is left out of this text.
		return "AppUpdate [updNo=" + updNo + ", updDetails=" + updDetails
				+ ", ctime=" + ctime + "]";
	}

}
