/*
 * Formats seconds as two-digit minutes and seconds; e.g. 125 gives 02:05.
 */
package com.quarinia.jingling100.utils;

/**
 * 播放时间：秒数转为 分:秒
 */
public class PlayTimeUtil {

	public static String getPlayTime(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
