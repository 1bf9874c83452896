/*
 * Declares configuration keys as public static final constants, each built from one dotted name
 * string. Most strings carry a .url. segment; a few, such as the upload size and time entries, do
 * not. The first run of fields creates new ConfigKey objects. The block after the existing doc
 * comment mostly re-exports keys from that run or from KtvConfigKeys under upper-case names, so
 * two names often hold one object. Every field is assigned during this class's static
 * initialization, in the order written, and the final modifier keeps each reference fixed after
 * that.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeyHolder;

/**
 * Implements ConfigKeyHolder but declares no methods, which only compiles if that interface has no
 * abstract method to fill, so the class contributes nothing but its static fields. It is public,
 * non-final and has the implicit constructor, so it can be instantiated or extended, but an
 * instance carries no key state because every field is static.
 */
public class UrlConfigKeys implements ConfigKeyHolder {
    /**
     * Each key is created once, when the class first initializes. Reading any single field runs
     * every ConfigKey constructor here, in textual order, before the read returns. These three
     * lyric keys share the ktv.lyric.url prefix, which lyricReplyR, lyricReportV2 and lyricChorus
     * further down continue.
     */
    public static final ConfigKey lyricDefault = new ConfigKey("ktv.lyric.url.default");
    public static final ConfigKey lyricSearch = new ConfigKey("ktv.lyric.url.search");
    public static final ConfigKey lyricDownload = new ConfigKey("ktv.lyric.url.download");
    /**
     * The string is the only input to each ConfigKey, so it alone decides which entry a key names.
     * Renaming a Java field leaves the key unchanged, though every caller using the field would
     * need the new name.
     */
    public static final ConfigKey accompanyTracker = new ConfigKey("ktv.accompany.url.tracker");
    public static final ConfigKey opusTrackerKtv = new ConfigKey("ktv.opus.url.trackerktv");
    public static final ConfigKey opusUploadDdxc = new ConfigKey("ktv.opus.url.upload_ddxc");
    /**
     * Unlike its neighbours, this string has no .url. segment, and neither do the four ktv.param
     * strings that follow. The key text does not say what kind of value the entry holds.
     */
    public static final ConfigKey opusMaxUploadSize = new ConfigKey("ktv.opus.max_uploadsize");
    /**
     * The two initial-size keys differ only in the network segment, 2Gand3G against 4GandWIFI,
     * with the mixed case kept exactly as written. Nothing here links the pair, so choosing one
     * for a given network is left to the code that reads them.
     */
    public static final ConfigKey uploadInitSize2Gand3G = new ConfigKey("ktv.param.2Gand3G.uploadInitSize");
    public static final ConfigKey uploadInitSize4GandWifi = new ConfigKey("ktv.param.4GandWIFI.uploadInitSize");
    /**
     * uploadCeilTime and uploadFloorTime are separate, independently constructed keys, with
     * utilModuleUpdate written between them. Each initializer stands alone, so their order in the
     * class has no effect on their values.
     */
    public static final ConfigKey uploadCeilTime = new ConfigKey("ktv.param.upload.ceilTime");
    /**
     * This string starts with listen instead of ktv, as ucenterGetPhotos and ucenterDelPhotos do
     * further down. The prefix is only text inside the string, so moving the field to another
     * group changes nothing about the key.
     */
    public static final ConfigKey utilModuleUpdate = new ConfigKey("listen.utilmodule.url.update");
    public static final ConfigKey uploadFloorTime = new ConfigKey("ktv.param.upload.floorTime");
    public static final ConfigKey accompanySearchV2 = new ConfigKey("ktv.accompany.url.searchv2");
    public static final ConfigKey accompanySearchTips = new ConfigKey("ktv.accompany.url.searchtips");
    /**
     * The string ends in replyr with no version marker, unlike lyricReportV2 below, whose string
     * ends in reportv2.
     */
    public static final ConfigKey lyricReplyR = new ConfigKey("ktv.lyric.url.replyr");
    /**
     * searchplayerv2 sits under ktv.relation, while the three keys after it sit under ktv.user.
     * Grouping by field-name prefix and grouping by key prefix therefore do not always agree.
     */
    public static final ConfigKey relationSearchPlayerV2 = new ConfigKey("ktv.relation.url.searchplayerv2");
    public static final ConfigKey userUpdatePlayerDetailV2 = new ConfigKey("ktv.user.url.updateplayerdetailv2");
    public static final ConfigKey userGetPlayerDetailV2 = new ConfigKey("ktv.user.url.getplayerdetailv2");
    public static final ConfigKey userGetMyDetailV2 = new ConfigKey("ktv.user.url.getmydetailv2");
    public static final ConfigKey initInterestInfo = new ConfigKey("ktv.init.url.interestinfo");
    /**
     * photoAddV2, photoMyListV2 and photoPlayerListV2 are exposed again further down as
     * ADD_PLAYER_ALBUM, MY_PLAYER_ALBUM and PLAYER_ALBUM. Those aliases hold these very objects,
     * so replacing one of these initializers changes what both names refer to.
     */
    public static final ConfigKey photoAddV2 = new ConfigKey("ktv.photo.url.addv2");
    public static final ConfigKey photoDeleteV2 = new ConfigKey("ktv.photo.url.deletev2");
    public static final ConfigKey photoMyListV2 = new ConfigKey("ktv.photo.url.mylistv2");
    public static final ConfigKey photoPlayerListV2 = new ConfigKey("ktv.photo.url.playerlistv2");
    public static final ConfigKey photoGetUserAlbumList = new ConfigKey("ktv.photo.url.get_user_albumList");
    public static final ConfigKey photoReportV2 = new ConfigKey("ktv.photo.url.reportv2");
    public static final ConfigKey lyricReportV2 = new ConfigKey("ktv.lyric.url.reportv2");
    public static final ConfigKey starGetAnchorInfoV2 = new ConfigKey("ktv.star.url.getanchorinfov2");
    public static final ConfigKey opusMyInfoV2 = new ConfigKey("ktv.opus.url.myinfov2");
    /**
     * The V04 in the field name mirrors the _v04 in the string. Version markers are written
     * several ways across these keys (v2, _v2, v02, _v04), and each string must stay exactly as it
     * is, because any other spelling names a different entry.
     */
    public static final ConfigKey opusGetOpusInfoV04 = new ConfigKey("ktv.opus.url.get_opusinfo_v04");
    public static final ConfigKey opusPrivateInfoV2 = new ConfigKey("ktv.opus.url.privateinfov2");
    public static final ConfigKey opusOtherPlayerOpusListV2 = new ConfigKey("ktv.opus.url.otherplayeropuslistv2");
    public static final ConfigKey opusMyOpusListV2 = new ConfigKey("ktv.opus.url.myopuslistv2");
    /**
     * Keys under ktv.opus8 and under ktv.opus form two separate prefixes. For example, opusShareV2
     * sits under ktv.opus while opus8ShareV3 sits under ktv.opus8, although both field names
     * describe a share action.
     */
    public static final ConfigKey opus8GetMyOpusListForListen = new ConfigKey("ktv.opus8.url.get_my_opuslist_for_listen");
    public static final ConfigKey opus8GetMyOpusListV2 = new ConfigKey("ktv.opus8.url.get_my_opuslist_v2");
    public static final ConfigKey opus8GetOpusListV2 = new ConfigKey("ktv.opus8.url.get_opuslist_v2");
    public static final ConfigKey opusAddCommentV2 = new ConfigKey("ktv.opus.url.addcomment_v2");
    public static final ConfigKey opusDelComment = new ConfigKey("ktv.opus.url.delcomment");
    /**
     * The json marker here is fused into the last word, as in sysv2json below, while
     * opusPraiseStatusJson writes it after a dot as .json. Copy the exact form when adding a
     * similar key.
     */
    public static final ConfigKey opusCommentListV02Json = new ConfigKey("ktv.opus.url.commentlistv02json");
    public static final ConfigKey opusForwardCountV2 = new ConfigKey("ktv.opus.url.forwardcountv2");
    public static final ConfigKey opusShareV2 = new ConfigKey("ktv.opus.url.sharev2");
    /**
     * opus8ShareV3 and opus8ShareV4 are both declared, each as its own object. The field a caller
     * picks decides which entry is read, and the two are never aliased to each other here.
     */
    public static final ConfigKey opus8ShareV3 = new ConfigKey("ktv.opus8.url.share_v3");
    public static final ConfigKey opus8ShareV4 = new ConfigKey("ktv.opus8.url.share_v4");
    public static final ConfigKey opusPraiseV2 = new ConfigKey("ktv.opus.url.praise_v2");
    public static final ConfigKey opusPraiseListV2 = new ConfigKey("ktv.opus.url.praiselistv2");
    public static final ConfigKey opusPraiseStatusJson = new ConfigKey("ktv.opus.url.praisestatus.json");
    public static final ConfigKey opusForwardV2 = new ConfigKey("ktv.opus.url.forward_v2");
    /**
     * Chorus-list keys appear under both ktv.rank and ktv.opus8. rankGetChorusOpusList and
     * opus8GetP2pChorusOpusList are independent objects with no shared alias.
     */
    public static final ConfigKey rankGetChorusOpusList = new ConfigKey("ktv.rank.url.get_chorus_opus_list");
    public static final ConfigKey opus8GetP2pChorusOpusList = new ConfigKey("ktv.opus8.url.get_p2p_chorus_opus_list");
    public static final ConfigKey opusReferralListV2 = new ConfigKey("ktv.opus.url.referrallistv2");
    public static final ConfigKey opusNewOpusListV2 = new ConfigKey("ktv.opus.url.newopuslistv2");
    /**
     * City wealth keys come in pairs: a plain key and one ending in _cdn. The same pairing recurs
     * for gift top players, fans devote lists, player send lists, invite achievements, user song
     * lists and recharge config. Each half is a separate ConfigKey, so code that wants the cdn
     * form must name that field explicitly.
     */
    public static final ConfigKey cityPlayerWealth = new ConfigKey("ktv.city.url.player_city_wealth");
    public static final ConfigKey cityPlayerWealthCdn = new ConfigKey("ktv.city.url.player_city_wealth_cdn");
    public static final ConfigKey cityPlayerWealthList = new ConfigKey("ktv.city.url.player_city_wealth_list");
    public static final ConfigKey cityPlayerWealthListCdn = new ConfigKey("ktv.city.url.player_city_wealth_list_cdn");
    public static final ConfigKey opus8RecordListenV2 = new ConfigKey("ktv.opus8.url.record_listen_v2");
    public static final ConfigKey opusDelOpusV2 = new ConfigKey("ktv.opus.url.delopusv2");
    public static final ConfigKey opusDelForward = new ConfigKey("ktv.opus.url.del_forward");
    public static final ConfigKey opusReportOpusV2 = new ConfigKey("ktv.opus.url.reportopusv2");
    public static final ConfigKey opus8GetLbsGiftList02 = new ConfigKey("ktv.opus8.url.get_lbs_gift_list_02");
    public static final ConfigKey opus8GetHotlevelGiftList02 = new ConfigKey("ktv.opus8.url.get_hotlevel_gift_list_02");
    /**
     * The local prefix, used here and by localInviteGetInviteOpusStatus, replaces ktv at the front
     * of the string. These strings also join the final words with dots, as in
     * get.opus.praise.focus, rather than underscores.
     */
    public static final ConfigKey localOpusGetOpusPraiseFocus = new ConfigKey("local.opus.url.get.opus.praise.focus");
    public static final ConfigKey rankLbsGetCityGiftOpusList = new ConfigKey("ktv.rank.url.lbs_get_city_gift_opus_list");
    public static final ConfigKey rankLbsOpusHonorQuery = new ConfigKey("ktv.rank.url.lbs_opus_honor_query");
    public static final ConfigKey opusGetAppendInfo = new ConfigKey("ktv.opus.url.get_appendinfo");
    public static final ConfigKey opusGetThreeHotOpusList = new ConfigKey("ktv.opus.url.get_three_hot_opus_list");
    /**
     * get_appendinfo2_cdn has a 2 before the cdn marker, so it is not simply the cdn twin of
     * opusGetAppendInfo two lines up. The plain and cdn pair in this run is opusGetOpusHot with
     * opusGetOpusHotCdn.
     */
    public static final ConfigKey opusGetAppendInfo2Cdn = new ConfigKey("ktv.opus.url.get_appendinfo2_cdn");
    public static final ConfigKey opusGetOpusHotCdn = new ConfigKey("ktv.opus.url.get_opushot_cdn");
    public static final ConfigKey opusGetOpusHot = new ConfigKey("ktv.opus.url.get_opushot");
    public static final ConfigKey opusGetOpusLrc = new ConfigKey("ktv.opus.url.get_opuslrc");
    public static final ConfigKey friendEventListV2 = new ConfigKey("ktv.friend.url.eventlistv2");
    public static final ConfigKey opusPlayerForwardEventV2 = new ConfigKey("ktv.opus.url.playerforwardeventv2");
    public static final ConfigKey eventOthersPlayerForward = new ConfigKey("ktv.event.url.othersplayerforward");
    public static final ConfigKey starEventV2 = new ConfigKey("ktv.star.url.eventv2");
    public static final ConfigKey friendFocusListV02 = new ConfigKey("ktv.friend.url.focuslistv02");
    public static final ConfigKey friendMyFocusListV2 = new ConfigKey("ktv.friend.url.myfocuslistv2");
    public static final ConfigKey friendFansListV2 = new ConfigKey("ktv.friend.url.fanslistv2");
    public static final ConfigKey messageDelMyV2 = new ConfigKey("ktv.message.url.delmyv2");
    public static final ConfigKey messageMyV2 = new ConfigKey("ktv.message.url.myv2");
    public static final ConfigKey messageSysV2Json = new ConfigKey("ktv.message.url.sysv2json");
    public static final ConfigKey messageSendV2 = new ConfigKey("ktv.message.url.sendv2");
    /**
     * privateMessageChat lives under ktv.private.url, while the chat keys further down use
     * ktv.chat.url. Keys with private chat in their names are therefore split across two prefixes.
     */
    public static final ConfigKey privateMessageChat = new ConfigKey("ktv.private.url.message_chat");
    public static final ConfigKey songHotSingerV2 = new ConfigKey("ktv.song.url.hotsingerv2");
    public static final ConfigKey songAllHotSingerV2 = new ConfigKey("ktv.song.url.allhotsingerv2");
    public static final ConfigKey songAllSingerV2 = new ConfigKey("ktv.song.url.allsingerv2");
    public static final ConfigKey songKeywordV2 = new ConfigKey("ktv.song.url.keywordv2");
    public static final ConfigKey songSingerV2 = new ConfigKey("ktv.song.url.singerv2");
    public static final ConfigKey songGetSongHashStatus = new ConfigKey("ktv.song.url.get_song_hash_status");
    public static final ConfigKey songRecordV2 = new ConfigKey("ktv.song.url.recordv2");
    public static final ConfigKey songTopV2 = new ConfigKey("ktv.song.url.topv2");
    public static final ConfigKey themeCategoryV2 = new ConfigKey("ktv.theme.url.categoryv2");
    public static final ConfigKey themeInfoV2 = new ConfigKey("ktv.theme.url.infov2");
    public static final ConfigKey themeSongListV2 = new ConfigKey("ktv.theme.url.songlistv2");
    public static final ConfigKey songStatusV2 = new ConfigKey("ktv.song.url.statusv2");
    public static final ConfigKey songGenSongIdV2 = new ConfigKey("ktv.song.url.gensongidv2");
    public static final ConfigKey themeSongRecordV2 = new ConfigKey("ktv.theme.url.songrecordv2");
    public static final ConfigKey songHistoryThemeV2 = new ConfigKey("ktv.song.url.historythemev2");
    public static final ConfigKey songInfoV2 = new ConfigKey("ktv.song.url.infov2");
    public static final ConfigKey songNewHundred = new ConfigKey("ktv.song.url.newhundred");
    public static final ConfigKey giftList = new ConfigKey("ktv.gift.url.giftlist");
    public static final ConfigKey giftFreeGiftQuery = new ConfigKey("ktv.gift.url.freegiftquery");
    public static final ConfigKey kcoinGetBalance = new ConfigKey("ktv.kcoin.url.getbalance");
    public static final ConfigKey giftSendGift = new ConfigKey("ktv.gift.url.sendgift");
    public static final ConfigKey kcoinGetFree = new ConfigKey("ktv.kcoin.url.getfree");
    public static final ConfigKey versionCheckUpdate = new ConfigKey("ktv.version.url.checkupdate");
    /**
     * kcoinGetFree, kcoinGetFreeV2 and kcoinGetFreeCdnV2 are three distinct keys. This cdn variant
     * runs cdn and v2 together as getfreecdnv2, while the attach-info cdn key separates them with
     * underscores as cdn_v2.
     */
    public static final ConfigKey kcoinGetFreeCdnV2 = new ConfigKey("ktv.kcoin.url.getfreecdnv2");
    public static final ConfigKey kcoinGetFreeV2 = new ConfigKey("ktv.kcoin.url.getfreev2");
    public static final ConfigKey giftWarehouseList = new ConfigKey("ktv.gift.url.warehouse_list");
    public static final ConfigKey giftTopPlayerList = new ConfigKey("ktv.gift.url.topplayerlist");
    public static final ConfigKey giftTopPlayerListCdn = new ConfigKey("ktv.gift.url.topplayerlistcdn");
    public static final ConfigKey giftFansDevoteList = new ConfigKey("ktv.gift.url.fansdevotelist");
    public static final ConfigKey giftFansDevoteListCdn = new ConfigKey("ktv.gift.url.fansdevotelistcdn");
    public static final ConfigKey giftPlayerSendList = new ConfigKey("ktv.gift.url.playersendlist");
    public static final ConfigKey giftPlayerSendListCdn = new ConfigKey("ktv.gift.url.playersendlistcdn");
    /**
     * userInviteOpus and userGetPlayerInviteInfo sit under ktv.user rather than ktv.invite.url.
     * wholeInviteSongList and inviteNewOpusInfo drop the url segment altogether. A search by the
     * ktv.invite.url prefix alone therefore misses several keys with invite in their field names.
     */
    public static final ConfigKey userInviteOpus = new ConfigKey("ktv.user.url.inviteopus");
    public static final ConfigKey inviteOpusLottery = new ConfigKey("ktv.invite.url.opus_lottery");
    public static final ConfigKey userGetPlayerInviteInfo = new ConfigKey("ktv.user.url.getplayerinviteinfo");
    public static final ConfigKey userAddSong = new ConfigKey("ktv.user.url.addsong");
    public static final ConfigKey userDeleteSong = new ConfigKey("ktv.user.url.deletesong");
    public static final ConfigKey userSongList = new ConfigKey("ktv.user.url.songlist");
    public static final ConfigKey userSongListCdn = new ConfigKey("ktv.user.url.songlistcdn");
    public static final ConfigKey userCheckSong = new ConfigKey("ktv.user.url.checksong");
    public static final ConfigKey inviteType = new ConfigKey("ktv.invite.url.type");
    public static final ConfigKey inviteSetting = new ConfigKey("ktv.invite.url.setting");
    public static final ConfigKey inviteMessage = new ConfigKey("ktv.invite.url.message");
    public static final ConfigKey inviteMessageDel = new ConfigKey("ktv.invite.url.message_del");
    public static final ConfigKey inviteReject = new ConfigKey("ktv.invite.url.reject");
    public static final ConfigKey inviteAccept = new ConfigKey("ktv.invite.url.accept");
    public static final ConfigKey inviteAppeal = new ConfigKey("ktv.invite.url.appeal");
    public static final ConfigKey inviteRecord = new ConfigKey("ktv.invite.url.record");
    public static final ConfigKey inviteAchievementList = new ConfigKey("ktv.invite.url.achievement_list");
    public static final ConfigKey inviteAchievementListCdn = new ConfigKey("ktv.invite.url.achievement_list_cdn");
    public static final ConfigKey inviteAchievement = new ConfigKey("ktv.invite.url.achievement");
    public static final ConfigKey inviteAchievementCdn = new ConfigKey("ktv.invite.url.achievement_cdn");
    public static final ConfigKey inviteOpusInfoCdn = new ConfigKey("ktv.invite.url.opus_info_cdn");
    public static final ConfigKey inviteCheck = new ConfigKey("ktv.invite.url.check");
    public static final ConfigKey wholeInviteSongList = new ConfigKey("ktv.whole.invite.song.list");
    public static final ConfigKey inviteGetLbsPlayerList = new ConfigKey("ktv.invite.url.get_lbs_player_list");
    public static final ConfigKey localInviteGetInviteOpusStatus = new ConfigKey("local.invite.url.get.invite.opus.status");
    public static final ConfigKey inviteCredit = new ConfigKey("ktv.invite.url.credit");
    public static final ConfigKey inviteToWhom = new ConfigKey("ktv.invite.url.to_whom");
    public static final ConfigKey playerSingSongList = new ConfigKey("ktv.player.url.sing_song_list");
    public static final ConfigKey inviteOpusAllList = new ConfigKey("ktv.invite.url.opus_all_list");
    public static final ConfigKey inviteCdnOpusAllList = new ConfigKey("ktv.invite.url.cdn_opus_all_list");
    /**
     * The string spells expriy_status, while the field name spells Expiry. Only the string reaches
     * the ConfigKey, so the field could be renamed, but the string must stay as written to keep
     * naming the same entry.
     */
    public static final ConfigKey inviteExpiryStatus = new ConfigKey("ktv.invite.url.expriy_status");
    public static final ConfigKey userPlayerGetAllInfoNum = new ConfigKey("ktv.user.url.player_get_all_info_num");
    /**
     * player_get_attach_info has two more siblings below it, _v2 and _cdn_v2, each a separate
     * object. The alias block takes the cdn_v2 key for USER_ATTACH_INFO and the v2 key for
     * MY_USER_ATTACH_INFO, so those two names read different entries.
     */
    public static final ConfigKey userPlayerGetAttachInfo = new ConfigKey("ktv.user.url.player_get_attach_info");
    public static final ConfigKey userPlayerGetAllInfoNumV2 = new ConfigKey("ktv.user.url.player_get_all_info_num_v2");
    public static final ConfigKey userPlayerGetAttachInfoV2 = new ConfigKey("ktv.user.url.player_get_attach_info_v2");
    public static final ConfigKey userPlayerGetAttachInfoCdnV2 = new ConfigKey("ktv.user.url.player_get_attach_info_cdn_v2");
    /**
     * Recharge keys appear in two runs separated by other groups, both under ktv.recharge.url.
     * Where a field sits in the class has no effect on its value.
     */
    public static final ConfigKey rechargeByAlipay = new ConfigKey("ktv.recharge.url.byalipay");
    public static final ConfigKey rechargeOrderStatus = new ConfigKey("ktv.recharge.url.orderstatus");
    public static final ConfigKey rechargeChargeConfig = new ConfigKey("ktv.recharge.url.chargeconfig");
    public static final ConfigKey rechargeChargeConfigCdn = new ConfigKey("ktv.recharge.url.chargeconfigcdn");
    public static final ConfigKey rechargeRecord = new ConfigKey("ktv.recharge.url.record");
    public static final ConfigKey rechargeByUnionpay = new ConfigKey("ktv.recharge.url.byunionpay");
    public static final ConfigKey rechargeByPhoneCard = new ConfigKey("ktv.recharge.url.byphonecard");
    public static final ConfigKey rechargeWxApp = new ConfigKey("ktv.recharge.url.wxapp");
    public static final ConfigKey chatAllMymessageInfoList = new ConfigKey("ktv.chat.url.all_mymessage_info_list");
    public static final ConfigKey chatPrivateFlushInfo = new ConfigKey("ktv.chat.url.private_flush_info");
    public static final ConfigKey chatOwnMessagePrivateChat = new ConfigKey("ktv.chat.url.own_message_privatechat");
    public static final ConfigKey chatReportPrivateChat = new ConfigKey("ktv.chat.url.report_private_chat");
    public static final ConfigKey chatAllMymessageList = new ConfigKey("ktv.chat.url.all_mymessage_list");
    public static final ConfigKey inviteDetail = new ConfigKey("ktv.invite.url.detail");
    public static final ConfigKey chatDelGroupMessageList = new ConfigKey("ktv.chat.url.del_group_message_list");
    public static final ConfigKey chatDelIdentMessageInfo = new ConfigKey("ktv.chat.url.del_ident_message_info");
    public static final ConfigKey chatRankingMessageState = new ConfigKey("ktv.chat.url.ranking_message_state");
    public static final ConfigKey chatRankingMessageSetting = new ConfigKey("ktv.chat.url.ranking_message_setting");
    public static final ConfigKey inviteNewOpusInfo = new ConfigKey("ktv.invite.new.opus.info");
    public static final ConfigKey playerGetPlayerAchievement = new ConfigKey("ktv.player.url.get_player_achievement");
    public static final ConfigKey playerGetPlayerAchievementHistory = new ConfigKey("ktv.player.url.get_player_achievement_history");
    public static final ConfigKey rankGetPlayerAchievementTopThreeCity = new ConfigKey("ktv.rank.url.get_player_achievement_topthree_city");
    /**
     * Both singspace keys are plain, non-cdn strings, and they reappear below as PLAYER_INFO and
     * MY_PLAYER_INFO. The player-info aliases, unlike the attach-info aliases, do not differ in
     * cdn form.
     */
    public static final ConfigKey singspaceGetPlayerInfo = new ConfigKey("ktv.singspace.url.get_playerinfo");
    public static final ConfigKey singspaceGetMyPlayerInfo = new ConfigKey("ktv.singspace.url.get_my_playerinfo");
    public static final ConfigKey songTopHotSongIndex = new ConfigKey("ktv.song.url.top_hot_song_index");
    public static final ConfigKey songAllHotSingerListV3 = new ConfigKey("ktv.song.url.all_hot_singer_list_v3");
    public static final ConfigKey opusGetBannerList = new ConfigKey("ktv.opus.url.get_banner_list");
    public static final ConfigKey songNewSongIndex = new ConfigKey("ktv.song.url.new_song_index");
    public static final ConfigKey songNewSongIndexV2 = new ConfigKey("ktv.song.url.new_song_index_v2");
    /**
     * Relevant-chorus keys include a plain and a _cdn form plus top, cancel-top and delete
     * actions, each a separate ConfigKey. None of them is aliased later in the class.
     */
    public static final ConfigKey opus8RelevantChorus = new ConfigKey("ktv.opus8.url.relevant_chorus");
    public static final ConfigKey opus8RelevantChorusCdn = new ConfigKey("ktv.opus8.url.relevant_chorus_cdn");
    public static final ConfigKey opus8TopRelevantChorus = new ConfigKey("ktv.opus8.url.top_relevant_chorus");
    public static final ConfigKey opus8CancelTopRelevantChorus = new ConfigKey("ktv.opus8.url.cancel_top_relevant_chorus");
    public static final ConfigKey opus8DelMyChorus = new ConfigKey("ktv.opus8.url.del_my_chorus");
    public static final ConfigKey lyricChorus = new ConfigKey("ktv.lyric.url.chorus");
    public static final ConfigKey songGetKrcSegmentData = new ConfigKey("ktv.song.url.get_krcsegment_data");
    /**
     * This string uses underscores throughout and contains no dot, unlike every other string in
     * the class. The field name gives no hint of that form, so copy the string itself rather than
     * rebuilding it from the field name.
     */
    public static final ConfigKey friendsChorusOpus = new ConfigKey("ktv_url_friends_chorus_opus");
    public static final ConfigKey opus8HotChorus = new ConfigKey("ktv.opus8.url.hot_chorus");
    public static final ConfigKey starChorusSongList = new ConfigKey("ktv.star.url.chorus_song_list");
    public static final ConfigKey opus8GetChorusJoinmeOpusList = new ConfigKey("ktv.opus8.url.get_chorus_joinme_opuslist");
    public static final ConfigKey opus8GetChorusList = new ConfigKey("ktv.opus8.url.get_chorus_list");
    public static final ConfigKey opus8GetMyChorusList = new ConfigKey("ktv.opus8.url.get_my_chorus_list");
    public static final ConfigKey opus8DelRelevantChorus = new ConfigKey("ktv.opus8.url.del_relevant_chorus");
    /**
     * The ktv.static.url keys are scattered rather than grouped: here, then game_rule, cmt_rule,
     * oppo_permissions, and the church and create-liveroom rules. Only staticGameRule is reused
     * later, as UK_rule.
     */
    public static final ConfigKey staticChorus = new ConfigKey("ktv.static.url.chorus");
    public static final ConfigKey opusChorusCollect = new ConfigKey("ktv.opus.url.choruscollect");
    public static final ConfigKey opusGetChorusJoinmeUnread = new ConfigKey("ktv.opus.url.get_chorus_joinme_unread");
    public static final ConfigKey inviteOpusChorus = new ConfigKey("ktv.invite.url.invite_opus_chorus");
    public static final ConfigKey songPitch = new ConfigKey("ktv.song.url.song_pitch");
    /**
     * The following-sing event list exists in a plain and a _v02 form. The version appears only in
     * the string and field name, and the two keys are unrelated objects.
     */
    public static final ConfigKey eventFollowingSingEventList = new ConfigKey("ktv.event.url.following_sing_event_list");
    public static final ConfigKey eventFollowingSingEventListV02 = new ConfigKey("ktv.event.url.following_sing_event_list_v02");
    public static final ConfigKey songScoreRankOddsSetting = new ConfigKey("ktv.song.url.score_rank_odds_setting");
    public static final ConfigKey friendEventListV02 = new ConfigKey("ktv.friend.url.event_list_v02");
    public static final ConfigKey friendGiftListV02 = new ConfigKey("ktv.friend.url.gift_list_v02");
    public static final ConfigKey friendCommentListV02 = new ConfigKey("ktv.friend.url.comment_list_v02");
    public static final ConfigKey adGetBanner = new ConfigKey("ktv.ad.url.get_banner");
    public static final ConfigKey adGetAccompany = new ConfigKey("ktv.ad.url.get_accompany");
    public static final ConfigKey adGetMicrophoneAdv = new ConfigKey("ktv.ad.url.get_microphone_adv");
    public static final ConfigKey opus8GetNewListP2p = new ConfigKey("ktv.opus8.url.get_new_list_p2p");
    public static final ConfigKey opus8GetHotOpusListP2p = new ConfigKey("ktv.opus8.url.get_hot_opus_list_p2p");
    public static final ConfigKey opus8ShareOpusMessage = new ConfigKey("ktv.opus8.url.share_opus_message");
    public static final ConfigKey opus8GetHotOpusAllList = new ConfigKey("ktv.opus8.url.get_hot_opus_all_list");
    public static final ConfigKey opus8GetHotOpusMonthList = new ConfigKey("ktv.opus8.url.get_hot_opus_month_list");
    public static final ConfigKey opus8GetHotP2pOpusAllList = new ConfigKey("ktv.opus8.url.get_hot_p2p_opus_all_list");
    public static final ConfigKey opus8GetHotP2pOpusMonthList = new ConfigKey("ktv.opus8.url.get_hot_p2p_opus_month_list");
    /**
     * Several competition keys here have same-named counterparts in KtvConfigKeys under a
     * competitionUrl prefix, for example competitionToJudge against competitionUrlToJudge. The
     * alias block reads those KtvConfigKeys fields, not these.
     */
    public static final ConfigKey competitionGetCompetitionInfo = new ConfigKey("ktv.competition.url.get_competition_info");
    public static final ConfigKey competitionToJudge = new ConfigKey("ktv.competition.url.to_judge");
    public static final ConfigKey competitionJudgeSelect = new ConfigKey("ktv.competition.url.judge_select");
    public static final ConfigKey competitionGetCompetitorInfo = new ConfigKey("ktv.competition.url.get_competitor_info");
    public static final ConfigKey competitionGetBannerList = new ConfigKey("ktv.competition.url.get_banner_list");
    public static final ConfigKey competitionGetJudgeInfo = new ConfigKey("ktv.competition.url.get_judge_info");
    public static final ConfigKey competitionGetMyJudgeList = new ConfigKey("ktv.competition.url.get_my_judge_list");
    public static final ConfigKey competitionGetCompetitorState = new ConfigKey("ktv.competition.url.get_competitor_state");
    public static final ConfigKey competitionGetJudgeList = new ConfigKey("ktv.competition.url.get_judge_list");
    public static final ConfigKey competitionGetMyCompetitionList = new ConfigKey("ktv.competition.url.get_my_competition_list");
    public static final ConfigKey competitionGetDayMvpList = new ConfigKey("ktv.competition.url.get_day_mvp_list");
    public static final ConfigKey competitionGetPlayerMonthMvpList = new ConfigKey("ktv.competition.url.get_player_month_mvp_list");
    public static final ConfigKey competitionGetWinningStreakList = new ConfigKey("ktv.competition.url.get_winning_streak_list");
    /**
     * staticGameRule is built from ktv.static.url.game_rule and later aliased as UK_rule, so both
     * names hold one object and UK_rule == staticGameRule is true. That alias works only because
     * it comes after this line. A simple-name reference placed above would not compile, and a
     * qualified UrlConfigKeys.staticGameRule placed above would store null, since static fields
     * are assigned in textual order.
     */
    public static final ConfigKey staticGameRule = new ConfigKey("ktv.static.url.game_rule");
    public static final ConfigKey competitionGetJudgeRedpoint = new ConfigKey("ktv.competition.url.get_judge_redpoint");
    /**
     * userGetPlayerRelations sits among the competition keys and is re-exported as
     * JUDGES_RELATIONS, taken from this field rather than from KtvConfigKeys.
     */
    public static final ConfigKey userGetPlayerRelations = new ConfigKey("ktv.user.url.get_player_relations");
    public static final ConfigKey competitionGetPkRank = new ConfigKey("ktv.competition.url.get_pk_rank");
    public static final ConfigKey competitionGetHistoryRank = new ConfigKey("ktv.competition.url.get_history_rank");
    public static final ConfigKey competitionGetPkDetail = new ConfigKey("ktv.competition.url.get_pk_detail");
    public static final ConfigKey competitionGetNoticeList = new ConfigKey("ktv.competition.url.get_notice_list");
    public static final ConfigKey competitionGetPkMatchDetail = new ConfigKey("ktv.competition.url.get_pk_match_detail");
    /**
     * get_pk_match_detail and get_pk_match_detail_v02 are both kept as separate keys, and neither
     * is aliased below.
     */
    public static final ConfigKey competitionGetPkMatchDetailV02 = new ConfigKey("ktv.competition.url.get_pk_match_detail_v02");
    public static final ConfigKey competitionGetJudgeDayRank = new ConfigKey("ktv.competition.url.get_judge_day_rank");
    public static final ConfigKey competitionGetDayMvpRecommendList = new ConfigKey("ktv.competition.url.get_day_mvp_recommend_list");
    public static final ConfigKey competitionGetSongMenu = new ConfigKey("ktv.competition.url.get_song_menu");
    public static final ConfigKey playerGetPlayerCompMedalHistory = new ConfigKey("ktv.player.url.get_player_comp_medal_history");
    public static final ConfigKey staticCmtRule = new ConfigKey("ktv.static.url.cmt_rule");
    public static final ConfigKey competitionGetMasks = new ConfigKey("ktv.competition.url.get_masks");
    public static final ConfigKey competitionThankForJudge = new ConfigKey("ktv.competition.url.thank_for_judge");
    /**
     * opusStatusV2 is a local key. The OPUS_STATUS alias does not point here but at
     * KtvConfigKeys.opusStatus, so the two names can refer to different entries.
     */
    public static final ConfigKey opusStatusV2 = new ConfigKey("ktv.opus.url.opusstatusv2");
    public static final ConfigKey opus8AddFavorite = new ConfigKey("ktv.opus8.url.add_favorite");
    public static final ConfigKey opus8DelFavorite = new ConfigKey("ktv.opus8.url.del_favorite");
    public static final ConfigKey opus8GetFavoriteList = new ConfigKey("ktv.opus8.url.get_favorite_list");
    public static final ConfigKey opusSearchOpusRec = new ConfigKey("ktv.opus.url.search_opus_rec");
    public static final ConfigKey friendBlockPhoneContact = new ConfigKey("ktv.friend.url.block_phone_contact");
    public static final ConfigKey friendImportPhoneContacts = new ConfigKey("ktv.friend.url.import_phone_contacts");
    public static final ConfigKey friendGetPhoneContactsStatus = new ConfigKey("ktv.friend.url.get_phone_contacts_status");
    public static final ConfigKey friendUpdatePhoneContactsStatus = new ConfigKey("ktv.friend.url.update_phone_contacts_status");
    public static final ConfigKey rankGetUserKdou = new ConfigKey("ktv.rank.url.get_user_kdou");
    public static final ConfigKey rankSafeStep = new ConfigKey("ktv.rank.url.safe_step");
    /**
     * The string reads save_by_moblie, while change_by_mobile on the next line spells the word the
     * other way. One string cannot be derived from the other by swapping the verb; each is kept
     * exactly as written.
     */
    public static final ConfigKey rechargeSaveByMobile = new ConfigKey("ktv.recharge.url.save_by_moblie");
    public static final ConfigKey rechargeChangeByMobile = new ConfigKey("ktv.recharge.url.change_by_mobile");
    public static final ConfigKey rechargeSaveMobilePhone = new ConfigKey("ktv.recharge.url.save_mobilephone");
    public static final ConfigKey rechargeValidMobile = new ConfigKey("ktv.recharge.url.valid_mobile");
    public static final ConfigKey rechargeSavePwd = new ConfigKey("ktv.recharge.url.save_pwd");
    public static final ConfigKey rechargeChangePwd = new ConfigKey("ktv.recharge.url.change_pwd");
    public static final ConfigKey rechargeZmxyGenerateSign = new ConfigKey("ktv.recharge.url.zmxy_generate_sign");
    public static final ConfigKey rechargeWithdrawUnbundlingAlipayValid = new ConfigKey("ktv.recharge.url.withdraw_unbundling_alipay_valid");
    public static final ConfigKey rechargeChangeKcoinNow = new ConfigKey("ktv.recharge.url.change_kcoin_now");
    public static final ConfigKey rechargeWithdrawNow = new ConfigKey("ktv.recharge.url.withdraw_now");
    public static final ConfigKey rechargeKcoinDetail = new ConfigKey("ktv.recharge.url.kcoin_detail");
    public static final ConfigKey rechargeWithdrawDetailPage = new ConfigKey("ktv.recharge.url.withdraw_detail_page");
    public static final ConfigKey rankGetKnumList = new ConfigKey("ktv.rank.url.get_knum_list");
    public static final ConfigKey rankGetUserExchangeList = new ConfigKey("ktv.rank.url.get_user_exchange_list");
    public static final ConfigKey rankGetUserWithdrawList = new ConfigKey("ktv.rank.url.get_user_withdraw_list");
    public static final ConfigKey rechargeChangeToKcoin = new ConfigKey("ktv.recharge.url.change_to_kcoin");
    public static final ConfigKey rechargeValidWithdraw = new ConfigKey("ktv.recharge.url.valid_withdraw");
    public static final ConfigKey rankGetFansContributionList = new ConfigKey("ktv.rank.url.get_fans_contribution_list");
    public static final ConfigKey rechargeHikeAlipayPage = new ConfigKey("ktv.recharge.url.hike_alipay_page");
    public static final ConfigKey rechargeReturnAlipayInfo = new ConfigKey("ktv.recharge.url.return_alipay_info");
    public static final ConfigKey rechargeRetrievePwd = new ConfigKey("ktv.recharge.url.retrieve_pwd");
    public static final ConfigKey rechargeValidMobileOk = new ConfigKey("ktv.recharge.url.valid_mobile_ok");
    public static final ConfigKey rechargeWithdrawalRule = new ConfigKey("ktv.recharge.url.withdrawal_rule");
    public static final ConfigKey rechargeWithdrawBindingBankCard = new ConfigKey("ktv.recharge.url.withdraw_binding_bank_card");
    /**
     * The string reads withdraw_unbindling_bank_card, while the field says Unbundling and
     * rechargeWithdrawUnbundlingAlipayValid's string says unbundling. Each string is kept verbatim
     * because the text decides the entry.
     */
    public static final ConfigKey rechargeWithdrawUnbundlingBankCard = new ConfigKey("ktv.recharge.url.withdraw_unbindling_bank_card");
    public static final ConfigKey rechargeGetWithdrawBankCardList = new ConfigKey("ktv.recharge.url.get_withdraw_bank_card_list");
    public static final ConfigKey rechargeWithdrawGetCityOpusList = new ConfigKey("ktv.recharge.url.withdraw_get_city_opus_list");
    /**
     * giftSendGiftV2 and giftListV2 write their version as _v2, while giftSendGift and giftList
     * above have no version. Each of the four is its own key.
     */
    public static final ConfigKey giftSendGiftV2 = new ConfigKey("ktv.gift.url.send_gift_v2");
    public static final ConfigKey giftListV2 = new ConfigKey("ktv.gift.url.list_v2");
    public static final ConfigKey giftSingleDevoteList = new ConfigKey("ktv.gift.url.single_devote_list");
    public static final ConfigKey rankPersonalizedRecommendation = new ConfigKey("ktv.rank.url.personalized_recommendation");
    public static final ConfigKey competitionGetPkingInfoV02 = new ConfigKey("ktv.competition.url.get_pking_info_v02");
    public static final ConfigKey competitionGetOpusCompetitionInfo = new ConfigKey("ktv.competition.url.get_opus_competition_info");
    public static final ConfigKey competitionGetDayJudgeSummaryCdn = new ConfigKey("ktv.competition.url.get_day_judge_summary_cdn");
    public static final ConfigKey competitionGetDayJudgeDetail = new ConfigKey("ktv.competition.url.get_day_judge_detail");
    public static final ConfigKey competitionGetDayJudgeSummary = new ConfigKey("ktv.competition.url.get_day_judge_summary");
    public static final ConfigKey competitionFailOpusPlay = new ConfigKey("ktv.competition.url.fail_opus_play");
    public static final ConfigKey competitionGetStartPkRemindStatus = new ConfigKey("ktv.competition.url.get_start_pk_remind_status");
    public static final ConfigKey competitionListKcardSummary = new ConfigKey("ktv.competition.url.list_kcard_summary");
    /**
     * The string's unpuck spelling is kept exactly. USE_KCARD further down refers to a
     * KtvConfigKeys field whose name carries the same spelling.
     */
    public static final ConfigKey competitionUnpuckKcardToGiftWarehouse = new ConfigKey("ktv.competition.url.unpuck_kcard_to_gift_warehouse");
    public static final ConfigKey competitionListReleasableKcard = new ConfigKey("ktv.competition.url.list_releasable_kcard");
    public static final ConfigKey competitionGetPlayerVoteSummary = new ConfigKey("ktv.competition.url.get_player_vote_summary");
    public static final ConfigKey eventPlayerForwardEventV02 = new ConfigKey("ktv.event.url.player_forward_event_v02");
    public static final ConfigKey eventOthersPlayerForwardEventV02 = new ConfigKey("ktv.event.url.others_player_forward_event_v02");
    public static final ConfigKey staticOppoPermissions = new ConfigKey("ktv.static.url.oppo_permissions");
    public static final ConfigKey songGetKtvHotSearch = new ConfigKey("ktv.song.url.get_ktv_hot_search");
    public static final ConfigKey appAccCheck = new ConfigKey("ktv.app.accCheck");
    public static final ConfigKey ucenterGetPhotos = new ConfigKey("listen.ucenter.url.get_photos");
    public static final ConfigKey ucenterDelPhotos = new ConfigKey("listen.ucenter.url.del_photos");
    public static final ConfigKey songIntop1w = new ConfigKey("ktv.song.url.intop1w");
    public static final ConfigKey songFeedBack = new ConfigKey("ktv.song.url.feed_back");
    public static final ConfigKey accompanyClassify = new ConfigKey("ktv.accompany.url.classify");
    public static final ConfigKey accompanyClassifyList = new ConfigKey("ktv.accompany.url.classify_list");
    public static final ConfigKey accompanyClassifyInfo = new ConfigKey("ktv.accompany.url.classify_info");
    /**
     * Keys with friend and event in their names are spread across ktv.friend (eventlistv2,
     * event_list_v02) and ktv.event (friend_event_list_v3, friend_list_v04), each an independent
     * object.
     */
    public static final ConfigKey eventFriendEventListV3 = new ConfigKey("ktv.event.url.friend_event_list_v3");
    public static final ConfigKey eventFriendListV04 = new ConfigKey("ktv.event.url.friend_list_v04");
    /**
     * The live-room keys run from here to liveroomCheckPlayerLiving. Two more live-room
     * certification keys come at the end of this run, after the neighbor group.
     */
    public static final ConfigKey liveroomGetPushStream = new ConfigKey("ktv.liveroom.url.get_push_stream");
    public static final ConfigKey liveroomGetMultiKtvStreamAddr = new ConfigKey("ktv.liveroom.url.getmultiktvstreamaddr");
    public static final ConfigKey liveroomGetRoomInfoList = new ConfigKey("ktv.liveroom.url.get_roominfo_list");
    public static final ConfigKey liveroomAnchorOffRoom = new ConfigKey("ktv.liveroom.url.anchor_off_room");
    public static final ConfigKey liveroomGetRoomViewers = new ConfigKey("ktv.liveroom.url.get_room_viewers");
    public static final ConfigKey liveroomGetRoomInfo = new ConfigKey("ktv.liveroom.url.get_roominfo");
    public static final ConfigKey liveroomEnterRoom = new ConfigKey("ktv.liveroom.url.enter_room");
    public static final ConfigKey liveroomBanPlayer = new ConfigKey("ktv.liveroom.url.ban_player");
    public static final ConfigKey liveroomCreateLiveroom = new ConfigKey("ktv.liveroom.url.create_liveroom");
    public static final ConfigKey liveroomGetSongDemandList = new ConfigKey("ktv.liveroom.url.get_song_demand_list");
    public static final ConfigKey liveroomSetSongDemandList = new ConfigKey("ktv.liveroom.url.set_song_demand_list");
    public static final ConfigKey liveroomDelDemandSong = new ConfigKey("ktv.liveroom.url.del_demand_song");
    public static final ConfigKey liveroomDemandSong = new ConfigKey("ktv.liveroom.url.demand_song");
    public static final ConfigKey liveroomDealDemandSong = new ConfigKey("ktv.liveroom.url.deal_demand_song");
    public static final ConfigKey liveroomAnchorGetDemandList = new ConfigKey("ktv.liveroom.url.anchor_get_demand_list");
    public static final ConfigKey liveroomPlayerGetDemandList = new ConfigKey("ktv.liveroom.url.player_get_demand_list");
    public static final ConfigKey liveroomGetSelfDemandList = new ConfigKey("ktv.liveroom.url.get_self_demand_list");
    public static final ConfigKey liveroomGetGiftRanks = new ConfigKey("ktv.liveroom.url.get_gift_ranks");
    public static final ConfigKey liveroomSendGift = new ConfigKey("ktv.liveroom.url.send_gift");
    public static final ConfigKey liveroomReportLiveroom = new ConfigKey("ktv.liveroom.url.report_liveroom");
    public static final ConfigKey liveroomAddAnchorSingedSong = new ConfigKey("ktv.liveroom.url.add_anchor_singed_song");
    public static final ConfigKey liveroomGetAnchorSingedSong = new ConfigKey("ktv.liveroom.url.get_anchor_singed_song");
    public static final ConfigKey liveroomShareLiveroom = new ConfigKey("ktv.liveroom.url.share_liveroom");
    public static final ConfigKey staticCreateLiveroomRule = new ConfigKey("ktv.static.url.create_liveroom_rule");
    public static final ConfigKey liveroomCheckPlayerLiving = new ConfigKey("ktv.liveroom.url.check_player_living");
    /**
     * neighGetTangInfo uses the ktv.neigh prefix, while the rest of this group uses ktv.neighbor.
     * The short form is part of the string and must be copied as is.
     */
    public static final ConfigKey neighGetTangInfo = new ConfigKey("ktv.neigh.url.get_tang_info");
    public static final ConfigKey neighborGetTangRegisterRecordList = new ConfigKey("ktv.neighbor.url.get_tang_register_record_list");
    public static final ConfigKey neighborGetTangRegisterRecordListV02 = new ConfigKey("ktv.neighbor.url.get_tang_register_record_list_v02");
    /**
     * The _src keys are separate from their unsuffixed forms. get_tang_register_record_list_v02
     * and its _src twin are two keys, and so are get_tang_info_list and get_tang_info_list_src.
     */
    public static final ConfigKey neighborGetTangRegisterRecordListV02Src = new ConfigKey("ktv.neighbor.url.get_tang_register_record_list_v02_src");
    public static final ConfigKey neighborGetTangRegisterTotalList = new ConfigKey("ktv.neighbor.url.get_tang_register_total_list");
    public static final ConfigKey neighborGetTangInfoList = new ConfigKey("ktv.neighbor.url.get_tang_info_list");
    public static final ConfigKey neighborGetTangInfoListSrc = new ConfigKey("ktv.neighbor.url.get_tang_info_list_src");
    public static final ConfigKey neighborSetTopTangFeed = new ConfigKey("ktv.neighbor.url.set_top_tang_feed");
    public static final ConfigKey neighborSetTangShuo = new ConfigKey("ktv.neighbor.url.set_tang_shuo");
    public static final ConfigKey neighborSetTangOpus = new ConfigKey("ktv.neighbor.url.set_tang_opus");
    public static final ConfigKey neighborSetTangShowSong = new ConfigKey("ktv.neighbor.url.set_tang_show_song");
    public static final ConfigKey neighborGetTangOpus = new ConfigKey("ktv.neighbor.url.get_tang_opus");
    public static final ConfigKey neighborGetLbsEventList = new ConfigKey("ktv.neighbor.url.get_lbs_event_list");
    public static final ConfigKey neighborGetLbsEventListV02 = new ConfigKey("ktv.neighbor.url.get_lbs_event_list_v02");
    public static final ConfigKey neighborGetOpusRegisterRecord = new ConfigKey("ktv.neighbor.url.get_opus_register_record");
    public static final ConfigKey neighborGetTangDelOpusPrompt = new ConfigKey("ktv.neighbor.url.get_tang_del_opus_prompt");
    public static final ConfigKey neighborGetUploadTangInfo = new ConfigKey("ktv.neighbor.url.get_upload_tang_info");
    public static final ConfigKey staticChurchRule = new ConfigKey("ktv.static.url.church_rule");
    public static final ConfigKey staticChurchRankRule = new ConfigKey("ktv.static.url.church_rank_rule");
    public static final ConfigKey neighborGetLbsGiftOpusListV03 = new ConfigKey("ktv.neighbor.url.get_lbs_gift_opus_listv03");
    public static final ConfigKey liveroomCheckPlayerCertificationInfo = new ConfigKey("ktv.liveroom.url.check_player_certification_info");
    /**
     * This is the last key built in the first run. New keys meant to be aliased below should be
     * declared above the alias block, so the aliases can reference them by simple name.
     */
    public static final ConfigKey liveroomSaveCertificationManCheckInfo = new ConfigKey("ktv.liveroom.url.save_certification_man_check_info");

