/*
 * Holds the ConfigKey objects of contest, audition and judge requests and values, and fills in
 * default request paths for them and for keys of other key classes. Some fields are new keys built
 * from a name string; others are only second names for a key defined here or elsewhere, so reading
 * either name reads the same entry. putDefaultUrls walks a list of request keys and, for each name
 * the given map lacks, derives a path from the name itself, while names already in the map keep
 * their address.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.android.app.config.AppConfigKeys;
import com.zaltatro.common.config.ConfigKey;

/**
 * Config keys of the contest, audition and judge screens: server addresses (resolved through
 * {@link ConfigKeyHelper}) and tuning values read from the host's config. Keys shared with
 * {@link KtvConfigKeys} or {@link UrlConfigKeys} are the same objects.
 */
public class AuditionConfigKeys {

	// ---- values ----
	/** The lowest bit rate of an accompaniment marked as high quality; the names below all read it. */
	public static final ConfigKey HIGH_QUALITY_BITRATE = new ConfigKey("ktv.audition.param.high_quality_bitrate");
	/**
	 * BIT_RATE_THRESHOLD, HQ_MIN_BIT_RATE and MIN_HIGH_QUALITY_BITRATE, and
	 * SONG_HIGH_QUALITY_BITRATE and SONG_HQ_BITRATE below, are the HIGH_QUALITY_BITRATE object
	 * itself, so changing that key's name changes what all five read.
	 */
	public static final ConfigKey BIT_RATE_THRESHOLD = HIGH_QUALITY_BITRATE;
	public static final ConfigKey HQ_MIN_BIT_RATE = HIGH_QUALITY_BITRATE;
	public static final ConfigKey MIN_HIGH_QUALITY_BITRATE = HIGH_QUALITY_BITRATE;
	/**
	 * A key of its own, not another name for the bit rate key, though it sits among those names.
	 */
	public static final ConfigKey SEARCH_VERSIONS_SWITCH = new ConfigKey("ktv.audition.param.search_versions_switch");
	public static final ConfigKey SONG_HIGH_QUALITY_BITRATE = HIGH_QUALITY_BITRATE;
	public static final ConfigKey SONG_HQ_BITRATE = HIGH_QUALITY_BITRATE;

