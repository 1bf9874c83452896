package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Resolves config keys to server addresses and texts. Every form reads the same table
 * ({@link ConfigUrls}); the names say which area a caller asks for.
 */
public class KtvStringResolver {

	public static String getUrl(ConfigKey key) {
		return ConfigUrls.getUrl(key);
	}

	public static String resolveUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getString(ConfigKey key) {
		return getUrl(key);
	}

	public static String getAccompanyUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getCoverOpusUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getHotSongUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String resolveEventUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String resolveLbsUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String resolveMatchUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String resolveNearbyUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String resolveUploadUrl(ConfigKey key) {
		return getUrl(key);
	}
}
