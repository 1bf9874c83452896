package com.zaltatro.ktv.android.common.constant;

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
	public static final ConfigKey BIT_RATE_THRESHOLD = HIGH_QUALITY_BITRATE;
	public static final ConfigKey HQ_MIN_BIT_RATE = HIGH_QUALITY_BITRATE;
	public static final ConfigKey MIN_HIGH_QUALITY_BITRATE = HIGH_QUALITY_BITRATE;
	public static final ConfigKey SEARCH_VERSIONS_SWITCH = new ConfigKey("ktv.audition.param.search_versions_switch");
	public static final ConfigKey SONG_HIGH_QUALITY_BITRATE = HIGH_QUALITY_BITRATE;
	public static final ConfigKey SONG_HQ_BITRATE = HIGH_QUALITY_BITRATE;

	// ---- addresses ----
	public static final ConfigKey ACTIVITY_CONFIG = new ConfigKey("ktv.audition.url.activity_config");
	public static final ConfigKey ACTIVITY_INFO = new ConfigKey("ktv.audition.url.activity_info");
	public static final ConfigKey ACTIVITY_OPUS = new ConfigKey("ktv.audition.url.activity_opus");
	public static final ConfigKey ACTIVITY_PHRASE_LIST = new ConfigKey("ktv.audition.url.activity_phrase_list");
	public static final ConfigKey ADD_PARTICIPANT = new ConfigKey("ktv.audition.url.add_participant");
	public static final ConfigKey CHECK_PARTICIPANT_INFO = new ConfigKey("ktv.audition.url.check_participant_info");
	public static final ConfigKey GROUP_LIST = new ConfigKey("ktv.audition.url.group_list");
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
	public static final ConfigKey SHORT_LINK = new ConfigKey("ktv.audition.url.short_link");
	public static final ConfigKey accSearch = UrlConfigKeys.accompanySearchV2;
	public static final ConfigKey accompanyV3 = new ConfigKey("ktv.audition.url.accompany_v3");
	public static final ConfigKey clueCardList = new ConfigKey("ktv.audition.url.clue_card_list");
	public static final ConfigKey clueCardUrl = new ConfigKey("ktv.audition.url.clue_card_url");
	public static final ConfigKey commentPage = new ConfigKey("ktv.audition.url.comment_page");
	public static final ConfigKey commentStatus = new ConfigKey("ktv.audition.url.comment_status");
	public static final ConfigKey competitionConfig = new ConfigKey("ktv.audition.url.competition_config");
	public static final ConfigKey composeClueCardUrl = new ConfigKey("ktv.audition.url.compose_clue_card_url");
	public static final ConfigKey eventOpusList = new ConfigKey("ktv.audition.url.event_opus_list");
	public static final ConfigKey giftSend = KtvConfigKeys.giftUrlSendGift;
	public static final ConfigKey judgeDayRank = UrlConfigKeys.competitionGetJudgeDayRank;
	public static final ConfigKey judgeList = UrlConfigKeys.competitionGetJudgeList;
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
	public static final ConfigKey withdrawTaskList = new ConfigKey("ktv.audition.url.withdraw_task_list");

	/** Contest and audition requests (and the accompaniment lookup) whose address the URL tables lack. */
	private static final ConfigKey[] CONTEST_REQUESTS = {ACTIVITY_CONFIG, ACTIVITY_INFO, ACTIVITY_OPUS, ACTIVITY_PHRASE_LIST,
			ADD_PARTICIPANT, CHECK_PARTICIPANT_INFO, GROUP_LIST, MAIN_PAGE_ENTRANCE, MAIN_PAGE_MY_INFO, MY_COMPETITION_BEST_OPUS,
			MY_COMPETITION_OPUS_LIST, ORGANIZATION_ACTIVITY_INFO, ORGANIZATION_FINALIST_OPUS_LIST, ORGANIZATION_LIST,
			ORGANIZATION_NEWEST_OPUS_LIST, ORGANIZATION_RANK_LIST, ORG_SEARCH_LIST, PARTICIPANT_LIST, PARTICIPANT_STATUS,
			RADIO_CANVASS_INFO, RADIO_JUDGE_CANVASS, RADIO_JUDGE_VOTE, RADIO_TO_JUDGE_LIST, accompanyV3, competitionConfig, judgeLevelJudgeList, judgeMissionList,
			judgePrivilegeList, judgePromoteButtons, KtvConfigKeys.competitionUrlGetUserMatchInfo,
			KtvConfigKeys.competitionUrlSetStartPkRemind, new ConfigKey("ktv.competition.url.get_canvass_info"),
			new ConfigKey("ktv.competition.url.get_time_config"),
			UrlConfigKeys.neighborGetTangFeedList};

	/**
	 * Gives each of those keys that has no address yet the path its name makes, as the tables' own
	 * entries are named: "ktv.AREA.url.NAME" is sent to "/json/v2/AREA/NAME".
	 */
	static void putDefaultUrls(java.util.HashMap<String, String> urlMap) {
		for (ConfigKey key : CONTEST_REQUESTS) {
			if (!urlMap.containsKey(key.key)) {
				String[] parts = key.key.split("\\.");
				urlMap.put(key.key, "/json/v2/" + parts[1] + "/" + parts[3]);
			}
		}
	}
}
