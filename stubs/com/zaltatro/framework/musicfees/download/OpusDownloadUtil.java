// Stand-in for the host app's com.zaltatro.framework.musicfees.download.OpusDownloadUtil (the host app is not part of this project).
package com.zaltatro.framework.musicfees.download;

public class OpusDownloadUtil {
	public static boolean isDownloadOf(android.content.Intent intent, java.lang.String text) {
		return false;
	}

	public static int getDownloadState(java.lang.String text) {
		return 0;
	}

	public static boolean canDownload() {
		return false;
	}

	public static void download(java.lang.String text, java.lang.String text2, long value) {
	}
}
