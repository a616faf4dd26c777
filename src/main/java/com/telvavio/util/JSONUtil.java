/*
 * Converts objects to JSON text and back through one Gson instance shared by both methods.
 */
package com.telvavio.util;

import com.google.gson.Gson;

/**
 * JSON 与对象互转（Gson）
 */
public class JSONUtil {
	private static Gson gson = new Gson();

	public static String toJSON(Object obj) {
		return gson.toJson(obj);
	}

	public static <T> T toBean(String json, Class<T> clazz) {
		return gson.fromJson(json, clazz);
	}
}
