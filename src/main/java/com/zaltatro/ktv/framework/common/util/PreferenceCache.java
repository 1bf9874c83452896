package com.zaltatro.ktv.framework.common.util;

/**
 * The module settings under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.KtvPreferences}.
 */
public class PreferenceCache extends com.zaltatro.ktv.framework.common.util.KtvPreferences {
	private PreferenceCache() {
	}

	/** Stores numbers (ids) as a list, each as its decimal text. */
	public static void putList(String key, java.util.Collection<? extends Number> values) {
		java.util.List<String> list = new java.util.ArrayList<String>();
		if (values != null) {
			for (Number n : values) {
				if (n != null) {
					list.add(String.valueOf(n.longValue()));
				}
			}
		}
		putList(key, list);
	}

	/** A list stored as numbers (ids); entries that are not numbers are skipped. */
	public static java.util.List<Long> getLongList(String key) {
		java.util.List<Long> result = new java.util.ArrayList<Long>();
		for (String s : getList(key)) {
			try {
				result.add(Long.valueOf(s.trim()));
			} catch (NumberFormatException e) {
				// not an id
			}
		}
		return result;
	}
}
