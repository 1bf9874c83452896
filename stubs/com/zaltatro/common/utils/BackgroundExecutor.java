// Stand-in for the host app's BackgroundExecutor (the host app is not part of this project).
package com.zaltatro.common.utils;

public class BackgroundExecutor {

	private static final BackgroundExecutor sInstance = new BackgroundExecutor();

	public static BackgroundExecutor getInstance() {
		return sInstance;
	}

	private final java.util.concurrent.ExecutorService workers = java.util.concurrent.Executors.newCachedThreadPool(runnable -> {
		Thread t = new Thread(runnable, "background-executor");
		t.setDaemon(true);
		return t;
	});

	/** Runs the work on a worker thread. */
	public void execute(java.lang.Runnable runnable) {
		workers.execute(runnable);
	}
}
