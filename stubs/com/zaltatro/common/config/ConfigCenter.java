// Stand-in for the host app's ConfigCenter (the host app is not part of this project).
package com.zaltatro.common.config;

public class ConfigCenter {

	private static final ConfigCenter sInstance = new ConfigCenter();

	public static ConfigCenter getInstance() {
		return sInstance;
	}

	/** The int setting of a key (0 when it is not set). */
	public int getInt(Object obj) {
		return ConfigManager.getInstance().getInt(obj, 0);
	}

	/** The text setting of a key (null when it is not set). */
	public String getString(Object key) {
		return ConfigManager.getInstance().getString(key);
	}

	/** The int setting of a key, from the host's settings (ConfigManager), or the default. */
	public int getInt(Object key, int defaultValue) {
		return ConfigManager.getInstance().getInt(key, defaultValue);
	}

	/** The on/off setting of a key, from the host's settings (off when it is not set). */
	public boolean getBoolean(Object key) {
		return ConfigManager.getInstance().getBoolean(key);
	}

	public Object getIntValue(Object obj) {
		return null;
	}
}
