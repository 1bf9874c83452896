// Stand-in for the host app's com.zaltatro.android.app.config.AppConfigKeys (the host app is not part of this project).
package com.zaltatro.android.app.config;

public class AppConfigKeys {
	public static com.zaltatro.common.config.ConfigKey ktvSearchOpusUrl = new com.zaltatro.common.config.ConfigKey("ktv.search.url.search_opus");
	public static final int ELDER_KTV_CHALLENGE_PAGE_URL = 1;
	public static final int ELDER_KTV_CHALLENGE_ENABLED = 2;
	public static com.zaltatro.common.config.ConfigKey ELDER_KTV_CHALLENGE_CONFIG_URL = null;
	public static com.zaltatro.common.config.ConfigKey ELDER_KTV_RED_SONG_RANK = null;
	public static com.zaltatro.common.config.ConfigKey ELDER_KTV_CHALLENGE_HISTORY_URL = null;
	public static com.zaltatro.common.config.ConfigKey ELDER_KTV_RED_SONG_SUBMIT = null;
	public static com.zaltatro.common.config.ConfigKey ELDER_KTV_CHALLENGE_RESULT_URL = null;
}
