package com.zaltatro.ktv.android.elder.ktv;

import com.zaltatro.ktv.android.protocol.elder.ElderKtvChallengeConfigProtocol.ElderKtvChallengeConfigResult;

/**
 * Keeps the last challenge configuration the server sent, for the pages that show the
 * challenge's time window and bonus.
 */
public class ElderKtvChallengeConfigHolder {
	private static ElderKtvChallengeConfigResult config;

	public static synchronized void update(ElderKtvChallengeConfigResult result) {
		config = result;
	}

	public static synchronized ElderKtvChallengeConfigResult get() {
		return config;
	}

	/**
	 * True while now (in ms) lies inside the configured window.
	 */
	public static synchronized boolean isOpen(long now) {
		return config != null && now >= config.start_time && now <= config.end_time;
	}

	public static synchronized int getBonus() {
		return config == null ? 0 : config.bonus;
	}
}
