// Stand-in for the host app's com.zaltatro.common.player.kugouplayer.KTVAudioManager (the host app is not part of this project).
package com.zaltatro.common.player.kugouplayer;

public class KTVAudioManager {
	public KTVAudioManager(android.app.Activity activity) {
	}

	public static void setForceUseSample(int value) {
	}

	public static void setRecorderPreset(int value) {
	}

	public static void setForceCloseEarback(int value) {
	}

	public boolean isEnableHardEarback() {
		return false;
	}

	public static boolean isHuaweiPhone() {
		return false;
	}

	public boolean isVivoEarReturn() {
		return false;
	}

	public boolean isEnableSoftEarback() {
		return false;
	}

	public boolean isMiuiEarReturn() {
		return false;
	}

	public void enableEarReturn() {
	}

	public void setMiuiReverb() {
	}

	public static int getForceUseSample() {
		return 0;
	}

	public static void setCurrentUseSample(int value) {
	}

	public static void setCurrentUseSample(java.lang.Object obj) {
	}

	public static int getRecorderPreset() {
		return 0;
	}

	public static void setRecorderPreset(java.lang.Object obj) {
	}
}
