package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Built-in values of config entries, used when the config center has none.
 */
public class DefaultConfigs {

	/** The built-in address of a key, or "" when it has none. */
	public static String get(ConfigKey key) {
		String value = KtvConfigKeys.getDefaultValue(key);
		return value == null ? "" : value;
	}
}
