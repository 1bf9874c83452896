/*
 * Maps a ConfigKey to the text stored for it in KtvEnvironment's shared table: getUrl does the
 * lookup and every other public method simply returns getUrl's result, so all behave alike. The
 * table is filled with defaults the first time KtvEnvironment is read, and later
 * KtvEnvironment.put calls change what these methods return. ConfigUtils, KtvConfig,
 * ProtocolConfig, UrlConfig, UrlManager, ConfigKeyUtil and KtvStringResolver delegate here, so a
 * change to getUrl reaches all of them.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Server addresses by config key, read from the environment's table ({@link KtvEnvironment}).
 * The area names are kept as callers write them; all read the same table.
 */
public class ConfigUrls {

	/** The address for a config key from the environment's table; "" for an unknown or null key. */
	public static String getUrl(ConfigKey key) {
		// A null key and a key whose name field is null both give "" instead of throwing.
		if (key == null || key.key == null) {
			return "";
		}
		// The first read in the process makes KtvEnvironment fill its table from KtvUrlConfig,
		// ServerUrlConfig and AuditionConfigKeys before the lookup.
		String url = KtvEnvironment.get(key.key);
		// The stored text is returned as is: a relative path such as "/a/b" stays relative and an
		// entry stored as "" comes back as "", whereas ConfigKeyHelper.getUrl would pass that path
		// to HttpRequester.resolveUrl.
		return url == null ? "" : url;
	}

	public static String getActivityUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getAltUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getAlternateUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getBankBranchUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getChatUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getCityUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getCityOpusListUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getCommonUrl(ConfigKey key) {
		return getUrl(key);
	}

	/**
	 * ConfigKeyUtil.getCompetitionUrl and getHomepageUrl call getUrl directly rather than this
	 * method or getHomepageUrl, with the same result.
	 */
	public static String getCompetitionUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getConfigUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getEntranceUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getFileUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getHomepageUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getInviteUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getKugouUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getLbsUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getListUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getListenGuideUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getLiveroomUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getLyricUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getMatchUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getMediaUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getMessageUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getOpusUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getPlainUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getRankUrl(ConfigKey key) {
		return getUrl(key);
	}

	/**
	 * Same as getUrl, as is getPlainUrl; every form here returns the unresolved stored text.
	 */
	public static String getRawUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getRechargeUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getReportUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getSearchUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getSongInfoUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getSongServiceUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getSongUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getTaskUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getUcenterUrl(ConfigKey key) {
		return getUrl(key);
	}

	public static String getUrlByKey(ConfigKey key) {
		return getUrl(key);
	}

	public static String getUserUrl(ConfigKey key) {
		return getUrl(key);
	}

	/**
	 * As with every form above, the area in the name plays no part in the lookup; only the key
	 * decides the result.
	 */
	public static String getWithdrawUrl(ConfigKey key) {
		return getUrl(key);
	}
}
