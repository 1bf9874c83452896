// Stand-in for the host app's EnvironmentConfig (the host app is not part of this project).
package com.zaltatro.common.environment;

public class EnvironmentConfig {

	private static final EnvironmentConfig sInstance = new EnvironmentConfig();

	public static EnvironmentConfig getInstance() {
		return sInstance;
	}

	public void setInt(int i, int i2) {
		
	}
}
