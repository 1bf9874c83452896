package com.zaltatro.ktv.framework.common.util;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keys (names) a screen is about to open, remembered ahead of time so the next screen finds them
 * ready. Unpinned keys are dropped oldest first once more than {@link #MAX_KEYS} are held.
 */
public class CacheUtils {

	private static final int MAX_KEYS = 32;

	/** Key to pinned flag, in the order the keys were prefetched. */
	private static final Map<String, Boolean> keys = new LinkedHashMap<String, Boolean>();

	public static synchronized void prefetch(String key, boolean pinned) {
		if (TextUtils.isEmpty(key)) {
			return;
		}
		Boolean old = keys.remove(key);
		keys.put(key, pinned || (old != null && old));
		Iterator<Map.Entry<String, Boolean>> it = keys.entrySet().iterator();
		while (keys.size() > MAX_KEYS && it.hasNext()) {
			if (!it.next().getValue()) {
				it.remove();
			}
		}
	}

	public static synchronized boolean isPrefetched(String key) {
		return key != null && keys.containsKey(key);
	}
}
