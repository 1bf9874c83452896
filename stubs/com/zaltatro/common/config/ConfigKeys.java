// Stand-in for the host app's ConfigKeys (the host app is not part of this project).
package com.zaltatro.common.config;

public interface ConfigKeys {

	public static final com.zaltatro.common.config.ConfigKey KTV_RINGTONE_URL_SWITCH = new com.zaltatro.common.config.ConfigKey("KTV_RINGTONE_URL_SWITCH");

	public static final com.zaltatro.common.config.ConfigKey KTV_UPLOAD_APPID = new com.zaltatro.common.config.ConfigKey("KTV_UPLOAD_APPID");

	public static final com.zaltatro.common.config.ConfigKey OVERSEAS_SONG_DOWNLOAD = new com.zaltatro.common.config.ConfigKey("OVERSEAS_SONG_DOWNLOAD");

	public static final com.zaltatro.common.config.ConfigKey PLAY_OPUS_PAGE_MODE = new com.zaltatro.common.config.ConfigKey("PLAY_OPUS_PAGE_MODE");

	public static final com.zaltatro.common.config.ConfigKey REGION_LIMIT = new com.zaltatro.common.config.ConfigKey("REGION_LIMIT");

	public static final com.zaltatro.common.config.ConfigKey VERSION_CODE = new com.zaltatro.common.config.ConfigKey("VERSION_CODE");

	public static final com.zaltatro.common.config.ConfigKey appId = new com.zaltatro.common.config.ConfigKey("appId");

	public static final com.zaltatro.common.config.ConfigKey appIdKey = new com.zaltatro.common.config.ConfigKey("appIdKey");

	public static final com.zaltatro.common.config.ConfigKey avatarServerUrl = new com.zaltatro.common.config.ConfigKey("avatarServerUrl");

	public static final com.zaltatro.common.config.ConfigKey encryptKey = new com.zaltatro.common.config.ConfigKey("encryptKey");

	public static final com.zaltatro.common.config.ConfigKey kugouApiAppId = new com.zaltatro.common.config.ConfigKey("kugouApiAppId");

	public static final com.zaltatro.common.config.ConfigKey kugouApiAppKey = new com.zaltatro.common.config.ConfigKey("kugouApiAppKey");

	public static final com.zaltatro.common.config.ConfigKey rsaPublicKey = new com.zaltatro.common.config.ConfigKey("rsaPublicKey");

	public static final com.zaltatro.common.config.ConfigKey signKey = new com.zaltatro.common.config.ConfigKey("signKey");

	public static final com.zaltatro.common.config.ConfigKey smallPicServerUrl = new com.zaltatro.common.config.ConfigKey("smallPicServerUrl");

	public static final com.zaltatro.common.config.ConfigKey songRegionSwitch = new com.zaltatro.common.config.ConfigKey("songRegionSwitch");
}