    /**
     * Names the protocols of the opus, player, contest and nearby folders use. Most are the same
     * entries as the keys above or in KtvConfigKeys; the others have no address in the default
     * tables.
     */
    public static final ConfigKey OPUS_STATUS = KtvConfigKeys.opusStatus;
    /**
     * Each alias here copies a reference. OPUS_INFO holds whatever object KtvConfigKeys.opusInfo
     * refers to when this class initializes; it is not a new key. Reaching that field first runs
     * KtvConfigKeys' static setup if it has not already run. If that setup in turn read fields of
     * this class, it would see null for any not yet assigned.
     */
    public static final ConfigKey OPUS_INFO = KtvConfigKeys.opusInfo;
    public static final ConfigKey OPUS_PRAISE = KtvConfigKeys.opusPraise;
    /**
     * OPUS_PRIVATE_INFO is a fresh key whose string has no url segment. It is distinct from
     * opusPrivateInfoV2, whose string is ktv.opus.url.privateinfov2, so the two names never share
     * an object.
     */
    public static final ConfigKey OPUS_PRIVATE_INFO = new ConfigKey("ktv.opus.private_info");
    /**
     * KtvConfigKeys mixes naming styles, with upper-case FANS_DEVOTE_PAGE beside lower-camel
     * giftHotValue. The alias names here follow neither, so read the right-hand side when tracing
     * an alias to its key.
     */
    public static final ConfigKey OPUS_FANS_DEVOTE_PAGE = KtvConfigKeys.FANS_DEVOTE_PAGE;
    public static final ConfigKey OPUS_GIFT_HOT = KtvConfigKeys.giftHotValue;
    /**
     * The alias name and its source name differ here (WITH_USER_RANK against WithLog). Only the
     * source field on the right decides which key this holds.
     */
    public static final ConfigKey OPUS_GIFT_HOT_WITH_USER_RANK = KtvConfigKeys.giftHotValueWithLog;
    /**
     * OPUS_FAVORITE_LIST and opus8GetFavoriteList are the same object, so OPUS_FAVORITE_LIST ==
     * opus8GetFavoriteList is true and callers can use either name.
     */
    public static final ConfigKey OPUS_FAVORITE_LIST = opus8GetFavoriteList;
    public static final ConfigKey PLAYER_INFO = singspaceGetPlayerInfo;
    public static final ConfigKey MY_PLAYER_INFO = singspaceGetMyPlayerInfo;
    /**
     * MY_HOME_INFO is newly built with a string under ktv.singspace, but without the url segment
     * that the two singspace player-info keys carry.
     */
    public static final ConfigKey MY_HOME_INFO = new ConfigKey("ktv.singspace.my_home_info");
    public static final ConfigKey USER_ATTACH_INFO = userPlayerGetAttachInfoCdnV2;
    public static final ConfigKey MY_USER_ATTACH_INFO = userPlayerGetAttachInfoV2;
    /**
     * The three album aliases map onto the photo keys: the other player to playerlistv2, the
     * user's own album to mylistv2, and adding to addv2. photoDeleteV2 and photoReportV2 get no
     * alias here.
     */
    public static final ConfigKey PLAYER_ALBUM = photoPlayerListV2;
    public static final ConfigKey MY_PLAYER_ALBUM = photoMyListV2;
    public static final ConfigKey ADD_PLAYER_ALBUM = photoAddV2;
    /**
     * PHOTO_SUBMIT is a new key under ktv.user rather than ktv.photo, unlike the album keys around
     * it, and its string has no url segment.
     */
    public static final ConfigKey PHOTO_SUBMIT = new ConfigKey("ktv.user.photo_submit");
    /**
     * neighborGetTangFeedList is written in lower camel case like the first run but placed in this
     * block. It is a freshly built key, and its position has no effect because no initializer
     * above refers to it.
     */
    public static final ConfigKey neighborGetTangFeedList = new ConfigKey("ktv.neighbor.url.get_tang_feed_list");
    /**
     * From here on, most competition aliases read KtvConfigKeys fields prefixed competitionUrl, so
     * their values depend entirely on how KtvConfigKeys builds those fields.
     */
    public static final ConfigKey USER_MATCH_INFO = KtvConfigKeys.competitionUrlGetUserMatchInfo;
    public static final ConfigKey OPUS_COMPETITION_INFO = KtvConfigKeys.competitionUrlGetOpusCompetitionInfo;
    public static final ConfigKey PLAYER_VOTE_SUMMARY = KtvConfigKeys.competitionUrlGetPlayerVoteSummary;
    public static final ConfigKey START_PK_REMIND_STATUS = KtvConfigKeys.competitionUrlGetStartPkRemindStatus;
    public static final ConfigKey THANK_JUDGE = KtvConfigKeys.competitionUrlThankForJudge;
    public static final ConfigKey KCARD_LIST = KtvConfigKeys.competitionUrlListKcardSummary;
    public static final ConfigKey PLAYER_KCARD_LIST = KtvConfigKeys.competitionUrlListReleasableKcard;
    public static final ConfigKey USE_KCARD = KtvConfigKeys.competitionUrlUnpuckKcardToGiftWarehouse;
    public static final ConfigKey JUDGES_MAIN_ITEMS = KtvConfigKeys.competitionUrlToJudge;
    public static final ConfigKey JUDGES_VOTE = KtvConfigKeys.competitionUrlJudgeSelect;
    /**
     * JUDGES_RELATIONS is the one competition-area alias taken from this class, from
     * userGetPlayerRelations, rather than from KtvConfigKeys.
     */
    public static final ConfigKey JUDGES_RELATIONS = userGetPlayerRelations;
    public static final ConfigKey NEXT_TIME_SONG_MENU = KtvConfigKeys.competitionUrlGetSongMenu;
    public static final ConfigKey PLAYER_MVP_LIST = KtvConfigKeys.competitionUrlGetPlayerMonthMvpList;
    /**
     * SUBMIT_PK_OPUS is built new here with a ktv.competition.url string that no field in the
     * first run uses, so this is the only name for that key in the class.
     */
    public static final ConfigKey SUBMIT_PK_OPUS = new ConfigKey("ktv.competition.url.submit_pk_opus");
    /** Rules page linked from the judges' course. */
    public static final ConfigKey UK_rule = staticGameRule;
}
