/*
 * Saves and reads the module's boolean settings in one private preferences file, which is looked
 * up from the application context on each call.
 */
package com.zaltatro.ktv.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * The module's own key/value settings, kept in a private SharedPreferences file.
 */
public class KtvConfigUtil {
	private static final String PREFS_NAME = "ktv_config";

	private KtvConfigUtil() {
	}

	private static SharedPreferences prefs() {
		return KGCommonApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void putBoolean(String key, boolean value) {
		// apply changes the in-memory values at once and writes the file in the background,
		// without returning a success result.
		prefs().edit().putBoolean(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}
}
