// Stand-in for the host app's com.zaltatro.common.filemanager.service.proxy.DownloadTaskManager (the host app is not part of this project).
package com.zaltatro.common.filemanager.service.proxy;

public class DownloadTaskManager {
	public static void ensureConnected() {
	}

	public static boolean isConnected() {
		return false;
	}

	public static boolean getStatus(java.lang.String text) {
		return false;
	}
}
