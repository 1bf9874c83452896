// Stand-in for the host app's AppDownloader (the host app is not part of this project).
package com.zaltatro.common.utils;

public class AppDownloader {

	public interface IDownloadCallback {

		default void onStart(String hash) {
		}

		default void onProgress(String hash, int progress) {
		}

		default void onSuccess(String hash, String apkPath) {
		}

		default void onFailed(String hash, int state) {
		}

		default void onCancel(String hash) {
		}
	}

	private static final AppDownloader sInstance = new AppDownloader();

	public static AppDownloader getInstance() {
		return sInstance;
	}

	public long download(int i, String string, String string2, String string3, Object obj) {
		return 0;
	}
}
