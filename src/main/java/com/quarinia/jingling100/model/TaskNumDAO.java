/*
 * Holds two task counts from a status reply, guTask and feiTask, as strings. toString prints both.
 */
package com.quarinia.jingling100.model;

/**
 * 任务执行率  参数：[ResId]	或者	guTask/feiTask
 * {status:1,
	mes:"操作成功。",
	guTask:3,
	feiTask:2}
 */
public class TaskNumDAO {
	/**
	 * The sample reply sends numbers such as 3, but they are stored here as strings, so parse them
	 * before doing arithmetic.
	 */
	private String guTask;//guTask:3,固定任务数量
	private String feiTask;//feiTask:2,非固定任务数量
	public String getGuTask() {
		return guTask;
	}
	public void setGuTask(String guTask) {
		this.guTask = guTask;
	}
	public String getFeiTask() {
		return feiTask;
	}
	public void setFeiTask(String feiTask) {
		this.feiTask = feiTask;
	}
	@Override
	public String toString() {
		return "TaskNumDAO [guTask=" + guTask + ", feiTask=" + feiTask + "]";
	}
	
	
}
