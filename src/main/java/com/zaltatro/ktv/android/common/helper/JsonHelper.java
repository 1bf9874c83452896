package com.zaltatro.ktv.android.common.helper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Objects to JSON text and back (Gson); text that does not parse gives null.
 */
public class JsonHelper {

	private static final Gson GSON = new Gson();

	private JsonHelper() {
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> type) {
		if (json == null || json.length() == 0) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}
}
