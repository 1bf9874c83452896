package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * The server address of a config key, from the module's address table ({@link ConfigUrls}).
 */
public class KtvConfig {

	public static String getUrl(ConfigKey key) {
		return ConfigUrls.getUrl(key);
	}
}
