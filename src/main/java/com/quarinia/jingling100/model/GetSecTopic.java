/*
 * Holds one record as Strings with plain accessors: id, resTitle, resUrl, resSmallUrl, oneModel,
 * secModel, lookCount, isSecModel and type. It is not Serializable. It combines fields found in
 * CaseDAO and CaseDetailDAO, such as resSmallUrl and resUrl, and adds isSecModel and type.
 */
package com.quarinia.jingling100.model;

public class GetSecTopic {
	private String id;
	private String resTitle;
	private String resUrl;
	private String resSmallUrl;
	private String oneModel;
	private String secModel;
	private String lookCount;
	/**
	 * isSecModel is text, not a boolean, and its getter is getIsSecModel, so bean tools see a
	 * String property named isSecModel; callers compare its text with equals.
	 */
	private String isSecModel;
	private String type;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getResTitle() {
		return resTitle;
	}
	public void setResTitle(String resTitle) {
		this.resTitle = resTitle;
	}
	public String getResUrl() {
		return resUrl;
	}
	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}
	public String getResSmallUrl() {
		return resSmallUrl;
	}
	public void setResSmallUrl(String resSmallUrl) {
		this.resSmallUrl = resSmallUrl;
	}
	public String getOneModel() {
		return oneModel;
	}
	public void setOneModel(String oneModel) {
		this.oneModel = oneModel;
	}
	public String getSecModel() {
		return secModel;
	}
	public void setSecModel(String secModel) {
		this.secModel = secModel;
	}
	public String getLookCount() {
		return lookCount;
	}
	public void setLookCount(String lookCount) {
		this.lookCount = lookCount;
	}
	public String getIsSecModel() {
		return isSecModel;
	}
	public void setIsSecModel(String isSecModel) {
		this.isSecModel = isSecModel;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Output skips resUrl.
	 */
	@Override
	public String toString() {
		return "GetSecTopic [id=" + id + ", resTitle=" + resTitle
				+ ", resSmallUrl=" + resSmallUrl + ", oneModel=" + oneModel
				+ ", secModel=" + secModel + ", lookCount=" + lookCount
				+ ", isSecModel=" + isSecModel + ", type=" + type + "]";
	}
	
	
}
