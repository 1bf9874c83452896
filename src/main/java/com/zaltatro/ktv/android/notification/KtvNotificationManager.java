package com.zaltatro.ktv.android.notification;


/**
 * The notification of the work that is playing.
 */
public class KtvNotificationManager extends KtvNotifier {
	private static KtvNotificationManager instance;

	private KtvNotificationManager() {
		super(0x4b01);
	}

	public static synchronized KtvNotificationManager getInstance() {
		if (instance == null) {
			instance = new KtvNotificationManager();
		}
		return instance;
	}

}
