/*
 * Parses the reply as a JSON object and turns each element of its data array into cls with one
 * shared Gson. Each result is appended to the caller's list, which is returned; a reply without a
 * data array fails here.
 */
package com.quarinia.jingling100.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * 把回复中 data 数组的每一项转为实体类，加入 list 并返回 list
 */
public class JsonData {
	private static Gson gson = new Gson();

	public static <T> List<T> getData(String json, List<T> list, Class<T> cls) {
		for (JsonElement element : JsonParser.parseString(json).getAsJsonObject().getAsJsonArray("data")) {
			list.add(gson.fromJson(element, cls));
		}
		return list;
	}
}
