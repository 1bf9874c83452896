/*
 * Declares twenty-five ConfigKey constants under the "ktv.config." prefix, created once at class
 * load and never reassigned; the class holds no methods or other state. Callers hand them to the
 * lookup helpers of this package, which read KtvEnvironment's table by the key's name field and
 * give "" when it has no entry, so an address is only usable once the table holds one under that
 * name.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Config entries of the live, social, song and video protocols, read through the config manager.
 */
public class ConfigKeys {

	public static final ConfigKey COVER_OPUS_LIST = new ConfigKey("ktv.config.cover_opus_list");
	/**
	 * A separate entry from COVER_OPUS_LIST; the two share a prefix but not a string, so setting
	 * one in KtvEnvironment leaves the other unchanged.
	 */
	public static final ConfigKey COVER_OPUS_LIST_NEW = new ConfigKey("ktv.config.cover_opus_list_new");
	public static final ConfigKey FORWARDED_LIST_OTHER = new ConfigKey("ktv.config.forwarded_list_other");
	/**
	 * FORWARDED_LIST_OTHER and FORWARDED_LIST_SELF are distinct entries; the caller's choice of
	 * key alone decides which address it gets.
	 */
	public static final ConfigKey FORWARDED_LIST_SELF = new ConfigKey("ktv.config.forwarded_list_self");
	public static final ConfigKey GAODE_OPUS = new ConfigKey("ktv.config.gaode_opus");
	public static final ConfigKey GROUP_PRIVILEGE_URL = new ConfigKey("ktv.config.group_privilege_url");
	public static final ConfigKey KTV_CHORUS_LYRIC_EFFECT = new ConfigKey("ktv.config.ktv_chorus_lyric_effect");
	public static final ConfigKey KTV_LIVE_ANCHOR_ROOM = new ConfigKey("ktv.config.ktv_live_anchor_room");
	public static final ConfigKey KTV_LIVE_REPORT = new ConfigKey("ktv.config.ktv_live_report");
	public static final ConfigKey KTV_LIVE_STATUS = new ConfigKey("ktv.config.ktv_live_status");
	public static final ConfigKey LIVE_CREATE_ROOM = new ConfigKey("ktv.config.live_create_room");
	public static final ConfigKey LIVE_PULL_RTMP_ADDR = new ConfigKey("ktv.config.live_pull_rtmp_addr");
	public static final ConfigKey LIVE_RANK_RULE_URL = new ConfigKey("ktv.config.live_rank_rule_url");
	public static final ConfigKey NEARBY_AOI = new ConfigKey("ktv.config.nearby_aoi");
	public static final ConfigKey OWN_VIDEO_LIST = new ConfigKey("ktv.config.own_video_list");
	public static final ConfigKey PK_RULES_URL = new ConfigKey("ktv.config.pk_rules_url");
	public static final ConfigKey REC_OPUS_LIST = new ConfigKey("ktv.config.rec_opus_list");
	public static final ConfigKey SHARE_IMAGE_SWITCH = new ConfigKey("ktv.config.share_image_switch");
	public static final ConfigKey SHARE_OPUS = new ConfigKey("ktv.config.share_opus");
	public static final ConfigKey TOP_HOT_SONG_LIST = new ConfigKey("ktv.config.top_hot_song_list");
	public static final ConfigKey USER_ATTACH_OTHER = new ConfigKey("ktv.config.user_attach_other");
	/**
	 * Paired with USER_ATTACH_OTHER by a different string, so each can hold its own address in the
	 * table.
	 */
	public static final ConfigKey USER_ATTACH_SELF = new ConfigKey("ktv.config.user_attach_self");
	public static final ConfigKey VIDEO_LIST = new ConfigKey("ktv.config.video_list");
	public static final ConfigKey WEALTH_RANKING_LOGGED_IN = new ConfigKey("ktv.config.wealth_ranking_logged_in");
	/**
	 * The two wealth-ranking keys are distinct entries, and nothing in this class picks between
	 * them; the caller must pass the one matching its state.
	 */
	public static final ConfigKey WEALTH_RANKING_LOGGED_OUT = new ConfigKey("ktv.config.wealth_ranking_logged_out");
}
