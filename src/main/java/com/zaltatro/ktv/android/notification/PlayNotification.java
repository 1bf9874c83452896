/*
 * Keeps one lazily created notifier for the recording played back. update just forwards to
 * showNotification, so each call replaces the entry under id 0x4b01.
 */
package com.zaltatro.ktv.android.notification;


/**
 * The notification of the recording that is played back.
 */
public class PlayNotification extends KtvNotifier {
	private static PlayNotification instance;

	private PlayNotification() {
		super(0x4b01);
	}

	public static synchronized PlayNotification getInstance() {
		if (instance == null) {
			instance = new PlayNotification();
		}
		return instance;
	}

	public void update(String title, String content, boolean ongoing) {
		showNotification(title, content, ongoing);
	}
}
