/*
 * Holds one first-level find module: its id, name and image path.
 */
package com.quarinia.jingling100.model;

/**
 * 发现的一级模块
 */
public class FindModel {
	private String id;
	private String modelName;
	/**
	 * A path that the caller joins to a base address to load the image.
	 */
	private String modelPath;
	public String getId() {
		return id;
	}
	public String getModelName() {
		return modelName;
	}
	public String getModelPath() {
		return modelPath;
	}
}
