package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * The address of a config key, from the module's address table ({@link ConfigUrls}).
 */
public class UrlManager {

	public static String getUrl(ConfigKey key) {
		return ConfigUrls.getUrl(key);
	}
}
