package com.zaltatro.ktv.android.common.helper;

import com.zaltatro.ktv.framework.common.util.KtvPreferences;

/**
 * Values the module keeps between runs (e.g. where the companion app's APK was saved), stored in
 * the module settings.
 */
public class MatchConfigManager {

	private static final MatchConfigManager instance = new MatchConfigManager();

	private MatchConfigManager() {
	}

	public static MatchConfigManager getInstance() {
		return instance;
	}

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
