/*
 * Carries a second-level module or topic: its id, module name, path and type, all read through
 * getters.
 */
package com.quarinia.jingling100.model;

/**
 * 发现的二级模块或专题
 */
public class SecModelOrTopic {
	private String id;
	private String modelName;
	private String modelPath;
	private String type;
	public String getId() {
		return id;
	}
	public String getModelName() {
		return modelName;
	}
	public String getModelPath() {
		return modelPath;
	}
	public String getType() {
		return type;
	}
}
