// Stand-in for the host app's com.zaltatro.framework.musicfees.helper.OpusDownloadHelper (the host app is not part of this project).
package com.zaltatro.framework.musicfees.helper;

public class OpusDownloadHelper {
	public static int checkDownloadState(java.lang.String text) {
		return 0;
	}

	public static void download(com.zaltatro.common.player.manager.Initiator initiator, java.lang.String text, java.lang.String text2, long value) {
	}

	public static boolean isDownloadFinished(android.content.Intent intent, java.lang.String text) {
		return false;
	}

	public static boolean isBuyVipSuccess() {
		return false;
	}
}
