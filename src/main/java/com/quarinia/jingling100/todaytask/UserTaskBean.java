/*
 * Parsed reply for today's tasks: a status code, a message and the list of UserTask items, all
 * read through getters.
 */
package com.quarinia.jingling100.todaytask;

import com.quarinia.jingling100.model.UserTask;

import java.util.List;

/**
 * 今日任务的返回
 */
public class UserTaskBean {
	private String status;
	private String mes;
	private List<UserTask> data;
	public String getStatus() {
		return status;
	}
	public String getMes() {
		return mes;
	}
	public List<UserTask> getData() {
		return data;
	}
}
