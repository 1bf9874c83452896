/*
 * Keeps one shared list of KtvPlayerManager objects and passes each newly registered one on to the
 * download dispatcher.
 */
package com.zaltatro.ktv.framework.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every KtvPlayerManager that was created, so the download dispatcher can reach them.
 */
class PlayerManagerRegistry {
	private static final PlayerManagerRegistry instance = new PlayerManagerRegistry();
	private final List<KtvPlayerManager> managers = new ArrayList<KtvPlayerManager>();

	static PlayerManagerRegistry getInstance() {
		return instance;
	}

	synchronized void register(KtvPlayerManager manager) {
		// Null managers and ones already listed (by equals) are skipped, so the dispatcher gets
		// each manager only once.
		if (manager != null && !managers.contains(manager)) {
			managers.add(manager);
			KtvDownloadDispatcher.getInstance().addPlayerManager(manager);
		}
	}

	synchronized List<KtvPlayerManager> getManagers() {
		// Returns a copy, so callers can iterate it while others register.
		return new ArrayList<KtvPlayerManager>(managers);
	}
}
