/*
 * Keeps a single app-wide store of integer and string settings in one private SharedPreferences
 * file, which is opened on first use and reused for every read and write.
 */
package com.zaltatro.ktv.android.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

public class PrefStore {

	// Pref's mode
	private int prefsMode;
	// Pref's context
	private Context context;
	// Pref's name
	private String prefsName;
	// 存放配置文件的操作类
	private SharedPreferences preferences;

	private static final class Holder {
		/**
		 * Built the first time getInstance touches Holder; the file name is the package name
		 * followed by "_accompany_data_pref".
		 */
		private static final PrefStore INSTANCE = new PrefStore(
				KGCommonApplication.getContext(), 
				KGCommonApplication.getContext().getPackageName()+"_accompany_data_pref");
	}

	private PrefStore(Context context, String prefsName) {
		this.context = context;
		this.prefsName = prefsName;
		this.prefsMode = Context.MODE_PRIVATE;
	}


	public static PrefStore getInstance() {
		return Holder.INSTANCE;
	}

	/**
	 * The first call opens the file; later calls return the cached handle.
	 */
	private SharedPreferences getPreferences() {
		if (preferences != null) {
			return preferences;
		}

		preferences = context.getSharedPreferences(prefsName, prefsMode);
		return preferences;
	}

	public int getInt2(String key, int defaultValue) {
		return getPreferences().getInt(key, defaultValue);
	}

	public String getString2(String key, String defaultValue) {
		return getPreferences().getString(key, defaultValue);
	}


	public boolean putInt2(String key, int value) {
		// commit writes synchronously and returns whether the write succeeded.
		return getPreferences().edit().putInt(key, value).commit();
	}

	public void putString2(String key, String value) {
		// apply queues the write in the background and reports no result.
		getPreferences().edit().putString(key, value).apply();
	}
}
