package com.zaltatro.ktv.android.playopus.chorus;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, for this run of the app, the users whose follow guide was shown, so the guide shows
 * once per user.
 */
public class PlayTimeManager {
	private static PlayTimeManager instance;

	private final Set<Long> shownUsers = new HashSet<Long>();

	public static synchronized PlayTimeManager getInstance() {
		if (instance == null) {
			instance = new PlayTimeManager();
		}
		return instance;
	}

	public synchronized boolean canShowGuide(long userId) {
		return userId > 0 && !shownUsers.contains(userId);
	}

	public synchronized void markGuideShown(long userId) {
		shownUsers.add(userId);
	}
}
