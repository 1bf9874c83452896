package com.zaltatro.ktv.android.sendgift.help;

/**
 * Whether gifts play inside a live room, where animations are decoded down-sampled to leave the
 * device's work to the stream. The live room sets it while it is open.
 */
public class LiveModeHelper {

	private static volatile boolean liveMode;

	private LiveModeHelper() {
	}

	public static boolean isLiveMode() {
		return liveMode;
	}

	public static void setLiveMode(boolean inLiveRoom) {
		liveMode = inLiveRoom;
	}
}
