// Stand-in for the host app's com.zaltatro.android.common.utils.VolumeUtils (the host app is not part of this project).
package com.zaltatro.android.common.utils;

public class VolumeUtils {
	public static void setStreamVolume(int value) {
	}
}
