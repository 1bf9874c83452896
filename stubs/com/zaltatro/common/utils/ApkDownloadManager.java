// Stand-in for the host app's ApkDownloadManager (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ApkDownloadManager {

	private static final ApkDownloadManager sInstance = new ApkDownloadManager();

	public static ApkDownloadManager getInstance() {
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

	public void download(int i, String string, String string2, String string3, Object obj) {
		
	}
}
