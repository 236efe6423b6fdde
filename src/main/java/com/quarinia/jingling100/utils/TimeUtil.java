/*
 * Formats the current time with the given SimpleDateFormat pattern and the China locale; e.g.
 * yyyy-MM-dd.
 */
package com.quarinia.jingling100.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按格式取当前时间
 */
public class TimeUtil {

	public static String getCurrentTime(String format) {
		return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
	}
}