	// ---- addresses ----
	public static final ConfigKey ACTIVITY_CONFIG = new ConfigKey("ktv.audition.url.activity_config");
	/**
	 * Except judgeLevelJudgeList, every address key built in this class has a "ktv.audition.url."
	 * name, so the path putDefaultUrls derives for it is "/json/v2/audition/" plus the part after
	 * ".url."; this one gets "/json/v2/audition/activity_info".
	 */
	public static final ConfigKey ACTIVITY_INFO = new ConfigKey("ktv.audition.url.activity_info");
	public static final ConfigKey ACTIVITY_OPUS = new ConfigKey("ktv.audition.url.activity_opus");
	public static final ConfigKey ACTIVITY_PHRASE_LIST = new ConfigKey("ktv.audition.url.activity_phrase_list");
	public static final ConfigKey ADD_PARTICIPANT = new ConfigKey("ktv.audition.url.add_participant");
	public static final ConfigKey CHECK_PARTICIPANT_INFO = new ConfigKey("ktv.audition.url.check_participant_info");
	public static final ConfigKey GROUP_LIST = new ConfigKey("ktv.audition.url.group_list");
	/**
	 * KEY_ANNOUNCEMENT, KEY_HISTORY, KEY_RULES and PK_HONOR_GRADE_URL are the only address keys
	 * built here that putDefaultUrls leaves out of its list, so that method derives no path for
	 * them.
	 */
	public static final ConfigKey KEY_ANNOUNCEMENT = new ConfigKey("ktv.audition.url.key_announcement");
	public static final ConfigKey KEY_HISTORY = new ConfigKey("ktv.audition.url.key_history");
	public static final ConfigKey KEY_RULES = new ConfigKey("ktv.audition.url.key_rules");
	public static final ConfigKey MAIN_PAGE_ENTRANCE = new ConfigKey("ktv.audition.url.main_page_entrance");
	public static final ConfigKey MAIN_PAGE_MY_INFO = new ConfigKey("ktv.audition.url.main_page_my_info");
	public static final ConfigKey MY_COMPETITION_BEST_OPUS = new ConfigKey("ktv.audition.url.my_competition_best_opus");
	public static final ConfigKey MY_COMPETITION_OPUS_LIST = new ConfigKey("ktv.audition.url.my_competition_opus_list");
	public static final ConfigKey ORGANIZATION_ACTIVITY_INFO = new ConfigKey("ktv.audition.url.organization_activity_info");
	public static final ConfigKey ORGANIZATION_FINALIST_OPUS_LIST = new ConfigKey("ktv.audition.url.organization_finalist_opus_list");
	public static final ConfigKey ORGANIZATION_LIST = new ConfigKey("ktv.audition.url.organization_list");
	public static final ConfigKey ORGANIZATION_NEWEST_OPUS_LIST = new ConfigKey("ktv.audition.url.organization_newest_opus_list");
	public static final ConfigKey ORGANIZATION_RANK_LIST = new ConfigKey("ktv.audition.url.organization_rank_list");
	public static final ConfigKey ORG_SEARCH_LIST = new ConfigKey("ktv.audition.url.org_search_list");
	public static final ConfigKey PARTICIPANT_LIST = new ConfigKey("ktv.audition.url.participant_list");
	public static final ConfigKey PARTICIPANT_STATUS = new ConfigKey("ktv.audition.url.participant_status");
	public static final ConfigKey PK_HONOR_GRADE_URL = new ConfigKey("ktv.audition.url.pk_honor_grade_url");
	public static final ConfigKey RADIO_CANVASS_INFO = new ConfigKey("ktv.audition.url.radio_canvass_info");
	public static final ConfigKey RADIO_JUDGE_CANVASS = new ConfigKey("ktv.audition.url.radio_judge_canvass");
	public static final ConfigKey RADIO_JUDGE_VOTE = new ConfigKey("ktv.audition.url.radio_judge_vote");
	public static final ConfigKey RADIO_TO_JUDGE_LIST = new ConfigKey("ktv.audition.url.radio_to_judge_list");
	/**
	 * Listed in putDefaultUrls further on than the other keys of this class; the order there does
	 * not change the result, as each name is only checked against the map and its path depends on
	 * the name alone.
	 */
	public static final ConfigKey SHORT_LINK = new ConfigKey("ktv.audition.url.short_link");
	/**
	 * None of the seven names here taken from KtvConfigKeys or UrlConfigKeys, nor the keys they
	 * point to, is in putDefaultUrls' list, so that method derives no path for them.
	 */
	public static final ConfigKey accSearch = UrlConfigKeys.accompanySearchV2;
	public static final ConfigKey accompanyV3 = new ConfigKey("ktv.audition.url.accompany_v3");
	public static final ConfigKey clueCardList = new ConfigKey("ktv.audition.url.clue_card_list");
	public static final ConfigKey clueCardUrl = new ConfigKey("ktv.audition.url.clue_card_url");
	public static final ConfigKey commentPage = new ConfigKey("ktv.audition.url.comment_page");
	public static final ConfigKey commentStatus = new ConfigKey("ktv.audition.url.comment_status");
	/**
	 * Named like the competition keys, but its name lies in the audition area, so its derived path
	 * is "/json/v2/audition/competition_config".
	 */
	public static final ConfigKey competitionConfig = new ConfigKey("ktv.audition.url.competition_config");
	public static final ConfigKey composeClueCardUrl = new ConfigKey("ktv.audition.url.compose_clue_card_url");
	public static final ConfigKey eventOpusList = new ConfigKey("ktv.audition.url.event_opus_list");
	public static final ConfigKey giftSend = KtvConfigKeys.giftUrlSendGift;
	public static final ConfigKey judgeDayRank = UrlConfigKeys.competitionGetJudgeDayRank;
	public static final ConfigKey judgeList = UrlConfigKeys.competitionGetJudgeList;
	/**
	 * The only address built here outside the audition area: its derived path is
	 * "/json/v2/competition/judge_list".
	 */
	public static final ConfigKey judgeLevelJudgeList = new ConfigKey("ktv.competition.url.judge_list");
	public static final ConfigKey judgeMissionList = new ConfigKey("ktv.audition.url.judge_mission_list");
	public static final ConfigKey judgePrivilegeList = new ConfigKey("ktv.audition.url.judge_privilege_list");
	public static final ConfigKey judgePromoteButtons = new ConfigKey("ktv.audition.url.judge_promote_buttons");
	public static final ConfigKey judgesMainItems = KtvConfigKeys.competitionUrlToJudge;
	public static final ConfigKey maskedSingers = KtvConfigKeys.competitionUrlGetMasks;
	public static final ConfigKey matchBanners = KtvConfigKeys.competitionUrlGetBannerList;
	public static final ConfigKey playerTargetType = new ConfigKey("ktv.audition.url.player_target_type");
	public static final ConfigKey receiveClueCard = new ConfigKey("ktv.audition.url.receive_clue_card");
	public static final ConfigKey reportTask = new ConfigKey("ktv.audition.url.report_task");
	public static final ConfigKey subClueCardUrl = new ConfigKey("ktv.audition.url.sub_clue_card_url");
	public static final ConfigKey taskRecordList = new ConfigKey("ktv.audition.url.task_record_list");
	public static final ConfigKey withdrawQuota = new ConfigKey("ktv.audition.url.withdraw_quota");
	/**
	 * Last key of this class in putDefaultUrls' list; its derived path is
	 * "/json/v2/audition/withdraw_task_list".
	 */
	public static final ConfigKey withdrawTaskList = new ConfigKey("ktv.audition.url.withdraw_task_list");

