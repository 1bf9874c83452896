/*
 * Declares nine ConfigKey constants under the "ktv.const." prefix, built once at class load, with
 * no methods or state. That prefix differs from the "ktv.constant." of ConstantKeys, so no key
 * here shares its name string with one there.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;

/**
 * Config entries of live rooms, K rooms and recording switches.
 */
public class KtvConstant {

	public static final ConfigKey ANCHOR_STATUS = new ConfigKey("ktv.const.anchor_status");
	public static final ConfigKey KROOM_MIDDLE_PAGE_ROOM_LIST = new ConfigKey("ktv.const.kroom_middle_page_room_list");
	public static final ConfigKey KROOM_SEARCH_ROOM = new ConfigKey("ktv.const.kroom_search_room");
	public static final ConfigKey LIVE_RANK_SIMPLE = new ConfigKey("ktv.const.live_rank_simple");
	public static final ConfigKey LIVE_TALK_LIST = new ConfigKey("ktv.const.live_talk_list");
	public static final ConfigKey PLAYER_RESULT = new ConfigKey("ktv.const.player_result");
	public static final ConfigKey RECORD_ALIGN_SWITCH = new ConfigKey("ktv.const.record_align_switch");
	public static final ConfigKey RECORD_FILE_CHECK = new ConfigKey("ktv.const.record_file_check");
	public static final ConfigKey USER_LEVEL = new ConfigKey("ktv.const.user_level");
}
