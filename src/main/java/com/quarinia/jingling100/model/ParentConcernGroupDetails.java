/*
 * Holds one item in a parent-concern group: its id and name.
 */
package com.quarinia.jingling100.model;

/**
 * 家长关注分组下的一项
 */
public class ParentConcernGroupDetails {
	private String id;
	private String absName;
	public String getId() {
		return id;
	}
	public String getAbsName() {
		return absName;
	}
}
