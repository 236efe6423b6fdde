/*
 * Mutable holder for one topic's details: title, full and small resource URLs, content text, two
 * model category values and a view count, all kept as strings. Nothing is validated, so each field
 * stays null until its setter runs.
 */
package com.quarinia.jingling100.model;

/**
 * 根据话题的id获取该话题的详细信息
 * 
 */
public class GetTopicByTopicId {
	private String resTitle;
	private String resUrl;
	private String resSmallUrl;
	private String resContent;
	
	private String oneModel;
	private String secModel;
	/**
	 * The count is a string, so callers must parse it themselves and handle null or non-numeric
	 * text.
	 */
	private String lookCount;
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
	public String getResContent() {
		return resContent;
	}
	public void setResContent(String resContent) {
		this.resContent = resContent;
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
	public GetTopicByTopicId() {
		super();
	}
	@Override
	public String toString() {
		// Prints every field, with unset ones shown as "null", for logging.
		return "GetTopicByTopicId [resTitle=" + resTitle + ", resUrl="
				+ resUrl + ", resSmallUrl=" + resSmallUrl + ", resContent="
				+ resContent + ", oneModel=" + oneModel + ", secModel="
				+ secModel + ", lookCount=" + lookCount + "]";
	}
}
