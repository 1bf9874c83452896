/*
 * Shares one lazily created Gson instance for serializing to and parsing from JSON.
 */
package com.zaltatro.ktv.android.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.zaltatro.common.utils.DebugLog;

public class JsonUtils {

	public static Gson gson;

	public static Gson getGson() {
		if (gson == null) {
			gson = new Gson();
		}
		return gson;
	}

	public static String toJson(Object object) {
		if (gson == null) {
			gson = new Gson();
		}
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		T t = null;
		// Empty json or a null class returns null without parsing.
		if (!TextUtils.isEmpty(json) && classOfT != null) {
			try {
				if (gson == null) {
					gson = new Gson();
				}
				// A parse failure is logged and also yields null, so callers cannot tell it apart
				// from empty input.
				t = gson.fromJson(json, classOfT);
			} catch (Exception e) { // 将所有异常当作解析失败的解析错误
				DebugLog.d("JSON utils parse error : ", json);
			}
		}
		return t;
	}

}
