/*
 * Keeps, for each positive int key, a set of distinct positive long ids in one lazily created
 * shared instance. isThresholdReached is true once a key holds more than three distinct ids and
 * exclude has not been called for it. addId silently ignores a zero or negative key or id.
 */
package com.zaltatro.ktv.android.playopus.gift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OpusIdTracker {

	private static OpusIdTracker instance;
	private Map<Integer, Set<Long>> idsByKey = new HashMap<Integer, Set<Long>>();
	private List<Integer> excludedKeys = new ArrayList<Integer>();

	public static OpusIdTracker getInstance() {
		if (instance == null) {
			instance = new OpusIdTracker();
		}

		return instance;
	}

	public void addId(int key, long id) {
		if (key > 0 && id > 0) {
			Set<Long> ids = idsByKey.get(key);
			if (ids == null) {
				ids = new HashSet<Long>();
			}
			ids.add(id);

			idsByKey.put(key, ids);
		}
	}

	public boolean isThresholdReached(int key) {
		boolean result = false;
		if (idsByKey.containsKey(key)) {
			Set<Long> ids = idsByKey.get(key);
			if (ids != null && ids.size() > 3 && !excludedKeys.contains(key)) {
				result = true;
			}
		}

		return result;
	}

	public void exclude(int key) {
		excludedKeys.add(key);
	}
}
