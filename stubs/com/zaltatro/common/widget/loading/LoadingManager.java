// Stand-in for the host app's LoadingManager (the host app is not part of this project).
package com.zaltatro.common.widget.loading;

public class LoadingManager {

	public static final int SEARCH_TIME_SPEC = 83855;

	public static int timeSearch = SEARCH_TIME_SPEC;

	private static final LoadingManager sInstance = new LoadingManager();

	public static LoadingManager getInstance() {
		return sInstance;
	}

	public Object getDefaultTime() {
		return null;
	}
}
