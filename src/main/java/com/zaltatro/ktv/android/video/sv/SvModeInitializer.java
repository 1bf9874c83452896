package com.zaltatro.ktv.android.video.sv;

/**
 * Prepares the short video mode once per run, before its player is set up.
 */
public class SvModeInitializer {
	private static boolean prepared;

	public static synchronized void prepare() {
		if (prepared) {
			return;
		}
		prepared = true;
	}

	public static synchronized boolean isPrepared() {
		return prepared;
	}
}
