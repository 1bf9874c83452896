/*
 * Fills a map handed in by the caller with default server values, each stored under the key string
 * of a ConfigKey constant read from UrlConfigKeys. initUrls is the guarded entry point: it takes a
 * non-null map once while this class is loaded, hands the writing to putDefaultUrls, then sets a
 * shared static flag so later calls do nothing. putDefaultUrls runs a fixed series of putUrl
 * calls, and putUrl drops any constant whose key string is null or empty. Nothing here keeps the
 * map; the caller owns it and reads it after the fill.
 */
package com.zaltatro.ktv.android.common.constant;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;

import java.util.HashMap;

/**
 * Has no map of its own. The only shared state is the static flag below, so every method works on
 * whatever map the caller passes in, and one fill writes every entry into that same map object.
 */
public class ServerUrlConfig {
    /**
     * Starts false, the language default for a static boolean. Only initUrls sets it, and only to
     * true after a fill has finished; nothing here resets it, so it stays true while the class
     * stays loaded. Because it is volatile, a true written on one thread is seen by a later read
     * on another thread, which then skips the fill.
     */
    private static volatile boolean initialized;

    /**
     * Fills urlMap only on the first call that passes a non-null map. A null argument leaves the
     * flag false, so it does not use up the one fill: calling with null and then with map A still
     * fills A. Once a fill has run, a call with a different map B returns without touching B, and
     * B gets no defaults unless the caller passes it to putDefaultUrls.
     */
    public static void initUrls(HashMap<String, String> urlMap) {
        // Both conditions must hold. A null map is turned away here because putDefaultUrls calls
        // put on it without any check, which would throw a NullPointerException at the first
        // constant whose key string is not empty.
        if (urlMap != null && !initialized) {
            // Runs before the flag is set. If the writing fails part way, for example with a
            // NullPointerException from a UrlConfigKeys field that holds null, the exception
            // leaves initUrls with the flag still false. A later call then runs the whole series
            // again, and entries already written are put again with the same values.
            putDefaultUrls(urlMap);
            // Set only after every default has been written. Because this volatile write comes
            // after the puts, a thread that later reads the flag as true also sees those puts
            // under the Java memory model, as long as it reads the same map object.
            initialized = true;
        }
    }

    // Keys without a name are skipped.
    private static void putUrl(HashMap<String, String> urlMap, ConfigKey configKey, String value) {
        // TextUtils.isEmpty is true for a null key and for a zero-length one, so both are dropped
        // without an error and the map gets no entry for that constant. The configKey reference
        // itself is not checked: if the constant is null, reading its key field throws a
        // NullPointerException before this test runs.
        if (!TextUtils.isEmpty(configKey.key)) {
            // HashMap.put replaces any value already stored under this key and returns the old
            // one, which is thrown away here. Writing twice under the same key string keeps only
            // the second value, and any value the caller stored earlier under that key is
            // overwritten by the default.
            urlMap.put(configKey.key, value);
        }
    }

