/*
 * Holds one id and name pair; the same shape serves a province, a city and a district in the
 * pickers.
 */
package com.quarinia.jingling100.model;

/**
 * 省、市、区共用
 */
public class ProvinceInfo {
	private String id;
	private String name;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
