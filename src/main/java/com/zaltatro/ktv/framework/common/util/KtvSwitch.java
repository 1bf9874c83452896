package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigManager;

/**
 * Feature switches of the module, read from the host's config (1 on, 0 off).
 */
public class KtvSwitch {

	/** The personalised song recommendation on the main page; on unless the config turns it off. */
	public static final ConfigKey RECOMMEND_SWITCH = new ConfigKey("ktv.switch.recommend");

	public static boolean isRecommendEnabled() {
		return ConfigManager.getInstance().getInt(RECOMMEND_SWITCH, 1) == 1;
	}
}
