/*
 * Formats AgeUtil's month count as years and months; 38 months gives "3岁2个月".
 */
package com.quarinia.jingling100.utils;

/**
 * 由出生日期得到年龄，如 "3岁2个月"
 */
public class GetAgeByBirthday {

	public static String getAge(String birthday) {
		int months = AgeUtil.getMonth(birthday);
		return months / 12 + "岁" + months % 12 + "个月";
	}
}
