/*
 * Keeps one lazily created instance that shows the notification of the playing work through the
 * base notifier. show hands its title, content and ongoing flag straight to showNotification.
 */
package com.zaltatro.ktv.android.tip;

import com.zaltatro.ktv.android.notification.KtvNotifier;
/**
 * The notification of the work that is playing.
 */
public class OpusTipManager extends KtvNotifier {
	private static OpusTipManager instance;

	private OpusTipManager() {
		super(0x4b01);
	}

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized OpusTipManager getInstance() {
		if (instance == null) {
			instance = new OpusTipManager();
		}
		return instance;
	}

	public void show(String title, String content, boolean ongoing) {
		showNotification(title, content, ongoing);
	}
}
