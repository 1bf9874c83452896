// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.HwAudioHelper (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class HwAudioHelper {
	public HwAudioHelper() {
	}

	public static com.zaltatro.common.player.kugouplayer.HwAudioHelper getInstance() {
		return INSTANCE;
	}

	public boolean isSupportHuweiEarback() {
		return false;
	}

	public void enableKaraokeFeature(boolean flag) {
	}

	public void setVolumn(int value) {
	}

	private static final HwAudioHelper INSTANCE = new HwAudioHelper();
}
