/*
 * Holds one forum section: its id, name, image path and post count, all as strings.
 */
package com.quarinia.jingling100.model;

/**
 * 社区版块
 */
public class BBSModelList {
	private String id;
	private String modelname;
	private String modelpath;
	/**
	 * The post count is kept as a string; parse it before doing any arithmetic.
	 */
	private String bbscount;
	public String getId() {
		return id;
	}
	public String getModelname() {
		return modelname;
	}
	public String getModelpath() {
		return modelpath;
	}
	public String getBbscount() {
		return bbscount;
	}
}
