/*
 * Keeps one lazily created notifier for sharing, under id 0x4b03. Its notification therefore
 * stands beside the playing and recording ones, and updateNotification replaces only its own.
 */
package com.zaltatro.ktv.android.notify;

import com.zaltatro.ktv.android.notification.KtvNotifier;
/**
 * The notification shown while a work is shared.
 */
public class ShareNotifier extends KtvNotifier {
	private static ShareNotifier instance;

	private ShareNotifier() {
		super(0x4b03);
	}

	public static synchronized ShareNotifier getInstance() {
		if (instance == null) {
			instance = new ShareNotifier();
		}
		return instance;
	}

	public void updateNotification(String title, String content, boolean ongoing) {
		showNotification(title, content, ongoing);
	}
}
