/*
 * One download entry: a path, the file size used as the progress maximum, and the amount received
 * so far. The path has only a getter, and the two progress values have only setters.
 */
package com.quarinia.jingling100.service;

/**
 * 下载队列中的一项：下载地址、文件大小（进度最大值）和已下载的大小
 */
public class DownLoadQueue {
	private String path;
	private int progressMax;
	private int progress;

	public String getPath() {
		return path;
	}

	public void setProgressMax(int progressMax) {
		this.progressMax = progressMax;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
