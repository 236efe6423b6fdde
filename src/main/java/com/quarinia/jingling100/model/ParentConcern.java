/*
 * Holds one group of parent concerns: its name and image address.
 */
package com.quarinia.jingling100.model;

/**
 * 家长关注的分组；groupDetails 由调用方逐条解析为 ParentConcernGroupDetails
 */
public class ParentConcern {
	private String groupName;
	private String imageUrl;
	public String getGroupName() {
		return groupName;
	}
	public String getImageUrl() {
		return imageUrl;
	}
}