    /**
     * Writes every default through putUrl in the order listed and never reads or changes the
     * initialized flag. Because it is public, a caller can run it directly on any map, any number
     * of times. Each run puts the listed defaults back over any changed values under those keys,
     * and entries under other keys stay as they were, since nothing is removed. A direct call does
     * not count as the one fill that initUrls guards, so a later initUrls with a non-null map
     * still runs.
     */
    public static void putDefaultUrls(HashMap<String, String> urlMap) {
        // The order of this series matters only when two constants share the same key string,
        // because the later call wins. For example, if lyricDefault and lyricSearch carried the
        // same key, the map would end up holding the value given with lyricSearch. Each
        // UrlConfigKeys reference is a plain static field read, and the first such read
        // initializes UrlConfigKeys if that has not happened yet.
        putUrl(urlMap, UrlConfigKeys.lyricDefault, "http://mobilecdn.songapp.example/new/app/i/krc.php");
        putUrl(urlMap, UrlConfigKeys.lyricSearch, "http://lyrics.songapp.example/search");
        putUrl(urlMap, UrlConfigKeys.lyricDownload, "http://lyrics.songapp.example/download");
        putUrl(urlMap, UrlConfigKeys.accompanyTracker, "http://trackercdn.songapp.example/i/");
        putUrl(urlMap, UrlConfigKeys.opusTrackerKtv, "http://trackerktv.songapp.example/i/");
        putUrl(urlMap, UrlConfigKeys.accompanySearchV2, "http://accsongsearch.songapp.example/accsong_search_v2");
        putUrl(urlMap, UrlConfigKeys.accompanySearchTips, "http://searchtip.songapp.example/getAccompanySearchTip");
        putUrl(urlMap, UrlConfigKeys.utilModuleUpdate, "http://image.upload.songapp.example/v2/stream_upload_chunk");
        putUrl(urlMap, UrlConfigKeys.lyricReplyR, "http://feedback.lyrics.songapp.example/v1/replyr");
        // From here most values are paths that start with a slash, not full addresses with a
        // scheme and host. This class does not join them to a host, trim them or check their form.
        // Each string is stored exactly as written, so whoever reads a value gets the raw string
        // and has to handle both forms.
        putUrl(urlMap, UrlConfigKeys.relationSearchPlayerV2, "/json/v2/cdn/es/searchPlayer");
        putUrl(urlMap, UrlConfigKeys.userUpdatePlayerDetailV2, "/json/v2/user/update_playerdetail");
        putUrl(urlMap, UrlConfigKeys.userGetPlayerDetailV2, "/json/v2/cdn/user/get_playerdetail");
        putUrl(urlMap, UrlConfigKeys.userGetMyDetailV2, "/json/v2/user/get_my_playerdetail");
        putUrl(urlMap, UrlConfigKeys.photoAddV2, "/json/v2/player/add_playerAlbumInfo");
        putUrl(urlMap, UrlConfigKeys.photoDeleteV2, "/json/v2/player/delete_playerAlbuminfo");
        putUrl(urlMap, UrlConfigKeys.photoMyListV2, "/json/v2/player/get_login_albumList");
        putUrl(urlMap, UrlConfigKeys.photoPlayerListV2, "/json/v2/cdn/player/get_player_albumList");
        putUrl(urlMap, UrlConfigKeys.photoGetUserAlbumList, "/json/v2/player/get_user_albumList");
        putUrl(urlMap, UrlConfigKeys.photoReportV2, "/json/v2/photo/report_album");
        putUrl(urlMap, UrlConfigKeys.lyricReportV2, "/json/v2/error_lyrics");
        putUrl(urlMap, UrlConfigKeys.starGetAnchorInfoV2, "/json/v2/cdn/fx/get_fx_star_info");
        // opusMyInfoV2 and opusGetOpusInfoV04 are separate constants with different values, so
        // both entries exist at the same time, and changing one leaves the other alone. A
        // constant's name does not have to match the text of its path, so find entries by
        // constant, not by path.
        putUrl(urlMap, UrlConfigKeys.opusMyInfoV2, "/json/v2/cdn/opus/get_opusinfo/v03");
        putUrl(urlMap, UrlConfigKeys.opusGetOpusInfoV04, "/json/v2/cdn/opus/get_opusinfo/v04");
        putUrl(urlMap, UrlConfigKeys.opusPrivateInfoV2, "/json/v2/opus/get_privateinfo");
        putUrl(urlMap, UrlConfigKeys.opusOtherPlayerOpusListV2, "/json/v2/cdn/opus/get_player_opuslist/v02");
        putUrl(urlMap, UrlConfigKeys.opusMyOpusListV2, "/json/v2/opus/get_my_opuslist");
        putUrl(urlMap, UrlConfigKeys.opus8GetMyOpusListForListen, "/json/v2/opus/get_my_opuslist_for_listen");
        putUrl(urlMap, UrlConfigKeys.opus8GetOpusListV2, "/json/v2/cdn/opus/get_opuslist/v02");
        putUrl(urlMap, UrlConfigKeys.opus8GetMyOpusListV2, "/json/v2/opus/get_my_opuslist/v02");
        putUrl(urlMap, UrlConfigKeys.opusAddCommentV2, "/json/v2/opus/add_comment/v2");
        putUrl(urlMap, UrlConfigKeys.opusDelComment, "/json/v2/opus/del_comment");
        putUrl(urlMap, UrlConfigKeys.opusCommentListV02Json, "/json/v2/cdn/opus/comment_list/v02");
        putUrl(urlMap, UrlConfigKeys.opusForwardCountV2, "/json/v2/opus/forward_count");
        putUrl(urlMap, UrlConfigKeys.opusShareV2, "/json/v2/opus/share");
        putUrl(urlMap, UrlConfigKeys.opus8ShareV3, "/json/v2/opus/share/v03");
        putUrl(urlMap, UrlConfigKeys.opus8ShareV4, "/json/v2/opus/share/v04");
        putUrl(urlMap, UrlConfigKeys.opusPraiseV2, "/json/v2/opus/praise/v2");
        putUrl(urlMap, UrlConfigKeys.opusPraiseListV2, "/json/v2/cdn/opus/praiseList");
        putUrl(urlMap, UrlConfigKeys.opusPraiseStatusJson, "/json/v2/opus/praiseStatus");
        putUrl(urlMap, UrlConfigKeys.opusForwardV2, "/json/v2/opus/forward/v2");
        putUrl(urlMap, UrlConfigKeys.opusReferralListV2, "/json/v2/cdn/opus/get_referral_opus_list");
        putUrl(urlMap, UrlConfigKeys.opusNewOpusListV2, "/json/v2/cdn/opus/getNewOpusList");
        // Pairs such as cityPlayerWealth and cityPlayerWealthCdn store two paths that differ only
        // by an extra cdn segment. They are independent entries under separate constants, and
        // nothing here chooses one over the other, so a change meant for both has to be made on
        // both lines.
        putUrl(urlMap, UrlConfigKeys.cityPlayerWealth, "/json/v2/player_city_wealth");
        putUrl(urlMap, UrlConfigKeys.cityPlayerWealthCdn, "/json/v2/cdn/player_city_wealth");
        putUrl(urlMap, UrlConfigKeys.cityPlayerWealthList, "/json/v2/player_city_wealth_list");
        putUrl(urlMap, UrlConfigKeys.cityPlayerWealthListCdn, "/json/v2/cdn/player_city_wealth_list");
        putUrl(urlMap, UrlConfigKeys.rankGetChorusOpusList, "/json/v2/cdn/opus/get_chorus_opus_list");
        putUrl(urlMap, UrlConfigKeys.opus8GetP2pChorusOpusList, "/json/v2/cdn/opus/get_p2p_chorus_opus_list");
        putUrl(urlMap, UrlConfigKeys.opus8RecordListenV2, "/json/v2/opus/recordListen_v2");
        putUrl(urlMap, UrlConfigKeys.opusDelOpusV2, "/json/v2/opus/del_opus");
        putUrl(urlMap, UrlConfigKeys.opusDelForward, "/json/v2/opus/del_forward");
        putUrl(urlMap, UrlConfigKeys.opusReportOpusV2, "/json/v2/opus/report_opus");
        // These values start with extra segments before the json part that most other paths begin
        // with. Each is kept as one whole string per key and there is no shared prefix constant,
        // so a change to that prefix has to be repeated on every such line.
        putUrl(urlMap, UrlConfigKeys.opus8GetLbsGiftList02, "/sing7/lbs/json/v2/lbs/module/get_lbs_gift_opus_list/v02");
        putUrl(urlMap, UrlConfigKeys.opus8GetHotlevelGiftList02, "/sing7/lbs/json/v2/lbs/module/get_hotlevel_gift_opus_list/v02");
        putUrl(urlMap, UrlConfigKeys.localOpusGetOpusPraiseFocus, "/opus/get_opus_praise_focus");
        putUrl(urlMap, UrlConfigKeys.rankLbsGetCityGiftOpusList, "/sing7/lbs/json/v2/lbs/module/get_city_gift_opus_list");
        putUrl(urlMap, UrlConfigKeys.rankLbsOpusHonorQuery, "/json/v2/cdn/lbs/opus_honor_query");
        putUrl(urlMap, UrlConfigKeys.opusGetThreeHotOpusList, "json/v2/cdn/opus/get_three_hot_opus_list");
        putUrl(urlMap, UrlConfigKeys.opusGetAppendInfo, "/json/v2/cdn/opus/get_appendinfo");
        putUrl(urlMap, UrlConfigKeys.opusGetAppendInfo2Cdn, "/json/v2/cdn/opus/get_appendinfo2");
        putUrl(urlMap, UrlConfigKeys.opusGetOpusHotCdn, "/json/v2/cdn/opus/get_opusHot");
        putUrl(urlMap, UrlConfigKeys.opusGetOpusHot, "/json/v2/opus/get_opusHot");
        putUrl(urlMap, UrlConfigKeys.opusGetOpusLrc, "/json/v2/cdn/opus/inviter/get_opuslrc");
        putUrl(urlMap, UrlConfigKeys.opusSearchOpusRec, "/json/v2/cdn/opus/search_opus_rec");
        // As everywhere in this series, a constant in this run with a null or empty key string
        // drops its entry without an error. A caller who then looks up that entry gets null from
        // HashMap.get, and nothing here reports why.
        putUrl(urlMap, UrlConfigKeys.friendEventListV2, "/json/v2/event/friend_event_list");
        putUrl(urlMap, UrlConfigKeys.opusPlayerForwardEventV2, "/json/v2/event/player_forward_event");
        putUrl(urlMap, UrlConfigKeys.eventOthersPlayerForward, "/json/v2/event/others_player_forward_event");
        putUrl(urlMap, UrlConfigKeys.starEventV2, "/json/v2/cdn/event/star_event_list");
        putUrl(urlMap, UrlConfigKeys.friendFocusListV02, "/json/v2/cdn/friend/get_focus_list/v02");
        putUrl(urlMap, UrlConfigKeys.friendMyFocusListV2, "/json/v2/friend/get_my_focus_list");
        putUrl(urlMap, UrlConfigKeys.friendFansListV2, "/json/v2/cdn/friend/get_fans_list");
        putUrl(urlMap, UrlConfigKeys.messageDelMyV2, "/json/v2/delete/myMessage");
        putUrl(urlMap, UrlConfigKeys.messageMyV2, "/json/v2/user/myMessage");
        putUrl(urlMap, UrlConfigKeys.messageSysV2Json, "/json/v2/system/sysMessage");
        putUrl(urlMap, UrlConfigKeys.messageSendV2, "/json/v2/send_message");
        putUrl(urlMap, UrlConfigKeys.privateMessageChat, "/json/v2/message_private_chat");
        // HashMap does no locking. While this series runs, no other thread should read or write
        // the map. The volatile flag only orders the finished fill before readers that check the
        // flag later; it does not guard the puts while they happen.
        putUrl(urlMap, UrlConfigKeys.giftList, "/json/v2/cdn/gift/list");
        putUrl(urlMap, UrlConfigKeys.giftFreeGiftQuery, "/json/v2/free_gift_query");
        putUrl(urlMap, UrlConfigKeys.kcoinGetBalance, "/json/v2/find_player_money");
        putUrl(urlMap, UrlConfigKeys.giftSendGift, "/json/v2/send_gift");
        // kcoinGetFree, kcoinGetFreeV2 and kcoinGetFreeCdnV2 are three separate keys with three
        // separate values. Deleting one of these lines removes only that default, and a caller
        // reading it afterwards gets null unless something else puts a value under that key.
        putUrl(urlMap, UrlConfigKeys.kcoinGetFree, "/json/v2/cdn/get_kmoney_free");
        putUrl(urlMap, UrlConfigKeys.kcoinGetFreeV2, "/json/v2/get_kmoney_free_new");
        putUrl(urlMap, UrlConfigKeys.kcoinGetFreeCdnV2, "/json/v2/cdn/get_kmoney_free_new");
        putUrl(urlMap, UrlConfigKeys.versionCheckUpdate, "/json/v2/cdn/version_upgrade");
        putUrl(urlMap, UrlConfigKeys.giftTopPlayerList, "/json/v2/gift/top_player_list");
        putUrl(urlMap, UrlConfigKeys.giftTopPlayerListCdn, "/json/v2/cdn/gift/top_player_list");
        putUrl(urlMap, UrlConfigKeys.giftFansDevoteList, "/json/v2/gift/fans_devote_list");
        putUrl(urlMap, UrlConfigKeys.giftFansDevoteListCdn, "/json/v2/cdn/gift/fans_devote_list");
        putUrl(urlMap, UrlConfigKeys.giftPlayerSendList, "/json/v2/gift/player_send_list");
        putUrl(urlMap, UrlConfigKeys.giftPlayerSendListCdn, "/json/v2/cdn/gift/player_send_list");
        putUrl(urlMap, UrlConfigKeys.giftWarehouseList, "/json/v2/gift_warehouse_list");
        // To add a default, add one more putUrl line with a new UrlConfigKeys constant. Where the
        // line sits only matters if its key string repeats one already written, in which case
        // whichever line comes last decides the stored value.
        putUrl(urlMap, UrlConfigKeys.userInviteOpus, "/json/v2/invite/opus");
        putUrl(urlMap, UrlConfigKeys.inviteOpusLottery, "/json/v2/invite/opus_lottery");
        putUrl(urlMap, UrlConfigKeys.userGetPlayerInviteInfo, "/json/v2/cdn/user/get_player_invite_info");
        putUrl(urlMap, UrlConfigKeys.userAddSong, "/json/v2/user/add_song");
        putUrl(urlMap, UrlConfigKeys.userDeleteSong, "/json/v2/user/delete_song");
        putUrl(urlMap, UrlConfigKeys.userSongList, "/json/v2/user/song_list");
        putUrl(urlMap, UrlConfigKeys.userSongListCdn, "/json/v2/cdn/user/song_list");
        putUrl(urlMap, UrlConfigKeys.userCheckSong, "/json/v2/user/check_song");
        putUrl(urlMap, UrlConfigKeys.inviteType, "/json/v2/invite/type");
        putUrl(urlMap, UrlConfigKeys.inviteSetting, "/json/v2/invite/setting");
        putUrl(urlMap, UrlConfigKeys.inviteMessage, "/json/v2/invite/message");
        putUrl(urlMap, UrlConfigKeys.inviteMessageDel, "/json/v2/invite/message/del");
        putUrl(urlMap, UrlConfigKeys.inviteReject, "/json/v2/invite/reject");
        putUrl(urlMap, UrlConfigKeys.inviteAccept, "/json/v2/invite/accept");
        putUrl(urlMap, UrlConfigKeys.inviteAppeal, "/json/v2/invite/appeal");
        putUrl(urlMap, UrlConfigKeys.inviteRecord, "/json/v2/invite/record");
        putUrl(urlMap, UrlConfigKeys.inviteAchievementList, "/json/v2/invite/achievement_list");
        putUrl(urlMap, UrlConfigKeys.inviteAchievementListCdn, "/json/v2/cdn/invite/achievement_list");
        putUrl(urlMap, UrlConfigKeys.inviteAchievement, "/json/v2/invite/achievement");
        putUrl(urlMap, UrlConfigKeys.inviteAchievementCdn, "/json/v2/cdn/invite/achievement");
        putUrl(urlMap, UrlConfigKeys.inviteOpusInfoCdn, "/json/v2/cdn/invite/opus_info");
        putUrl(urlMap, UrlConfigKeys.inviteCheck, "/json/v2/invite/check");
        putUrl(urlMap, UrlConfigKeys.wholeInviteSongList, "/json/v2/cdn/get_whole_invite_opus_list");
        putUrl(urlMap, UrlConfigKeys.inviteGetLbsPlayerList, "/json/v2/lbs/get_lbs_invite_player_list");
        putUrl(urlMap, UrlConfigKeys.localInviteGetInviteOpusStatus, "/json/v2/get_invite_status");
        putUrl(urlMap, UrlConfigKeys.inviteCredit, "/json/v2/invite/credit");
        putUrl(urlMap, UrlConfigKeys.inviteToWhom, "/json/v2/invite/to/whom");
        putUrl(urlMap, UrlConfigKeys.playerSingSongList, "/json/v2/cdn/user/sing_song_list");
        putUrl(urlMap, UrlConfigKeys.inviteOpusAllList, "/json/v2/invite/opus/all_list");
        putUrl(urlMap, UrlConfigKeys.inviteCdnOpusAllList, "/json/v2/cdn/invite/opus/all_list");
        putUrl(urlMap, UrlConfigKeys.inviteExpiryStatus, "/json/v2/invite/expriy_status");
        // These entries go into the map in the same single pass as all the others. A HashMap keeps
        // no insertion order, so iterating the filled map gives entries in hash order, not in the
        // order of these lines.
        putUrl(urlMap, UrlConfigKeys.rechargeByAlipay, "/json/v2/recharge_by_alipay");
        putUrl(urlMap, UrlConfigKeys.rechargeOrderStatus, "/json/v2/recharge_order_status");
        putUrl(urlMap, UrlConfigKeys.rechargeChargeConfig, "/json/v2/charge_config");
        putUrl(urlMap, UrlConfigKeys.rechargeChargeConfigCdn, "/json/v2/cdn/charge_config");
        putUrl(urlMap, UrlConfigKeys.rechargeRecord, "/json/v2/recharge_record");
        putUrl(urlMap, UrlConfigKeys.rechargeByUnionpay, "/json/v2/recharge_by_unionPay");
        putUrl(urlMap, UrlConfigKeys.rechargeByPhoneCard, "/json/v2/recharge_by_phone_card");
        putUrl(urlMap, UrlConfigKeys.rechargeWxApp, "/json/v2/recharge_by_wxApp");
        // songHotSingerV2 and songAllHotSingerV2 are separate keys whose paths differ only by a
        // version suffix. Nothing in this class links them or falls back from one to the other
        // when one is missing.
        putUrl(urlMap, UrlConfigKeys.songHotSingerV2, "/json/v2/cdn/all_hot_singer_list");
        putUrl(urlMap, UrlConfigKeys.songAllHotSingerV2, "/json/v2/cdn/all_hot_singer_list/v02");
        putUrl(urlMap, UrlConfigKeys.songAllSingerV2, "/json/v2/cdn/sortedSingerList");
        putUrl(urlMap, UrlConfigKeys.songKeywordV2, "/json/v2/cdn/keyword");
        putUrl(urlMap, UrlConfigKeys.songSingerV2, "/json/v2/cdn/singer");
        putUrl(urlMap, UrlConfigKeys.songGetSongHashStatus, "/json/v2/cdn/get_songHash_status.do");
        putUrl(urlMap, UrlConfigKeys.songNewHundred, "/json/v2/cdn/song_new_hundred");
        putUrl(urlMap, UrlConfigKeys.songRecordV2, "/json/v2/record");
        putUrl(urlMap, UrlConfigKeys.songTopV2, "/json/v2/cdn/songTop");
        putUrl(urlMap, UrlConfigKeys.themeCategoryV2, "/json/v2/cdn/theme_list");
        putUrl(urlMap, UrlConfigKeys.themeSongListV2, "/json/v2/cdn/themeSongIndex");
        putUrl(urlMap, UrlConfigKeys.songStatusV2, "/json/v2/cdn/get_song_status");
        putUrl(urlMap, UrlConfigKeys.songGenSongIdV2, "/json/v2/genSongId");
        putUrl(urlMap, UrlConfigKeys.songInfoV2, "/json/v2/cdn/get_song_info");
        putUrl(urlMap, UrlConfigKeys.themeSongRecordV2, "/json/v2/theme/theme_song_record");
        putUrl(urlMap, UrlConfigKeys.songHistoryThemeV2, "/json/v2/cdn/his_theme_list");
        putUrl(urlMap, UrlConfigKeys.themeInfoV2, "json/v2/cdn/theme/get_theme_info");
        // The V2 forms of these user entries are stored next to the older forms rather than
        // replacing them, because their constants differ. Both stay readable after a fill.
        putUrl(urlMap, UrlConfigKeys.userPlayerGetAllInfoNum, "/json/v2/user/player_get_all_info_num");
        putUrl(urlMap, UrlConfigKeys.userPlayerGetAttachInfo, "/json/v2/user/player_get_attach_info");
        putUrl(urlMap, UrlConfigKeys.userPlayerGetAllInfoNumV2, "/json/v2/user/player_get_all_info_num/v02");
        putUrl(urlMap, UrlConfigKeys.userPlayerGetAttachInfoV2, "/json/v2/user/player_get_attach_info/v02");
        putUrl(urlMap, UrlConfigKeys.userPlayerGetAttachInfoCdnV2, "/json/v2/cdn/user/player_get_attach_info/v02");
        putUrl(urlMap, UrlConfigKeys.chatAllMymessageInfoList, "/json/v2/all_mymessage_info_list");
        putUrl(urlMap, UrlConfigKeys.inviteDetail, "/json/v2/invite/detail");
        putUrl(urlMap, UrlConfigKeys.chatPrivateFlushInfo, "/json/v2/private_flush_info");
        putUrl(urlMap, UrlConfigKeys.chatOwnMessagePrivateChat, "/json/v2/own_message_privatechat");
        putUrl(urlMap, UrlConfigKeys.chatReportPrivateChat, "/json/v2/report_private_chat");
        putUrl(urlMap, UrlConfigKeys.chatAllMymessageList, "/json/v2/all_mymessage_list");
        putUrl(urlMap, UrlConfigKeys.chatDelGroupMessageList, "/json/v2/del_group_message_list");
        putUrl(urlMap, UrlConfigKeys.chatDelIdentMessageInfo, "/json/v2/del_ident_message_info");
        putUrl(urlMap, UrlConfigKeys.chatRankingMessageState, "/json/v2/ranking_message_state");
        putUrl(urlMap, UrlConfigKeys.chatRankingMessageSetting, "/json/v2/ranking_message_setting");
        putUrl(urlMap, UrlConfigKeys.inviteNewOpusInfo, "/json/v2/cdn/to/new/opus");
        putUrl(urlMap, UrlConfigKeys.playerGetPlayerAchievement, "/json/v2/cdn/achievement/get_player_achievement");
        putUrl(urlMap, UrlConfigKeys.playerGetPlayerAchievementHistory, "/json/v2/cdn/achievement/get_player_achievement_history");
        putUrl(urlMap, UrlConfigKeys.rankGetPlayerAchievementTopThreeCity, "/json/v2/cdn/achievement/get_player_achievement_topthree_city");
        putUrl(urlMap, UrlConfigKeys.singspaceGetPlayerInfo, "/json/v2/cdn/user/singspace/get_playerinfo");
        putUrl(urlMap, UrlConfigKeys.singspaceGetMyPlayerInfo, "/json/v2/user/singspace/get_my_playerinfo");
        putUrl(urlMap, UrlConfigKeys.songTopHotSongIndex, "/json/v2/cdn/topHotSongIndex");
        putUrl(urlMap, UrlConfigKeys.songAllHotSingerListV3, "/json/v2/cdn/all_hot_singer_list/v03");
        putUrl(urlMap, UrlConfigKeys.opusGetBannerList, "/json/v2/cdn/opus/get_banner_list");
        putUrl(urlMap, UrlConfigKeys.songNewSongIndex, "/json/v2/cdn/newSongIndex");
        putUrl(urlMap, UrlConfigKeys.songNewSongIndexV2, "/json/v2/cdn/newSongIndex/v02");
        // A full address appears here among relative paths. The order of these lines does not
        // group values by form, so whether a value is a full address or a path can only be told
        // from the string itself.
        putUrl(urlMap, UrlConfigKeys.lyricChorus, "http://lyrics.songapp.example/chorus");
        putUrl(urlMap, UrlConfigKeys.songGetKrcSegmentData, "/json/v2/cdn/get_krcsegment_data");
        putUrl(urlMap, UrlConfigKeys.opus8RelevantChorus, "/json/v2/opus/relevant_chorus_opus");
        putUrl(urlMap, UrlConfigKeys.opus8RelevantChorusCdn, "/json/v2/cdn/opus/relevant_chorus_opus");
        putUrl(urlMap, UrlConfigKeys.opus8DelMyChorus, "/json/v2/opus/del_my_chorus_opus");
        putUrl(urlMap, UrlConfigKeys.opus8TopRelevantChorus, "/json/v2/opus/top_relevant_chorus_opus");
        putUrl(urlMap, UrlConfigKeys.opus8CancelTopRelevantChorus, "/json/v2/opus/cancel_top_relevant_chorus_opus");
        putUrl(urlMap, UrlConfigKeys.friendsChorusOpus, "/json/v2/opus/get_chorus_friend_recommend_list");
        putUrl(urlMap, UrlConfigKeys.opus8HotChorus, "/json/v2/cdn/opus/hot_chorus_opus");
        putUrl(urlMap, UrlConfigKeys.starChorusSongList, "/json/v2/cdn/star_chorus_song_list");
        putUrl(urlMap, UrlConfigKeys.opus8GetChorusJoinmeOpusList, "/json/v2/opus/get_chorus_joinme_opuslist");
        putUrl(urlMap, UrlConfigKeys.opus8GetChorusList, "/json/v2/cdn/opus/get_chorus_opuslist");
        putUrl(urlMap, UrlConfigKeys.opus8GetMyChorusList, "/json/v2/opus/get_my_chorus_opuslist");
        putUrl(urlMap, UrlConfigKeys.opus8DelRelevantChorus, "/json/v2/opus/del_relevant_chorus_opus");
        // Values that end in an html page name go into the same map as the json paths. The map
        // holds plain Strings and records no kind, so what a value means depends only on the key
        // used to read it.
        putUrl(urlMap, UrlConfigKeys.staticChorus, "http://acsing.songapp.example/sing7/static/staticPub/mobile/KSongSwiper/views/index.html");
        putUrl(urlMap, UrlConfigKeys.opusChorusCollect, "/json/v2/opus/choruscollect.do");
        putUrl(urlMap, UrlConfigKeys.opusGetChorusJoinmeUnread, "/json/v2/opus/get_chorus_joinme_unread.do");
        putUrl(urlMap, UrlConfigKeys.inviteOpusChorus, "/json/v2/invite_opus_chorus");
        putUrl(urlMap, UrlConfigKeys.eventFollowingSingEventList, "/json/v2/event/following_sing_event_list");
        putUrl(urlMap, UrlConfigKeys.eventFollowingSingEventListV02, "/json/v2/event/following_sing_event_list_v02");
        putUrl(urlMap, UrlConfigKeys.songPitch, "/json/v2/cdn/song/song_pitch");
        putUrl(urlMap, UrlConfigKeys.songScoreRankOddsSetting, "/json/v2/cdn/song/score_rank_odds_setting");
        putUrl(urlMap, UrlConfigKeys.friendEventListV02, "/json/v2/event/friend_event_list/V02");
        putUrl(urlMap, UrlConfigKeys.friendGiftListV02, "/json/v2/event/friend_gift_list/V02");
        putUrl(urlMap, UrlConfigKeys.friendCommentListV02, "/json/v2/event/friend_comment_list/V02");
        putUrl(urlMap, UrlConfigKeys.adGetBanner, "/json/v2/cdn/ads/get_banner");
        putUrl(urlMap, UrlConfigKeys.adGetAccompany, "/json/v2/cdn/ads/get_accompany");
        putUrl(urlMap, UrlConfigKeys.adGetMicrophoneAdv, "/json/v2/cdn/web/get_microphone_adv");
        putUrl(urlMap, UrlConfigKeys.opus8GetHotOpusAllList, "/json/v2/cdn/opus/get_hot_opus_all_list");
        putUrl(urlMap, UrlConfigKeys.opus8GetHotOpusMonthList, "/json/v2/cdn/opus/get_hot_opus_month_list");
        putUrl(urlMap, UrlConfigKeys.opus8GetHotP2pOpusAllList, "/json/v2/cdn/opus/get_hot_p2p_opus_all_list");
        putUrl(urlMap, UrlConfigKeys.opus8GetHotP2pOpusMonthList, "/json/v2/cdn/opus/get_hot_p2p_opus_month_list");
        putUrl(urlMap, UrlConfigKeys.opus8GetNewListP2p, "/json/v2/cdn/opus/getNewOpusList/p2p");
        putUrl(urlMap, UrlConfigKeys.opus8GetHotOpusListP2p, "/json/v2/cdn/opus/get_hot_opus_list/p2p");
        putUrl(urlMap, UrlConfigKeys.opus8ShareOpusMessage, "/json/v2/share_opus_message");
        // The competition entries mix paths with and without the cdn segment. Each one is a
        // separate put under its own constant, so renaming a path here changes only the entry for
        // that one constant.
        putUrl(urlMap, UrlConfigKeys.competitionGetCompetitionInfo, "/json/v2/competition/get_competition_info");
        putUrl(urlMap, UrlConfigKeys.competitionToJudge, "/json/v2/cdn/competition/to_judge");
        putUrl(urlMap, UrlConfigKeys.competitionJudgeSelect, "/json/v2/competition/judge_select");
        putUrl(urlMap, UrlConfigKeys.competitionGetCompetitorInfo, "/json/v2/competition/get_competitor_info");
        putUrl(urlMap, UrlConfigKeys.competitionGetBannerList, "/json/v2/cdn/competition/get_banner_list");
        putUrl(urlMap, UrlConfigKeys.competitionGetJudgeInfo, "/json/v2/competition/get_judge_info");
        putUrl(urlMap, UrlConfigKeys.competitionGetMyJudgeList, "/json/v2/competition/get_my_judge_list");
        putUrl(urlMap, UrlConfigKeys.competitionGetCompetitorState, "/json/v2/competition/get_competitor_state");
        putUrl(urlMap, UrlConfigKeys.competitionGetMyCompetitionList, "/json/v2/competition/get_my_competition_list");
        putUrl(urlMap, UrlConfigKeys.competitionGetDayMvpList, "/json/v2/cdn/competition/get_day_mvp_list");
        putUrl(urlMap, UrlConfigKeys.competitionGetPlayerMonthMvpList, "/json/v2/cdn/competition/get_player_month_mvp_list");
        putUrl(urlMap, UrlConfigKeys.competitionGetWinningStreakList, "/json/v2/cdn/competition/get_winning_streak_list");
        putUrl(urlMap, UrlConfigKeys.competitionGetJudgeList, "/json/v2/cdn/competition/get_judge_list");
        putUrl(urlMap, UrlConfigKeys.staticGameRule, "http://acsing.songapp.example/sing7/static/staticPub/mobile/GameRule/views/index.html");
        putUrl(urlMap, UrlConfigKeys.competitionGetJudgeRedpoint, "/json/v2/competition/get_judge_redpoint");
        putUrl(urlMap, UrlConfigKeys.userGetPlayerRelations, "/json/v2/user/get_player_relations");
        putUrl(urlMap, UrlConfigKeys.competitionGetPkRank, "/json/v2/cdn/competition/get_pk_rank");
        putUrl(urlMap, UrlConfigKeys.competitionGetPkDetail, "/json/v2/cdn/competition/get_pk_detail");
        putUrl(urlMap, UrlConfigKeys.competitionGetNoticeList, "/json/v2/cdn/competition/get_notice_list");
        putUrl(urlMap, UrlConfigKeys.competitionGetHistoryRank, "/json/v2/cdn/competition/get_history_rank");
        putUrl(urlMap, UrlConfigKeys.competitionGetPkMatchDetail, "/json/v2/cdn/competition/get_pk_match_detail");
        putUrl(urlMap, UrlConfigKeys.competitionGetPkMatchDetailV02, "/json/v2/cdn/competition/get_pk_match_detail_v02");
        putUrl(urlMap, UrlConfigKeys.competitionGetJudgeDayRank, "/json/v2/cdn/competition/get_judge_day_rank");
        putUrl(urlMap, UrlConfigKeys.competitionGetDayMvpRecommendList, "/json/v2/cdn/competition/get_day_mvp_recommend_list");
        putUrl(urlMap, UrlConfigKeys.competitionGetSongMenu, "/json/v2/cdn/competition/get_song_menu");
        putUrl(urlMap, UrlConfigKeys.playerGetPlayerCompMedalHistory, "/json/v2/cdn/achievement/get_player_comp_medal_history");
        putUrl(urlMap, UrlConfigKeys.staticCmtRule, "http://acsing.songapp.example/sing7/static/staticPub/mobile/cmtRule/views/index.html");
        putUrl(urlMap, UrlConfigKeys.competitionGetMasks, "/json/v2/cdn/competition/get_masks");
        putUrl(urlMap, UrlConfigKeys.competitionGetPkingInfoV02, "/json/v2/competition/get_pking_info_v02");
        putUrl(urlMap, UrlConfigKeys.competitionGetOpusCompetitionInfo, "/json/v2/cdn/competition/get_opus_competition_info");
        // competitionGetDayJudgeSummaryCdn and competitionGetDayJudgeSummary are two lines apart
        // and differ only by the cdn segment. Each is read through its own constant, so a change
        // to one does not reach the other.
        putUrl(urlMap, UrlConfigKeys.competitionGetDayJudgeSummaryCdn, "/json/v2/cdn/competition/get_day_judge_summary");
        putUrl(urlMap, UrlConfigKeys.competitionGetDayJudgeDetail, "/json/v2/cdn/competition/get_day_judge_detail");
        putUrl(urlMap, UrlConfigKeys.competitionGetDayJudgeSummary, "/json/v2/competition/get_day_judge_summary");
        putUrl(urlMap, UrlConfigKeys.competitionThankForJudge, "/json/v2/competition/thank_for_judge");
        putUrl(urlMap, UrlConfigKeys.competitionFailOpusPlay, "/json/v2/competition/send/fail_opus_play");
        putUrl(urlMap, UrlConfigKeys.competitionGetStartPkRemindStatus, "/json/v2/competition/get_start_pk_remind_status");
        putUrl(urlMap, UrlConfigKeys.competitionListKcardSummary, "/json/v2/competition/list_kcard_summary");
        putUrl(urlMap, UrlConfigKeys.competitionUnpuckKcardToGiftWarehouse, "/json/v2/competition/unpuck_kcard_to_gift_warehouse");
        putUrl(urlMap, UrlConfigKeys.competitionListReleasableKcard, "/json/v2/competition/list_releasable_kcard");
        putUrl(urlMap, UrlConfigKeys.competitionGetPlayerVoteSummary, "/json/v2/competition/get_player_vote_summary");
        putUrl(urlMap, UrlConfigKeys.opusStatusV2, "/json/v2/opus/getOpusStatus");
        putUrl(urlMap, UrlConfigKeys.opus8GetFavoriteList, "/json/v2/opus/get_favorite_list");
        putUrl(urlMap, UrlConfigKeys.opus8AddFavorite, "/json/v2/opus/add_favorite");
        putUrl(urlMap, UrlConfigKeys.opus8DelFavorite, "/json/v2/opus/del_favorite");
        putUrl(urlMap, UrlConfigKeys.friendBlockPhoneContact, "/json/v2/friend/block_phone_contact");
        putUrl(urlMap, UrlConfigKeys.friendImportPhoneContacts, "/json/v2/friend/import_phone_contacts");
        putUrl(urlMap, UrlConfigKeys.friendGetPhoneContactsStatus, "/json/v2/friend/get_phone_contacts_status");
        putUrl(urlMap, UrlConfigKeys.friendUpdatePhoneContactsStatus, "/json/v2/friend/update_phone_contacts_status");
        // The withdraw-area constants here use two name prefixes, rank and recharge, while their
        // paths share one segment. The name prefix says nothing about the path, so look each value
        // up by its exact constant.
        putUrl(urlMap, UrlConfigKeys.rankGetUserKdou, "/json/v2/withdraw/get_user_kdou");
        putUrl(urlMap, UrlConfigKeys.rankSafeStep, "/json/v2/withdraw/safe_step");
        putUrl(urlMap, UrlConfigKeys.rechargeSaveByMobile, "/json/v2/withdraw/save_byMoblie");
        putUrl(urlMap, UrlConfigKeys.rechargeChangeByMobile, "/json/v2/withdraw/change_byMoblie");
        putUrl(urlMap, UrlConfigKeys.rechargeSaveMobilePhone, "/json/v2/withdraw/save_mobilephone");
        putUrl(urlMap, UrlConfigKeys.rechargeValidMobile, "/json/v2/withdraw/valid_mobile");
        putUrl(urlMap, UrlConfigKeys.rechargeSavePwd, "/json/v2/withdraw/save_pwd");
        putUrl(urlMap, UrlConfigKeys.rechargeChangePwd, "/json/v2/withdraw/change_pwd");
        putUrl(urlMap, UrlConfigKeys.rechargeZmxyGenerateSign, "/json/v2/withdraw/zmxyGenerateSign");
        putUrl(urlMap, UrlConfigKeys.rechargeWithdrawUnbundlingAlipayValid, "/json/v2/withdraw/withdraw_unbundling_alipay_valid");
        putUrl(urlMap, UrlConfigKeys.rechargeChangeKcoinNow, "/json/v2/withdraw/change_kcoin_now");
        putUrl(urlMap, UrlConfigKeys.rechargeWithdrawNow, "/json/v2/withdraw/withdraw_now");
        putUrl(urlMap, UrlConfigKeys.rechargeKcoinDetail, "/json/v2/withdraw/kcoin_detail");
        putUrl(urlMap, UrlConfigKeys.rechargeWithdrawDetailPage, "/json/v2/withdraw/withdraw_detail_page");
        putUrl(urlMap, UrlConfigKeys.rankGetKnumList, "/json/v2/withdraw/get_knum_list");
        putUrl(urlMap, UrlConfigKeys.rankGetUserExchangeList, "/json/v2/withdraw/get_user_exchange_list");
        putUrl(urlMap, UrlConfigKeys.rankGetUserWithdrawList, "/json/v2/withdraw/get_user_withdraw_list");
        putUrl(urlMap, UrlConfigKeys.rechargeChangeToKcoin, "/json/v2/withdraw/change_to_kcoin");
        putUrl(urlMap, UrlConfigKeys.rechargeValidWithdraw, "/json/v2/withdraw/valid_withdraw");
        putUrl(urlMap, UrlConfigKeys.rankGetFansContributionList, "/json/v2/cdn/withdraw/get_fans_contribution_list");
        putUrl(urlMap, UrlConfigKeys.rechargeHikeAlipayPage, "/json/v2/withdraw/hike_alipay_page");
        putUrl(urlMap, UrlConfigKeys.rechargeReturnAlipayInfo, "/json/v2/withdraw/return_alipay_info");
        putUrl(urlMap, UrlConfigKeys.rechargeRetrievePwd, "/json/v2/withdraw/retrieve_pwd");
        putUrl(urlMap, UrlConfigKeys.rechargeValidMobileOk, "/json/v2/withdraw/valid_mobile_ok");
        putUrl(urlMap, UrlConfigKeys.rechargeWithdrawalRule, "http://acsing.songapp.example/sing7/static/staticPub/mobile/KgRule/views/index.html");
        putUrl(urlMap, UrlConfigKeys.rechargeWithdrawBindingBankCard, "/json/v2/withdraw/binding_bank_card");
        putUrl(urlMap, UrlConfigKeys.rechargeWithdrawUnbundlingBankCard, "/json/v2/withdraw/unbindling_bank_card");
        putUrl(urlMap, UrlConfigKeys.rechargeGetWithdrawBankCardList, "/json/v2/cdn/withdraw/get_withdraw_bank_card_list");
        putUrl(urlMap, UrlConfigKeys.rechargeWithdrawGetCityOpusList, "/json/v2/cdn/withdraw/get_city_opus_list");
        // giftSendGiftV2 and giftListV2 sit far from giftSendGift and giftList. Both the old and
        // the new forms are written, and changing one form leaves the other as it was.
        putUrl(urlMap, UrlConfigKeys.giftSingleDevoteList, "/json/v2/gift/single_devote_list");
        putUrl(urlMap, UrlConfigKeys.giftSendGiftV2, "/json/v2/send_gift_v2");
        putUrl(urlMap, UrlConfigKeys.giftListV2, "/json/v2/cdn/gift/list_v2");
        putUrl(urlMap, UrlConfigKeys.rankPersonalizedRecommendation, "/json/v2/song/personalized_recommendation");
        putUrl(urlMap, UrlConfigKeys.staticOppoPermissions, "http://acsing.songapp.example/sing7/static/staticPub/mobile/oppo/views/index.html");
        putUrl(urlMap, UrlConfigKeys.songGetKtvHotSearch, "/json/v2/cdn/get_ktv_hot_search");
        putUrl(urlMap, UrlConfigKeys.eventPlayerForwardEventV02, "/json/v2/event/player_forward_event/v02");
        putUrl(urlMap, UrlConfigKeys.eventOthersPlayerForwardEventV02, "/json/v2/event/others_player_forward_event/v02");
        putUrl(urlMap, UrlConfigKeys.songFeedBack, "/json/v2/song/feed_back");
        putUrl(urlMap, UrlConfigKeys.songIntop1w, "/json/v2/cdn/intop1w");
        putUrl(urlMap, UrlConfigKeys.accompanyClassify, "/json/v2/cdn/accompanyclassify/index");
        putUrl(urlMap, UrlConfigKeys.accompanyClassifyList, "/json/v2/cdn/accompanyclassify/list");
        putUrl(urlMap, UrlConfigKeys.accompanyClassifyInfo, "/json/v2/cdn/accompanyclassify/info");
        // Like the values with a leading sing7 segment, these paths start with an extra segment
        // before json. Each is still one whole string stored under one key.
        putUrl(urlMap, UrlConfigKeys.eventFriendEventListV3, "/friendfeed/json/v2/event/module/friend_event_list/V03");
        putUrl(urlMap, UrlConfigKeys.eventFriendListV04, "/friendfeed/json/v2/event/module/friend_event_list/V04");
        // Full addresses again, stored as written next to the relative paths around them. A reader
        // of these keys gets the full string with its scheme and host.
        putUrl(urlMap, UrlConfigKeys.ucenterGetPhotos, "http://usercenter.songapp.example/v1/get_photos");
        putUrl(urlMap, UrlConfigKeys.ucenterDelPhotos, "http://usercenter.songapp.example/v1/del_photos");
        // neighGetTangInfo uses a shorter name prefix than the neighbor entries after it. The
        // constant is used as it stands, and only its key string decides where the value goes in
        // the map.
        putUrl(urlMap, UrlConfigKeys.neighGetTangInfo, "/json/v2/lbs/module/get_tang_info");
        putUrl(urlMap, UrlConfigKeys.neighborGetTangRegisterRecordList, "/json/v2/cdn/lbs/module/get_tang_register_record_list");
        putUrl(urlMap, UrlConfigKeys.neighborGetTangRegisterRecordListV02, "/json/v2/cdn/lbs/module/get_tang_register_record_list_v02");
        putUrl(urlMap, UrlConfigKeys.neighborGetTangRegisterRecordListV02Src, "/json/v2/lbs/module/get_tang_register_record_list_v02");
        putUrl(urlMap, UrlConfigKeys.neighborGetTangRegisterTotalList, "/json/v2/cdn/lbs/module/get_tang_register_total_list");
        putUrl(urlMap, UrlConfigKeys.neighborGetTangInfoList, "/json/v2/cdn/lbs/module/get_tang_info_list");
        putUrl(urlMap, UrlConfigKeys.neighborGetTangInfoListSrc, "/json/v2/lbs/module/get_tang_info_list");
        putUrl(urlMap, UrlConfigKeys.neighborSetTopTangFeed, "/json/v2/lbs/module/set_top_tang_feed");
        putUrl(urlMap, UrlConfigKeys.neighborSetTangShuo, "/json/v2/lbs/module/set_tang_shuo");
        putUrl(urlMap, UrlConfigKeys.neighborSetTangOpus, "/json/v2/lbs/module/set_tang_opus");
        putUrl(urlMap, UrlConfigKeys.neighborSetTangShowSong, "/json/v2/lbs/module/set_tang_show_song");
        putUrl(urlMap, UrlConfigKeys.neighborGetTangOpus, "/json/v2/lbs/module/get_tang_opus");
        putUrl(urlMap, UrlConfigKeys.neighborGetLbsEventList, "/json/v2/cdn/lbs/module/get_lbs_event_list");
        putUrl(urlMap, UrlConfigKeys.neighborGetLbsEventListV02, "/json/v2/cdn/lbs/module/get_lbs_event_list_v02");
        putUrl(urlMap, UrlConfigKeys.neighborGetOpusRegisterRecord, "/json/v2/lbs/module/get_opus_register_record");
        putUrl(urlMap, UrlConfigKeys.neighborGetTangDelOpusPrompt, "/json/v2/lbs/module/get_tang_del_opus_prompt");
        putUrl(urlMap, UrlConfigKeys.neighborGetUploadTangInfo, "/json/v2/lbs/module/get_upload_tang_info");
        putUrl(urlMap, UrlConfigKeys.staticChurchRule, "http://acsing.songapp.example/sing7/static/staticPub/mobile/church/views/index.html");
        putUrl(urlMap, UrlConfigKeys.staticChurchRankRule, "http://acsing.songapp.example/sing7/static/staticPub/mobile/church/views/rule.html");
        putUrl(urlMap, UrlConfigKeys.neighborGetLbsGiftOpusListV03, "/json/v2/lbs/module/get_lbs_gift_opus_list/v03");
        // The liveroom entries follow the same rule of one put per constant. Writing them relies
        // on urlMap still being the non-null map that initUrls checked, or the map the caller
        // passed in directly.
        putUrl(urlMap, UrlConfigKeys.liveroomGetPushStream, "/json/v2/liveroom/get_push_stream");
        // A full address sits among the liveroom paths. It is stored unchanged, so a reader of
        // this key gets a complete address rather than a path.
        putUrl(urlMap, UrlConfigKeys.liveroomGetMultiKtvStreamAddr, "http://service.ktv.songapp.example/video/ktv/live/getmultiktvstreamaddr.json");
        putUrl(urlMap, UrlConfigKeys.liveroomGetRoomInfoList, "json/v2/cdn/liveroom/get_roominfo_list");
        putUrl(urlMap, UrlConfigKeys.liveroomAnchorOffRoom, "json/v2/liveroom/anchor_off_room");
        putUrl(urlMap, UrlConfigKeys.liveroomGetRoomInfo, "json/v2/cdn/liveroom/get_roominfo");
        putUrl(urlMap, UrlConfigKeys.liveroomEnterRoom, "json/v2/cdn/liveroom/enter_room");
        putUrl(urlMap, UrlConfigKeys.liveroomBanPlayer, "json/v2/liveroom/ban_player");
        putUrl(urlMap, UrlConfigKeys.liveroomCreateLiveroom, "json/v2/liveroom/create_liveroom");
        putUrl(urlMap, UrlConfigKeys.liveroomGetSongDemandList, "json/v2/cdn/liveroom/get_song_demand_list");
        putUrl(urlMap, UrlConfigKeys.liveroomSetSongDemandList, "json/v2/liveroom/set_song_demand_list");
        putUrl(urlMap, UrlConfigKeys.liveroomDelDemandSong, "json/v2/liveroom/del_demand_song");
        putUrl(urlMap, UrlConfigKeys.liveroomAnchorGetDemandList, "/json/v2/cdn/liveroom/anchor_get_demand_list");
        putUrl(urlMap, UrlConfigKeys.liveroomPlayerGetDemandList, "/json/v2/cdn/liveroom/player_get_demand_list");
        putUrl(urlMap, UrlConfigKeys.liveroomGetSelfDemandList, "/json/v2/cdn/liveroom/get_self_demand_list");
        putUrl(urlMap, UrlConfigKeys.liveroomDealDemandSong, "/json/v2/liveroom/deal_demand_song");
        putUrl(urlMap, UrlConfigKeys.liveroomDemandSong, "/json/v2/liveroom/demand_song");
        putUrl(urlMap, UrlConfigKeys.liveroomGetRoomViewers, "/json/v2/cdn/liveroom/get_room_viewers");
        putUrl(urlMap, UrlConfigKeys.liveroomGetGiftRanks, "/json/v2/cdn/liveroom/get_gift_ranks");
        putUrl(urlMap, UrlConfigKeys.liveroomSendGift, "/json/v2/liveroom/send_gift");
        putUrl(urlMap, UrlConfigKeys.liveroomReportLiveroom, "/json/v2/liveroom/report_liveroom");
        putUrl(urlMap, UrlConfigKeys.liveroomAddAnchorSingedSong, "/json/v2/liveroom/add_anchor_singed_song");
        putUrl(urlMap, UrlConfigKeys.liveroomGetAnchorSingedSong, "/json/v2/cdn/liveroom/get_anchor_singed_song");
        putUrl(urlMap, UrlConfigKeys.liveroomShareLiveroom, "/json/v2/cdn/liveroom/share_liveroom");
        // Another html page value among the json paths. It is written under its own constant in
        // the same pass, with the same overwrite rule as every other put.
        putUrl(urlMap, UrlConfigKeys.staticCreateLiveroomRule, "http://acsing.songapp.example/sing7/static/staticPub/mobile/kglive/views/rule.html");
        putUrl(urlMap, UrlConfigKeys.liveroomCheckPlayerLiving, "/json/v2/cdn/liveroom/check_player_living");
        putUrl(urlMap, UrlConfigKeys.liveroomCheckPlayerCertificationInfo, "/json/v2/cdn/liveroom/check_player_certification_info");
        // Last write of the fixed series. After it returns, initUrls sets the flag. If this or any
        // earlier put throws, the method ends early and the entries written before the failure
        // stay in the map.
        putUrl(urlMap, UrlConfigKeys.liveroomSaveCertificationManCheckInfo, "/json/v2/liveroom/save_certification_man_check_info");
    }
}
