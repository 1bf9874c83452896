/*
 * Stores int and string values in one private SharedPreferences file named after the app package
 * plus a fixed suffix. A single shared instance is built from the application context, and the
 * file is opened on its first read or write.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

public class AccompanyPrefs {

	/**
	 * The JVM creates INSTANCE once, on the first getInstance call, when this nested class is
	 * initialized.
	 */
	private static final class PrefsHolder {
		private static final AccompanyPrefs INSTANCE = new AccompanyPrefs(
				KGCommonApplication.getContext(),
				KGCommonApplication.getContext().getPackageName() + "_accompany_data_pref");
	}

	public static AccompanyPrefs getInstance() {
		return PrefsHolder.INSTANCE;
	}

	private SharedPreferences prefs;
	
	private String prefName;
	
	private Context context;
	
	private int mode;

	private AccompanyPrefs(Context context, String name) {

		this.context = context;
		this.prefName = name;
		this.mode = Context.MODE_PRIVATE;

	}

	/**
	 * Caches the SharedPreferences on first use so later calls reuse it.
	 */
	private SharedPreferences getPrefs() {
		if (prefs != null) {
			return prefs;
		} else {
			prefs = context.getSharedPreferences(prefName, mode);
			return prefs;
		}
	}


	public int getInt2(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	public String getString2(String key, String defValue) {
		return getPrefs().getString(key, defValue);
	}


	/**
	 * commit writes synchronously and returns whether the write succeeded.
	 */
	public boolean putInt2(String key, int value) {
		return getPrefs().edit().putInt(key, value).commit();
	}

	/**
	 * apply writes asynchronously, so no result is returned.
	 */
	public void putString2(String key, String value) {
		getPrefs().edit().putString(key, value).apply();
	}

}
