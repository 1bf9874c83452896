// Stand-in for the host app's ConfigCenter (the host app is not part of this project).
package com.zaltatro.common.config;

public class ConfigCenter {

	private static final ConfigCenter sInstance = new ConfigCenter();

	public static ConfigCenter getInstance() {
		return sInstance;
	}

	public boolean getInt(Object obj) {
		return false;
	}

	/** The int setting of a key, from the host's settings (ConfigManager), or the default. */
	public int getInt(Object key, int defaultValue) {
		return ConfigManager.getInstance().getInt(key, defaultValue);
	}

	public Object getIntValue(Object obj) {
		return null;
	}
}
