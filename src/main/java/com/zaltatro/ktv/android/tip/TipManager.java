/*
 * Keeps one lazily created instance for the notification of the playing radio. show forwards
 * title, content and the ongoing flag to the base notifier's showNotification.
 */
package com.zaltatro.ktv.android.tip;

import com.zaltatro.ktv.android.notification.KtvNotifier;
/**
 * The notification of the radio that is playing.
 */
public class TipManager extends KtvNotifier {
	private static TipManager instance;

	private TipManager() {
		super(0x4b01);
	}

	/**
	 * Locked on the class, so concurrent first calls share one instance.
	 */
	public static synchronized TipManager getInstance() {
		if (instance == null) {
			instance = new TipManager();
		}
		return instance;
	}

	public void show(String title, String content, boolean ongoing) {
		showNotification(title, content, ongoing);
	}
}
