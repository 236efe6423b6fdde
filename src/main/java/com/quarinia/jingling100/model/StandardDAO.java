/*
 * Generic wrapper for a server reply: a status code, a message, a list of items of type T and a
 * next-page flag. Only the status, message and flag have getters.
 */
package com.quarinia.jingling100.model;

import java.util.List;

/**
 * 服务器返回的统一格式：status "0" 成功，mes 提示信息，NP "1" 还有下一页
 */
public class StandardDAO<T> {
	private String status;
	private String mes;
	private List<T> data;
	private String NP;

	public String getStatus() {
		return status;
	}

	public String getMes() {
		return mes;
	}

	public String getNP() {
		return NP;
	}
}
