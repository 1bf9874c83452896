// Stand-in for the host app's EnvironmentManager (the host app is not part of this project).
package com.zaltatro.common.environment;

public class EnvironmentManager {

	private static final EnvironmentManager sInstance = new EnvironmentManager();

	public static EnvironmentManager getInstance() {
		return sInstance;
	}

	public int getInt(int i, int i2) {
		return 0;
	}
}
