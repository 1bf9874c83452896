// Stand-in for the host app's CommonConfig (the host app is not part of this project).
package com.zaltatro.common.config;

public class CommonConfig {

	private static final CommonConfig sInstance = new CommonConfig();

	public static CommonConfig getInstance() {
		return sInstance;
	}

	public String getConfig(Object obj) {
		return "";
	}

	public void setShowPlayConfirm(boolean b) {
		
	}
}
