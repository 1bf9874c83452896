package com.zaltatro.ktv.android.notification;


/**
 * The notification of the work the global player plays.
 */
public class UserInfoFetcher extends KtvNotifier {
	private static UserInfoFetcher instance;

	private UserInfoFetcher() {
		super(0x4b01);
	}

	public static synchronized UserInfoFetcher getInstance() {
		if (instance == null) {
			instance = new UserInfoFetcher();
		}
		return instance;
	}

}