	/**
	 * Gives each request key below that has no address yet the path its name makes, as the tables' own
	 * entries are named: "ktv.AREA.url.NAME" is sent to "/json/v2/AREA/NAME", "ktv.AREA.NAME" too.
	 */
	static void putDefaultUrls(java.util.HashMap<String, String> urlMap) {
		// Requests whose address the URL tables lack: contest and audition ones, and those of the other
		// areas. Listed when the table is filled, as the key classes read one another while they load.
		ConfigKey[] requests = {ACTIVITY_CONFIG, ACTIVITY_INFO, ACTIVITY_OPUS, ACTIVITY_PHRASE_LIST,
				ADD_PARTICIPANT, CHECK_PARTICIPANT_INFO, GROUP_LIST, MAIN_PAGE_ENTRANCE, MAIN_PAGE_MY_INFO, MY_COMPETITION_BEST_OPUS,
				MY_COMPETITION_OPUS_LIST, ORGANIZATION_ACTIVITY_INFO, ORGANIZATION_FINALIST_OPUS_LIST, ORGANIZATION_LIST,
				ORGANIZATION_NEWEST_OPUS_LIST, ORGANIZATION_RANK_LIST, ORG_SEARCH_LIST, PARTICIPANT_LIST, PARTICIPANT_STATUS,
				RADIO_CANVASS_INFO, RADIO_JUDGE_CANVASS, RADIO_JUDGE_VOTE, RADIO_TO_JUDGE_LIST, accompanyV3, competitionConfig, judgeLevelJudgeList, judgeMissionList,
				judgePrivilegeList, judgePromoteButtons, KtvConfigKeys.competitionUrlGetUserMatchInfo,
				KtvConfigKeys.competitionUrlSetStartPkRemind, new ConfigKey("ktv.competition.url.get_canvass_info"),
				new ConfigKey("ktv.competition.url.get_time_config"),
				ConfigFlags.EVENT_LIST, ConfigFlags.JUDGE_DAY_RANK, ConfigFlags.JUDGE_MAIN_LIST, ConfigFlags.SING_ACCOMPANY,
				ConfigFlags.UPLOAD_TOKEN, ConfigKeys.COVER_OPUS_LIST, ConfigKeys.COVER_OPUS_LIST_NEW, ConfigKeys.FORWARDED_LIST_OTHER,
				ConfigKeys.FORWARDED_LIST_SELF, ConfigKeys.GAODE_OPUS, ConfigKeys.KTV_LIVE_ANCHOR_ROOM, ConfigKeys.KTV_LIVE_REPORT,
				ConfigKeys.KTV_LIVE_STATUS, ConfigKeys.LIVE_CREATE_ROOM, ConfigKeys.LIVE_PULL_RTMP_ADDR, ConfigKeys.NEARBY_AOI,
				ConfigKeys.OWN_VIDEO_LIST, ConfigKeys.REC_OPUS_LIST, ConfigKeys.SHARE_OPUS, ConfigKeys.TOP_HOT_SONG_LIST,
				ConfigKeys.USER_ATTACH_OTHER, ConfigKeys.USER_ATTACH_SELF, ConfigKeys.VIDEO_LIST, ConstantKeys.accSearchSong,
				ConstantKeys.eventListKey, ConstantKeys.fileUrl, ConstantKeys.KTV_UPLOAD_AUTH, ConstantKeys.KTV_UPLOAD_INIT,
				ConstantKeys.maskSingerImage, ConstantKeys.reportVideoKey, ConstantKeys.SEND_GIFT, ConstantKeys.standardVideoFileUrl,
				ConstantKeys.videoFileUrl, ConstantKeys.videoUrlGetVideoDetailMap, ConstantKeys.videoUrlGetVideoMap,
				ConstantKeys.withdrawStatus, KtvConfigKeys.accompanyUrlClassifyAction, KtvConfigKeys.BIG_GIFT_LIST,
				KtvConfigKeys.chatUrlGetNoDisturbSetting, KtvConfigKeys.chatUrlSendContact, KtvConfigKeys.chatUrlSetNoDisturbSetting,
				KtvConfigKeys.chorusOpusPage, KtvConfigKeys.commonAdsMyContributeList, KtvConfigKeys.commonUrlSourceReport,
				KtvConfigKeys.commonUrlSyncReport, KtvConfigKeys.COVER_GIFT_LIST, KtvConfigKeys.discoverEntranceList,
				KtvConfigKeys.fansDevotePage, KtvConfigKeys.FREE_GIFT_NUM_LIST, KtvConfigKeys.friendChorusOpus,
				KtvConfigKeys.friendUrlRecommendFriendList, KtvConfigKeys.friendsRankingList, KtvConfigKeys.giftHotValue,
				KtvConfigKeys.giftHotValueWithLog, KtvConfigKeys.GIFT_LIST, KtvConfigKeys.GIFT_STORAGE_LIST, KtvConfigKeys.hotSingerList,
				KtvConfigKeys.joinMeChorusUnread, KtvConfigKeys.listenedOpusList, KtvConfigKeys.LIVE_HOT_ROOM_LIST,
				KtvConfigKeys.LIVE_ROOM_ACTIVITY, KtvConfigKeys.LIVE_ROOM_SINGING, KtvConfigKeys.LIVE_SLIDE_ROOM_LIST,
				KtvConfigKeys.LIVE_SOUND_EFFECT_LIST, KtvConfigKeys.LIVE_WALLPAPER_LIST, KtvConfigKeys.MY_KBEAN,
				KtvConfigKeys.neighborGetTangRegisterMemberList, KtvConfigKeys.neighborSetTangImg, KtvConfigKeys.opusAppendInfo,
				KtvConfigKeys.opusAppendInfoLoggedIn, KtvConfigKeys.opusList, KtvConfigKeys.opusLyric, KtvConfigKeys.opusPraise,
				KtvConfigKeys.opusUrlSearchChorusOpus, KtvConfigKeys.opusUrlSetOpusPrivacy, KtvConfigKeys.opus8UrlResetPlayTime,
				KtvConfigKeys.playerChorusOpus, KtvConfigKeys.playerRemarkList, KtvConfigKeys.PLAYER_SEND_LIST,
				KtvConfigKeys.PLAYER_SEND_LIST_SELF, KtvConfigKeys.searchRecList, KtvConfigKeys.selfOpusList,
				KtvConfigKeys.singerEntranceList, KtvConfigKeys.songInfoList, KtvConfigKeys.songReport, KtvConfigKeys.songStuckPoint,
				KtvConfigKeys.songUrlGetSongAlbum, KtvConfigKeys.songUrlGetSongRankType, KtvConfigKeys.songUrlNewRecommendSong,
				KtvConfigKeys.songUrlPlaybackReport, KtvConfigKeys.songUrlRecordInfoReport, KtvConfigKeys.songUrlRecordTimeReport,
				KtvConfigKeys.songUrlRiseUpSongIndex, KtvConfigKeys.songUrlSaveRecordSegment, KtvConfigKeys.songUrlSingingStat,
				KtvConfigKeys.songVideo, KtvConfigKeys.userUrlGetPlayerDistance, KtvConfigKeys.userUrlModifyHeadImg,
				KtvConfigKeys.userUrlModifySetting, KtvConfigKeys.videoUrlDeleteVideo, KtvConfigKeys.videoUrlPlayReport,
				KtvConfigKeys.withdrawAlipayAuthSign, KtvConfigKeys.withdrawBindBankCard, KtvConfigKeys.withdrawCheckDeviceBind,
				KtvConfigKeys.withdrawCheckDeviceStatus, KtvConfigKeys.withdrawCityOpusList, KtvConfigKeys.withdrawExchangeList,
				KtvConfigKeys.withdrawFansList, KtvConfigKeys.withdrawKIconInfo, KtvConfigKeys.withdrawKNumList,
				KtvConfigKeys.withdrawList, KtvConfigKeys.withdrawMobileBindedStatus, KtvConfigKeys.withdrawUrlAlipayAuthReturn,
				KtvConfigKeys.withdrawUrlRealNameAuth, KtvConfigKeys.withdrawUrlSafeStepInfo, KtvConfigKeys.withdrawUrlSaveMobilePhone,
				KtvConfigKeys.withdrawUrlSavePwd, KtvConfigKeys.withdrawUrlUnbindAlipay, KtvConfigKeys.withdrawUrlUnbindBank,
				KtvConfigKeys.withdrawUrlValidRealName, KtvConfigKeys.withdrawUrlWithdrawInfo,
				KtvConfigKeys.withdrawVerificationCodeByMobile, KtvConfigKeys.withdrawVerificationCodeByPlayer,
				KtvConstant.ANCHOR_STATUS, KtvConstant.KROOM_MIDDLE_PAGE_ROOM_LIST, KtvConstant.KROOM_SEARCH_ROOM,
				KtvConstant.LIVE_RANK_SIMPLE, KtvConstant.LIVE_TALK_LIST, KtvConstant.PLAYER_RESULT, KtvConstant.USER_LEVEL, SHORT_LINK,
				UrlConfigKeys.SUBMIT_PK_OPUS, UrlConfigKeys.OPUS_FANS_DEVOTE_PAGE, UrlConfigKeys.neighborGetTangFeedList,
				UrlConfigKeys.OPUS_PRIVATE_INFO, UrlConfigKeys.OPUS_STATUS, UrlConfigKeys.MY_HOME_INFO, UrlConfigKeys.PHOTO_SUBMIT,
				clueCardList, clueCardUrl, commentPage, commentStatus, composeClueCardUrl, eventOpusList, playerTargetType,
				receiveClueCard, reportTask, subClueCardUrl, taskRecordList, withdrawQuota, withdrawTaskList,
				new ConfigKey("ktv.common.url.cloud_upload"), new ConfigKey("ktv.common.url.opus_submit"),
				new ConfigKey("ktv.common.url.report_hit"), new ConfigKey("ktv.common.url.report_schedule"),
				com.zaltatro.ktv.android.protocol.event.DynamicHotProtocol.KEY_HOT_EVENT_LIST, new ConfigKey("ktv.opus.url.cancel_praise"),
				new ConfigKey("ktv.rank.url.lbs_get_opus_list"), new ConfigKey("ktv.rank.url.lbs_get_province_list"),
				new ConfigKey("ktv.song.url.cover_opus_total_count"), new ConfigKey("ktv.song.url.get_cover_bar_config"),
				new ConfigKey("ktv.video.url.del_video"), new ConfigKey("ktv.video.url.praise_state"),
				new ConfigKey("ktv.video.url.video_status"), AppConfigKeys.ktvSearchOpusUrl};
		// The map is keyed by each key's name string, so a ConfigKey built fresh inside the array
		// fills the same entry as an existing key with that name, and a name listed twice is
		// filled once. The array is built anew on each call; urlMap must be non-null, and every
		// entry must be non-null when this runs, as key.key is read without a check.
		for (ConfigKey key : requests) {
			// A name already present keeps its address, even if it differs from the derived path,
			// so the tables' own entries win, and a second call with the same map changes nothing.
			if (!urlMap.containsKey(key.key)) {
				// Example: "ktv.audition.url.radio_judge_vote" loses its first four characters to
				// "audition.url.radio_judge_vote", ".url." becomes "." giving
				// "audition.radio_judge_vote", and each remaining dot becomes "/", so the path is
				// "/json/v2/audition/radio_judge_vote". The first four characters are cut whatever
				// they are, so the path follows this pattern only for names beginning with "ktv.";
				// a name shorter than four characters makes substring throw.
				urlMap.put(key.key, "/json/v2/" + key.key.substring("ktv.".length()).replace(".url.", ".").replace('.', '/'));
			}
		}
	}
}
