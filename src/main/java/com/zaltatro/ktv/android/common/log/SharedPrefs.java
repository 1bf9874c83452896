/*
 * Wraps the static KtvPreferences calls in one shared object, so callers that want an instance can
 * read and write string and long settings.
 */
package com.zaltatro.ktv.android.common.log;

import com.zaltatro.ktv.framework.common.util.KtvPreferences;

/**
 * The module settings as an object (e.g. where the companion app's APK was saved).
 */
public class SharedPrefs {

	private static final SharedPrefs instance = new SharedPrefs();

	private SharedPrefs() {
	}

	public static SharedPrefs getInstance() {
		return instance;
	}

	/**
	 * Passes the key and default straight to KtvPreferences; this object keeps no copy of any
	 * value.
	 */
	public String getString(String key, String defValue) {
		return KtvPreferences.getString(key, defValue);
	}

	public void putString(String key, String value) {
		KtvPreferences.putString(key, value);
	}

	public long getLong(String key, long defValue) {
		return KtvPreferences.getLong(key, defValue);
	}

	public void putLong(String key, long value) {
		KtvPreferences.putLong(key, value);
	}
}
