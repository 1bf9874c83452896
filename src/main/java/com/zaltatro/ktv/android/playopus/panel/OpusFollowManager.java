package com.zaltatro.ktv.android.playopus.panel;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, for this run of the app, the players whose follow guide was shown, so the guide
 * shows once per player.
 */
public class OpusFollowManager {
	private static OpusFollowManager instance;

	private final Set<Long> shownPlayers = new HashSet<Long>();

	public static synchronized OpusFollowManager getInstance() {
		if (instance == null) {
			instance = new OpusFollowManager();
		}
		return instance;
	}

	public synchronized boolean shouldShowGuide(long playerId) {
		return playerId > 0 && !shownPlayers.contains(playerId);
	}

	public synchronized void markGuideShown(long playerId) {
		shownPlayers.add(playerId);
	}
}
