/*
 * Keeps one lazily created notifier for recording, under id 0x4b02 rather than the playing id. Its
 * notification can therefore sit beside a playing one instead of replacing it.
 */
package com.zaltatro.ktv.android.notification;


/**
 * The notification shown while a song is recorded.
 */
public class RecordNotificationHelper extends KtvNotifier {
	private static RecordNotificationHelper instance;

	private RecordNotificationHelper() {
		super(0x4b02);
	}

	public static synchronized RecordNotificationHelper getInstance() {
		if (instance == null) {
			instance = new RecordNotificationHelper();
		}
		return instance;
	}

	public void update(String title, String content, boolean ongoing) {
		showNotification(title, content, ongoing);
	}
}
