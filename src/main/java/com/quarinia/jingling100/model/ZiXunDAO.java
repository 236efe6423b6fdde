/*
 * Holds one content text string, couContent, taken from a reply like the sample below.
 */
package com.quarinia.jingling100.model;

/**
 * 咨询
 */
public class ZiXunDAO {
	//{"couContent":"资料来自NASA，其称，由于航天飞机外有绝热泡沫，该模型可升空，在平均海拔39英里（约为62公里）的空中拍下太空船脱落的程序。"}
	
	private String couContent;

	public String getCouContent() {
		return couContent;
	}

	public void setCouContent(String couContent) {
		this.couContent = couContent;
	};
	
}
