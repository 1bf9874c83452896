// Stand-in for the host app's ThreadPool (the host app is not part of this project).
package com.zaltatro.common.utils;

public class ThreadPool {

	private static final ThreadPool sInstance = new ThreadPool();

	public static ThreadPool getInstance() {
		return sInstance;
	}

	public Object execute(java.lang.Runnable runnable) {
		return null;
	}
}
