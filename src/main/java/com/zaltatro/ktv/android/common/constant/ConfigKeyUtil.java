package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Addresses of the home page and competition protocols, from the module's address table.
 */
public class ConfigKeyUtil {

	public static String getHomepageUrl(ConfigKey key) {
		return ConfigUrls.getUrl(key);
	}

	public static String getCompetitionUrl(ConfigKey key) {
		return ConfigUrls.getUrl(key);
	}
}
