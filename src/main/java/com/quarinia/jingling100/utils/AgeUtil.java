/*
 * Counts the whole months from a birth date to today.
 */
package com.quarinia.jingling100.utils;

import java.util.Calendar;

/**
 * 由出生日期（年、月、日依次出现，如 2012-05-03 或 2012/5/3）计算满月龄
 */
public class AgeUtil {

	public static int getMonth(String birthday) {
		// Splitting on runs of non-digits accepts any separator, so "2012/5/3" gives 2012, 5 and
		// 3. Fewer than three numbers throws.
		String[] date = birthday.trim().split("\\D+");
		int year = Integer.parseInt(date[0]);
		int month = Integer.parseInt(date[1]);
		int day = Integer.parseInt(date[2]);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the + 1. Born 2012-05-03 with today 2014-07-01: 24 +
		// 7 - 5 = 26, then day 1 < 3 lowers it to 25.
		int months = (now.get(Calendar.YEAR) - year) * 12 + now.get(Calendar.MONTH) + 1 - month;
		if (now.get(Calendar.DAY_OF_MONTH) < day) {
			months--;
		}
		return months;
	}
}
