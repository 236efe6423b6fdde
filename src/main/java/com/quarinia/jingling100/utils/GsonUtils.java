/*
 * Parses a JSON string into an instance of the given class, using one shared Gson.
 */
package com.quarinia.jingling100.utils;

import com.google.gson.Gson;

/**
 * json 转实体类
 */
public class GsonUtils {
	private static Gson gson = new Gson();

	public static <T> T json2Bean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
