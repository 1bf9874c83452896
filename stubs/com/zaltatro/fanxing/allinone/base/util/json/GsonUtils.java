// Stand-in for the host app's JSON helper (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.util.json;

import com.google.gson.Gson;

public class GsonUtils {

	private static final Gson GSON = new Gson();

	public static Gson getGson() {
		return GSON;
	}
}
