package com.zaltatro.ktv.level;

import android.util.SparseArray;

/**
 * The wealth levels as the server's configuration names them: for each level id its name and
 * icon. A level not configured has the name "Lv" + id and no icon.
 */
public class WealthLevelManager {

	private static final WealthLevelManager instance = new WealthLevelManager();

	private final SparseArray<String> names = new SparseArray<String>();
	private final SparseArray<String> icons = new SparseArray<String>();

	private WealthLevelManager() {
	}

	public static WealthLevelManager getInstance() {
		return instance;
	}

	/** Sets (or replaces) the name and icon URL of a level. */
	public synchronized void putLevel(int levelId, String name, String iconUrl) {
		names.put(levelId, name);
		icons.put(levelId, iconUrl);
	}

	public synchronized void clear() {
		names.clear();
		icons.clear();
	}

	/** The icon URL of the level; "" when it has none. */
	public synchronized String getWealthLevelIcon(int levelId) {
		String icon = icons.get(levelId);
		return icon == null ? "" : icon;
	}

	public synchronized String getLevelName(Integer levelId) {
		int id = levelId == null ? 0 : levelId;
		String name = names.get(id);
		return name == null || name.length() == 0 ? "Lv" + id : name;
	}
}
