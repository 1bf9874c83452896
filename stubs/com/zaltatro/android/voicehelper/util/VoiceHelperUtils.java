// Stand-in for the host app's com.zaltatro.android.voicehelper.util.VoiceHelperUtils (the host app is not part of this project).
package com.zaltatro.android.voicehelper.util;

public class VoiceHelperUtils {
	public static boolean isAvailable() {
		return false;
	}
}
