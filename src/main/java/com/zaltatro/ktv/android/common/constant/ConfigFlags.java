/*
 * Holds sixteen ConfigKey constants, each built once at class load from a fixed name string under
 * the "ktv.flag." prefix; the class has no methods and no mutable state. The lookup helpers of
 * this package, such as ConfigUrls.getUrl and ConfigKeyHelper.getUrl, take these keys and return
 * "" when KtvEnvironment's table has no entry for one.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Config entries for switches, limits and addresses, read through the config center.
 */
public class ConfigFlags {

	public static final ConfigKey AOI_TOWN_CODE = new ConfigKey("ktv.flag.aoi_town_code");
	/**
	 * Shares its field name with ConstantKeys.BIG_GIFT_ENABLED but not its name string
	 * ("ktv.flag." here, "ktv.constant." there), so the two are separate entries in any table
	 * keyed by that string.
	 */
	public static final ConfigKey BIG_GIFT_ENABLED = new ConfigKey("ktv.flag.big_gift_enabled");
	public static final ConfigKey COVER_OPUS_LIST_SWITCH = new ConfigKey("ktv.flag.cover_opus_list_switch");
	/**
	 * Built from a different string than ConstantKeys.COVER_OPUS_TOTAL_NUM_SWITCH, so setting one
	 * in KtvEnvironment leaves the other unchanged.
	 */
	public static final ConfigKey COVER_OPUS_TOTAL_COUNT_SWITCH = new ConfigKey("ktv.flag.cover_opus_total_count_switch");
	public static final ConfigKey COVER_SIZE = new ConfigKey("ktv.flag.cover_size");
	public static final ConfigKey EVENT_LIST = new ConfigKey("ktv.flag.event_list");
	public static final ConfigKey IS_TOWN_CODE = new ConfigKey("ktv.flag.is_town_code");
	public static final ConfigKey JUDGE_DAY_RANK = new ConfigKey("ktv.flag.judge_day_rank");
	public static final ConfigKey JUDGE_MAIN_LIST = new ConfigKey("ktv.flag.judge_main_list");
	public static final ConfigKey LBS_ADDRESS_SOURCE = new ConfigKey("ktv.flag.lbs_address_source");
	public static final ConfigKey MAX_DOWNLOAD_BITRATE = new ConfigKey("ktv.flag.max_download_bitrate");
	public static final ConfigKey MIN_OPUS_BITRATE = new ConfigKey("ktv.flag.min_opus_bitrate");
	public static final ConfigKey REPLACE_OPUS_SWITCH = new ConfigKey("ktv.flag.replace_opus_switch");
	public static final ConfigKey SING_ACCOMPANY = new ConfigKey("ktv.flag.sing_accompany");
	public static final ConfigKey SVGA_GIFT_ENABLED = new ConfigKey("ktv.flag.svga_gift_enabled");
	public static final ConfigKey UPLOAD_TOKEN = new ConfigKey("ktv.flag.upload_token");
}
