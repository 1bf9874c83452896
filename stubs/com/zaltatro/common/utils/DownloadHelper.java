// Stand-in for the host app's DownloadHelper (the host app is not part of this project).
package com.zaltatro.common.utils;

public class DownloadHelper {

	private static final DownloadHelper sInstance = new DownloadHelper();

	public static DownloadHelper getInstance() {
		return sInstance;
	}

	public interface Callback {

		default void onStart(String url) {
		}

		default void onProgress(String url, int progress) {
		}

		default void onSuccess(String url, String filePath) {
		}

		default void onFailed(String url, int errorCode) {
		}

		default void onStop(String url) {
		}
	}

	public interface DownloadCallback {

		default void onStart(String url) {
		}

		default void onProgress(String url, int progress) {
		}

		default void onSuccess(String url, String filePath) {
		}

		default void onFailed(String url, int errorCode) {
		}

		default void onStop(String url) {
		}
	}

	public String getDownloadKey(int i, String string) {
		return "";
	}

	public long startDownload(int i, String string, String string2, String string3, Object obj) {
		return 0;
	}
}
