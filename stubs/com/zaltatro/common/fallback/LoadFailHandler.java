// Stand-in for the host app's com.zaltatro.common.fallback.LoadFailHandler (the host app is not part of this project).
package com.zaltatro.common.fallback;

public class LoadFailHandler {
	public LoadFailHandler() {
	}

	public static com.zaltatro.common.fallback.LoadFailHandler with(java.lang.Object obj) {
		return INSTANCE;
	}

	public void handle() {
	}

	private static final LoadFailHandler INSTANCE = new LoadFailHandler();
}
