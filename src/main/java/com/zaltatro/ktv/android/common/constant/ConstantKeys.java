/*
 * Declares ConfigKey constants under the "ktv.constant." prefix, plus five fields that reuse keys
 * already declared in AuditionConfigKeys and KtvConfigKeys instead of building new ones. All
 * fields are fixed at class load; there are no methods or mutable state. Reading those other
 * classes' static fields initialises AuditionConfigKeys and KtvConfigKeys first if that has not
 * happened yet.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Config entries (addresses, switches and numbers) read through ConfigManager by the protocols and screens.
 */
public class ConstantKeys {

	/**
	 * Built from a different string than ConfigFlags.BIG_GIFT_ENABLED, so the two field names of
	 * the same spelling are separate entries.
	 */
	public static final ConfigKey BIG_GIFT_ENABLED = new ConfigKey("ktv.constant.big_gift_enabled");
	/**
	 * Distinct from ConfigFlags.COVER_OPUS_TOTAL_COUNT_SWITCH; the strings differ, so each needs
	 * its own table entry.
	 */
	public static final ConfigKey COVER_OPUS_TOTAL_NUM_SWITCH = new ConfigKey("ktv.constant.cover_opus_total_num_switch");
	public static final ConfigKey KEY_JUDGE_INTRO_URL = new ConfigKey("ktv.constant.key_judge_intro_url");
	public static final ConfigKey KEY_JUDGE_LEVEL_URL = new ConfigKey("ktv.constant.key_judge_level_url");
	public static final ConfigKey KEY_JUDGE_REWARD_URL = new ConfigKey("ktv.constant.key_judge_reward_url");
	public static final ConfigKey KEY_SONG_BITRATE = new ConfigKey("ktv.constant.key_song_bitrate");
	public static final ConfigKey KEY_SONG_QUALITY_BITRATE = new ConfigKey("ktv.constant.key_song_quality_bitrate");
	public static final ConfigKey KEY_SPECIAL_GIFT_ANIM_ENABLED = new ConfigKey("ktv.constant.key_special_gift_anim_enabled");
	public static final ConfigKey KTV_OPUS_MIN_BITRATE = new ConfigKey("ktv.constant.ktv_opus_min_bitrate");
	public static final ConfigKey KTV_OPUS_REPLACE_CHECK = new ConfigKey("ktv.constant.ktv_opus_replace_check");
	public static final ConfigKey KTV_UPLOAD_AUTH = new ConfigKey("ktv.constant.ktv_upload_auth");
	public static final ConfigKey KTV_UPLOAD_INIT = new ConfigKey("ktv.constant.ktv_upload_init");
	public static final ConfigKey SEND_GIFT = new ConfigKey("ktv.constant.send_gift");
	public static final ConfigKey SHARE_PANEL_SWITCH = new ConfigKey("ktv.constant.share_panel_switch");
	/**
	 * SONG_BITRATE and KEY_SONG_BITRATE are built from different strings, so they are two entries,
	 * not aliases of one.
	 */
	public static final ConfigKey SONG_BITRATE = new ConfigKey("ktv.constant.song_bitrate");
	public static final ConfigKey accSearchSong = new ConfigKey("ktv.constant.acc_search_song");
	/**
	 * The same object as AuditionConfigKeys.competitionConfig, so both names read one entry; its
	 * name string is set there, and changing it there changes this key too.
	 */
	public static final ConfigKey competitionConfigKey = AuditionConfigKeys.competitionConfig;
	public static final ConfigKey coverOpusListV3Switch = new ConfigKey("ktv.constant.cover_opus_list_v3_switch");
	public static final ConfigKey eventListKey = new ConfigKey("ktv.constant.event_list_key");
	public static final ConfigKey fileUrl = new ConfigKey("ktv.constant.file_url");
	/**
	 * judgeListKey, judgeMissionKey and judgePrivilegeKey likewise point at AuditionConfigKeys'
	 * objects and share their entries.
	 */
	public static final ConfigKey judgeListKey = AuditionConfigKeys.judgeLevelJudgeList;
	public static final ConfigKey judgeMissionKey = AuditionConfigKeys.judgeMissionList;
	public static final ConfigKey judgePrivilegeKey = AuditionConfigKeys.judgePrivilegeList;
	/**
	 * Points at KtvConfigKeys.competitionUrlToJudge, so a lookup through judgesMainListKey uses
	 * that key's name, not a "ktv.constant." one.
	 */
	public static final ConfigKey judgesMainListKey = KtvConfigKeys.competitionUrlToJudge;
	public static final ConfigKey maskSingerImage = new ConfigKey("ktv.constant.mask_singer_image");
	public static final ConfigKey pkAvatarUrls = new ConfigKey("ktv.constant.pk_avatar_urls");
	public static final ConfigKey reportVideoKey = new ConfigKey("ktv.constant.report_video_key");
	public static final ConfigKey standardVideoFileUrl = new ConfigKey("ktv.constant.standard_video_file_url");
	public static final ConfigKey videoFileUrl = new ConfigKey("ktv.constant.video_file_url");
	public static final ConfigKey videoUrlGetVideoDetailMap = new ConfigKey("ktv.constant.video_url_get_video_detail_map");
	public static final ConfigKey videoUrlGetVideoMap = new ConfigKey("ktv.constant.video_url_get_video_map");
	public static final ConfigKey withdrawStatus = new ConfigKey("ktv.constant.withdraw_status");
}
