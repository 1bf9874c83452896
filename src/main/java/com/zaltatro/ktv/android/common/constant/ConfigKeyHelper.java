/*
 * Turns a ConfigKey into a usable address: getUrl reads the entry from KtvEnvironment's shared
 * table, which is filled with defaults on first access, and passes any stored value without "://"
 * through HttpRequester.resolveUrl. Every other public method delegates straight to getUrl, so all
 * return identical results and a change to getUrl changes each of them. Unlike ConfigUrls.getUrl,
 * which returns the stored text unchanged, results here may be rewritten by HttpRequester.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.framework.common.http.HttpRequester;

/**
 * Looks up the addresses and values behind config keys. Every form reads the same table
 * ({@link KtvEnvironment}); the names say which area a caller asks for.
 */
public class ConfigKeyHelper {

	/**
	 * The address for a config key from the environment's table, a path put on the module's server
	 * ({@link KtvUrlConfig#serverHost}); "" for an unknown or null key.
	 */
	public static String getUrl(ConfigKey key) {
		// A null key or a null name field gives "" without reading KtvEnvironment at all.
		if (key == null || key.key == null) {
			return "";
		}
		String url = KtvEnvironment.get(key.key);
		return url == null || url.length() == 0 ? "" : url.contains("://") ? url : HttpRequester.resolveUrl(url);
	}

	public static String getUrlV2(ConfigKey key) {
		return getUrl(key);
	}

	public static String getAltUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getAlternateUrl(ConfigKey key) {
		return getUrl(key);
	}

	/**
	 * Nothing is cached here: every call looks the key up in KtvEnvironment again, so a value
	 * changed with KtvEnvironment.put shows on the next call.
	 */
	public static String getCachedUrl(ConfigKey key) {
		return getUrl(key);
	}

	/**
	 * Any stored value without "://", not only a path, is handed to HttpRequester.resolveUrl on
	 * this route too; ConfigUrls.getUrl gives the plain stored text instead.
	 */
	public static String getConfig(ConfigKey key) {
		return getUrl(key);
	}

	public static String getConfigString(ConfigKey key) {
		return getUrl(key);
	}

	public static String getConfigUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getConfigValue(ConfigKey key) {
		return getUrl(key);
	}

	/**
	 * Reads the live environment table like every form here, not DefaultConfigs, so a value set
	 * with KtvEnvironment.put is what it returns.
	 */
	public static String getDefault(ConfigKey key) {
		return getUrl(key);
	}

	public static String getDefaultUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getDefaultValue(ConfigKey key) {
		return getUrl(key);
	}

	public static String getKey(ConfigKey key) {
		return getUrl(key);
	}

	public static String getKeyValue(ConfigKey key) {
		return getUrl(key);
	}

	public static String getKtvUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getLbsDefaultUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getLiveroomUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getNearbyUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getNeighborDefaultUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getOpusUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getRankUrl(ConfigKey key) {
		return getUrl(key);
	}

	/**
	 * This form still resolves values without "://"; ConfigUrls.getRawUrl is the one that returns
	 * the stored text unchanged.
	 */
	public static String getRawUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getRechargeUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getRequestPath(ConfigKey key) {
		return getUrl(key);
	}

	public static String getRequestUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getSecondaryDefaultUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getSecondaryUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getUrlByKey(ConfigKey key) {
		return getUrl(key);
	}

	public static String getUrlLegacy(ConfigKey key) {
		return getUrl(key);
	}

	/**
	 * Takes no parameters to add; the result is exactly getUrl's.
	 */
	public static String getUrlWithParams(ConfigKey key) {
		return getUrl(key);
	}

	public static String getValue(ConfigKey key) {
		return getUrl(key);
	}

	public static String getWithdrawUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String resolve(ConfigKey key) {
		return getUrl(key);
	}

	/**
	 * Same as getUrl; KtvStringResolver.resolveUrl, by contrast, goes through ConfigUrls and
	 * returns the stored text without resolution.
	 */
	public static String resolveUrl(ConfigKey key) {
		return getUrl(key);
	}
}
