// Stand-in for the host app's CommonSettings (the host app is not part of this project).
package com.zaltatro.common.config;

public class CommonSettings {

	private static final CommonSettings sInstance = new CommonSettings();

	public static CommonSettings getInstance() {
		return sInstance;
	}

	public Object getUuid() {
		return null;
	}

	public void setShowTrafficTip(boolean b) {
		
	}
}
