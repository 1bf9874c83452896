// Stand-in for the host app's ServicePackDownloader (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ServicePackDownloader {

	public static Object getKey(int i) {
		return null;
	}

	public interface DownloadListener {

		default void onStart(String key) {
		}

		default void onProgress(String key, int progress) {
		}

		default void onComplete(String key, String path) {
		}

		default void onFailed(String key, int count) {
		}

		default void onCancel(String key) {
		}
	}
}
