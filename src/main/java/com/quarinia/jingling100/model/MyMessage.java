/*
 * Holds one second-level message with its sender, model id and read status.
 */
package com.quarinia.jingling100.model;

/**
 * 二级消息：status "0" 未读
 */
public class MyMessage {
	private String id;
	private String title;
	private String mesContent;
	private String CTime;
	private String modelId;
	private String type;
	/**
	 * "0" means the message is unread; compare it with equals.
	 */
	private String status;
	private String sendName;
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getMesContent() {
		return mesContent;
	}
	public String getCTime() {
		return CTime;
	}
	public String getModelId() {
		return modelId;
	}
	public String getType() {
		return type;
	}
	public String getStatus() {
		return status;
	}
	public String getSendName() {
		return sendName;
	}
}
