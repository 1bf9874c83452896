// Stand-in for the host app's com.zaltatro.common.network.ConfigUrlResolver (the host app is not part of this project).
package com.zaltatro.common.network;

import com.zaltatro.common.config.ConfigManager;

public class ConfigUrlResolver {
	/** The address the host's settings hold for the key, else the given default address. */
	public static String resolve(com.zaltatro.common.config.ConfigKey configKey, java.lang.String text) {
		String url = configKey == null ? null : ConfigManager.getInstance().getString(configKey);
		return url == null || url.length() == 0 ? text : url;
	}
}
