/*
 * Wraps one private SharedPreferences file with typed getters and setters, aliases of them, and
 * list helpers that keep a JSON array of strings under a key. Each list operation reads the whole
 * array with getList, changes it in memory and writes it back with putList. Writes go through
 * apply, which changes the in-memory values at once and writes the file in the background.
 */
package com.zaltatro.ktv.framework.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The module's settings (one private SharedPreferences file). Lists and sets are kept as JSON
 * arrays of strings under their key.
 */
public class KtvPreferences {
	public static final String PREFS_NAME = "ktv_preferences";

	protected KtvPreferences() {
	}

	protected static SharedPreferences prefs() {
		// The file is looked up through the application context on each call rather than held in a
		// field.
		return KGCommonApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		prefs().edit().putInt(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	public static void setBoolean(String key, boolean value) {
		putBoolean(key, value);
	}

	/**
	 * Marks a one-time hint as shown.
	 */
	public static void markShown(String key) {
		putBoolean(key, true);
	}

	public static String getString(String key) {
		return getString(key, null);
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).apply();
	}

	public static void saveString(String key, String value) {
		putString(key, value);
	}

	/**
	 * Writes the value only when the key holds nothing yet.
	 */
	public static void putDefaultString(String key, String value) {
		// Any stored value counts, including one of another type.
		if (!prefs().contains(key)) {
			putString(key, value);
		}
	}

	public static long getLong(String key, long defValue) {
		return prefs().getLong(key, defValue);
	}

	public static void putLong(String key, long value) {
		prefs().edit().putLong(key, value).apply();
	}

	public static void saveLong(String key, long value) {
		putLong(key, value);
	}

	public static float getFloat(String key, float defValue) {
		return prefs().getFloat(key, defValue);
	}

	public static void putFloat(String key, float value) {
		prefs().edit().putFloat(key, value).apply();
	}

	/**
	 * Stores an Integer, Long, Float, Boolean or (for anything else) its text.
	 */
	public static void put(String key, Object value) {
		// Other types, such as Double or Short, are stored as their text, for example 1.5 as
		// "1.5"; a null value removes the key.
		if (value instanceof Integer) {
			putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			putLong(key, (Long) value);
		} else if (value instanceof Float) {
			putFloat(key, (Float) value);
		} else if (value instanceof Boolean) {
			putBoolean(key, (Boolean) value);
		} else if (value == null) {
			remove(key);
		} else {
			putString(key, String.valueOf(value));
		}
	}

	public static void remove(String key) {
		prefs().edit().remove(key).apply();
	}

	public static ArrayList<String> getList(String key) {
		ArrayList<String> list = new ArrayList<String>();
		String json = prefs().getString(key, null);
		// A missing key gives an empty list. Text that is not a JSON array also gives an empty
		// list, because the array is parsed before any entry is added. Non-string entries come
		// back as their text.
		if (json == null) {
			return list;
		}
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.optString(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<String> getStringList(String key) {
		return getList(key);
	}

	public static void putList(String key, List<String> list) {
		JSONArray array = new JSONArray();
		if (list != null) {
			for (String item : list) {
				array.put(item);
			}
		}
		// A null list is stored as an empty array.
		putString(key, array.toString());
	}

	public static void addToList(String key, String value) {
		List<String> list = getList(key);
		// Duplicates are kept; addToStringSet keeps values unique.
		list.add(value);
		putList(key, list);
	}

	public static void appendValue(String key, String value) {
		addToList(key, value);
	}

	public static void removeListItem(String key, String value) {
		List<String> list = getList(key);
		// Only the first equal entry is removed, and nothing is written when none matches.
		if (list.remove(value)) {
			putList(key, list);
		}
	}

	/**
	 * Puts the value first (removing an older copy) and keeps at most max entries.
	 */
	public static void addHistory(String key, String value, int max) {
		List<String> list = getList(key);
		// Example: stored [a, b, c], value b, max 2: removal gives [a, c], inserting gives [b, a,
		// c], and trimming the tail gives [b, a]. With max 0 the stored list ends empty.
		list.remove(value);
		list.add(0, value);
		while (list.size() > max) {
			list.remove(list.size() - 1);
		}
		putList(key, list);
	}

	/** As {@link #addHistory}, answering the stored list. */
	public static ArrayList<String> addToList(String key, String value, int max) {
		return addToStringList(key, value, max);
	}

	/** As {@link #addHistory}, answering the stored list. */
	public static ArrayList<String> addToStringList(String key, String value, int max) {
		addHistory(key, value, max);
		// Re-reads after writing; apply has already updated the in-memory values, so the read sees
		// the new list.
		return getList(key);
	}

	public static Set<String> getStringSet(String key) {
		// Duplicate stored entries collapse to the first one, and the stored order is kept.
		return new LinkedHashSet<String>(getList(key));
	}

	public static void addToStringSet(String key, String value) {
		Set<String> set = getStringSet(key);
		set.add(value);
		putList(key, new ArrayList<String>(set));
	}

	/**
	 * Adds the value to the set; when it grows past max the oldest entries go.
	 */
	public static void addToSet(String key, String value, int max) {
		// Unlike addHistory, the newest value goes last and trimming drops the front: stored [b,
		// c, a], value d, max 3 gives [b, c, a, d], then [c, a, d]. Re-adding an existing value
		// moves it to the end.
		List<String> list = new ArrayList<String>(getStringSet(key));
		list.remove(value);
		list.add(value);
		while (list.size() > max) {
			list.remove(0);
		}
		putList(key, list);
	}
}
