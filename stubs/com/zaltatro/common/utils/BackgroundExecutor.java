// Stand-in for the host app's BackgroundExecutor (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BackgroundExecutor {

	private static final BackgroundExecutor sInstance = new BackgroundExecutor();

	public static BackgroundExecutor getInstance() {
		return sInstance;
	}

	public void execute(java.lang.Runnable runnable) {
		
	}
}
