// Stand-in for the host app's AppForegroundManager (the host app is not part of this project).
package com.zaltatro.common.app.foreground;

public class AppForegroundManager {

	private static final AppForegroundManager sInstance = new AppForegroundManager();

	public static AppForegroundManager getInstance() {
		return sInstance;
	}

	public void addListener(Object obj) {
		
	}

	public boolean isForeground() {
		return false;
	}

	public void removeListener(Object obj) {
		
	}
}
