// Stand-in for the host app's BackgroundTaskUtils (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BackgroundTaskUtils {

	private static final BackgroundTaskUtils sInstance = new BackgroundTaskUtils();

	public static BackgroundTaskUtils getInstance() {
		return sInstance;
	}

	public void execute(java.lang.Runnable runnable) {
		
	}
}
