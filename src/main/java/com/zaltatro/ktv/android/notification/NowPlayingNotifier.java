package com.zaltatro.ktv.android.notification;


/**
 * The notification of the work that is playing.
 */
public class NowPlayingNotifier extends KtvNotifier {
	private static NowPlayingNotifier instance;

	private NowPlayingNotifier() {
		super(0x4b01);
	}

	public static synchronized NowPlayingNotifier getInstance() {
		if (instance == null) {
			instance = new NowPlayingNotifier();
		}
		return instance;
	}

}
