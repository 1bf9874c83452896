package com.zaltatro.ktv.android.common.log;

import com.google.gson.Gson;

/**
 * JSON of the module's objects through one shared Gson (see
 * {@link com.zaltatro.ktv.android.common.util.JsonUtils}, which does the work).
 */
public class JsonUtils {

	private static final Gson GSON = new Gson();

	public static Gson getGson() {
		return GSON;
	}

	public static String toJson(Object object) {
		return GSON.toJson(object);
	}

	/** Parses json; null for empty or malformed json. */
	public static <T> T fromJson(String json, Class<T> classOfT) {
		return com.zaltatro.ktv.android.common.util.JsonUtils.fromJson(json, classOfT);
	}
}
