// Stand-in for the host app's PayApkDownloader (the host app is not part of this project).
package com.zaltatro.common.utils;

public class PayApkDownloader {

	public static String getDownloadUrl(int i) {
		return "";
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
}
