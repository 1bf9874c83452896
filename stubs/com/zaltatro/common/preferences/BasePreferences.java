// Stand-in for the host app's BasePreferences (the host app is not part of this project).
package com.zaltatro.common.preferences;

/**
 * Wraps one named private SharedPreferences file; puts and removes apply in memory at once and
 * reach disk asynchronously.
 */
public class BasePreferences {

	protected final android.content.SharedPreferences preferences;

	public BasePreferences(String name) {
		preferences = com.zaltatro.common.app.KGCommonApplication.getContext().getSharedPreferences(name,
				android.content.Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int def) {
		return preferences.getInt(key, def);
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public long getLong(String key, long def) {
		return preferences.getLong(key, def);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}

	public void remove(String key) {
		preferences.edit().remove(key).apply();
	}
}
