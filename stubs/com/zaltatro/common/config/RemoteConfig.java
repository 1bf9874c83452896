// Stand-in for the host app's RemoteConfig (the host app is not part of this project).
package com.zaltatro.common.config;

public class RemoteConfig {

	private static final RemoteConfig sInstance = new RemoteConfig();

	public static RemoteConfig getInstance() {
		return sInstance;
	}

	public String getString(Object obj) {
		return "";
	}
}
