/*
 * Keeps one lazily created notifier for the PK work that is playing. show passes straight to
 * showNotification, so an empty title shows nothing and url content is left out.
 */
package com.zaltatro.ktv.android.notice;

import com.zaltatro.ktv.android.notification.KtvNotifier;
/**
 * The notification of the pk work that is playing.
 */
public class NowPlayingNotifier extends KtvNotifier {
	private static NowPlayingNotifier instance;

	private NowPlayingNotifier() {
		// PlayNotification passes the same id, so a notify from either replaces the other's
		// status-bar entry.
		super(0x4b01);
	}

	public static synchronized NowPlayingNotifier getInstance() {
		if (instance == null) {
			instance = new NowPlayingNotifier();
		}
		return instance;
	}

	public void show(String title, String content, boolean ongoing) {
		showNotification(title, content, ongoing);
	}
}
