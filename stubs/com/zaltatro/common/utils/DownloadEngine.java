// Stand-in for the host app's DownloadEngine (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DownloadEngine {

	public static String getDownloadKey(int i, String string) {
		return "";
	}

	public static String getDownloadPath(int i) {
		return "";
	}

	private static final DownloadEngine sInstance = new DownloadEngine();

	public static DownloadEngine getInstance() {
		return sInstance;
	}

	public interface DownloadListener {

		default void onStart(String url) {
		}

		default void onProgress(String url, int progress) {
		}

		default void onComplete(String url, String filePath) {
		}

		default void onError(String url, int errorCode) {
		}

		default void onStop(String url) {
		}
	}

	public long startDownload(int i, String string, String string2, String string3, Object obj) {
		return 0;
	}
}
