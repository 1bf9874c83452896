// Stand-in for the host app's CommonConfig (the host app is not part of this project).
package com.zaltatro.common.config;

public class CommonConfig {

	private static final CommonConfig sInstance = new CommonConfig();

	public static CommonConfig getInstance() {
		return sInstance;
	}

	/** A number of the host's configuration (see {@link ConfigManager#getInt(Object)}). */
	public int getInt(Object key) {
		return ConfigManager.getInstance().getInt(key);
	}

	public String getConfig(Object obj) {
		return "";
	}

	public void setShowPlayConfirm(boolean b) {
		
	}
}
