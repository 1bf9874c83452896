// Stand-in for the host app's ConfigKey (the host app is not part of this project).
package com.zaltatro.common.config;

public class ConfigKey {
	public final String key;

	public ConfigKey() {
		this(null);
	}

	public ConfigKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return key;
	}

	public static final com.zaltatro.common.config.ConfigKey APP_ID = new com.zaltatro.common.config.ConfigKey("APP_ID");
}
