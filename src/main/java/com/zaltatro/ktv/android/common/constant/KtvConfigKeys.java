/*
 * Names the configuration entries the KTV client reads and supplies a built-in default for any of
 * them through getDefaultValue. Most key texts carry a "url" segment; others carry "switch",
 * "param", "static" or "ads". Each constant is a ConfigKey built once, while the class
 * initializes, from a dotted text. That text, not the field name, is what the default lookup
 * matches. getDefaultValue fills a private map from KtvUrlConfig.fillUrlMap on its first call,
 * under the class lock, and answers later calls from that map. A few constants hold an earlier
 * ConfigKey object instead of a new one, so they resolve exactly as their source does.
 */
package com.zaltatro.ktv.android.common.constant;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.config.ConfigKeys;

/**
 * Silences unused-member warnings. No constant is read inside this class, because getDefaultValue
 * works only from the key it is handed, so without this nearly every field would be flagged.
 */
@SuppressWarnings("unused")
public class KtvConfigKeys implements ConfigKeys {

    /**
     * Every constant wraps one text, and getDefaultValue looks that text up in the default table.
     * Renaming a field changes nothing at run time, but editing its text changes which default, if
     * any, is found. The three ktv.lyric.url keys are separate entries, and each needs its own row
     * in the table.
     */
    public static final ConfigKey lyricUrlDefault = new ConfigKey("ktv.lyric.url.default");

    /**
     * The lookup is by whole text, so sharing the ktv.lyric.url prefix with the keys around it
     * gives this key no default of its own. It gets one only if the table holds this exact text.
     */
    public static final ConfigKey lyricUrlSearch = new ConfigKey("ktv.lyric.url.search");

    /**
     * Differs from the search key only in its last segment. A default set for one of the two says
     * nothing about the other, because HashMap.get compares whole strings.
     */
    public static final ConfigKey lyricUrlDownload = new ConfigKey("ktv.lyric.url.download");

    /**
     * Filed under ktv.accompany.url with the search keys further down. The grouping exists only in
     * the text; this class neither links nor orders these keys.
     */
    public static final ConfigKey accompanyUrlTracker = new ConfigKey("ktv.accompany.url.tracker");

    /**
     * 动静相册上传接口
     */
    public static final ConfigKey opusUrlUploadDdxc = new ConfigKey("ktv.opus.url.upload_ddxc");

    /**
     * K歌作品上传时最大文件的大小，单位为Byte
     */
    public static final ConfigKey opusMaxUploadSize = new ConfigKey("ktv.opus.max_uploadsize");

    /**
     * The upload initial size is split into two entries by network class: this one for 2G and 3G,
     * the next for 4G and WiFi. The mixed case in the texts (2Gand3G, 4GandWIFI) must be kept as
     * written, because HashMap keys compare with String.equals, which is case-sensitive. A table
     * row spelled "2gand3g" would leave this key with a null default.
     */
    public static final ConfigKey paramUploadInitSize2GAnd3G = new ConfigKey("ktv.param.2Gand3G.uploadInitSize");

    /**
     * The twin of the 2G/3G key above. It has a fully separate text, so the table can hold a
     * default for one network class and none for the other.
     */
    public static final ConfigKey paramUploadInitSize4GAndWifi = new ConfigKey("ktv.param.4GandWIFI.uploadInitSize");

    /**
     * Pairs by name with the floor-time key below. The two are independent entries, and nothing in
     * this class relates their values or checks one against the other.
     */
    public static final ConfigKey paramUploadCeilTime = new ConfigKey("ktv.param.upload.ceilTime");

    /**
     * The lower bound of the ceiling/floor pair. Like every key here, it is looked up only by its
     * exact text.
     */
    public static final ConfigKey paramUploadFloorTime = new ConfigKey("ktv.param.upload.floorTime");

    /**
     * 搜索使用
     */
    public static final ConfigKey accompanyUrlSearchV2 = new ConfigKey("ktv.accompany.url.searchv2");

    /**
     * 新的搜索提示
     */
    public static final ConfigKey accompanyUrlSearchTips = new ConfigKey("ktv.accompany.url.searchtips");

    /** Singer picture and avatar names by singer id and name. */
    public static final ConfigKey accompanyUrlSingerAvatar = new ConfigKey("ktv.accompany.url.singer_avatar");

    /**
     * The text ends in "replyr", kept exactly as written. The lookup is literal, so a default is
     * found only where the table uses the same spelling.
     */
    public static final ConfigKey lyricUrlReplyR = new ConfigKey("ktv.lyric.url.replyr");

    /**
     * From here on many texts end in v2, and an older key with no suffix sometimes also exists.
     * Both forms stay distinct entries with distinct defaults; the suffix is plain text, not a
     * version the code parses.
     */
    public static final ConfigKey relationUrlSearchPlayerV2 = new ConfigKey("ktv.relation.url.searchplayerv2");

    /**
     * The update, get-player and get-my detail keys are three separate entries. getDefaultValue
     * can return a default for one and null for another if the table holds only some of them.
     */
    public static final ConfigKey userUrlUpdatePlayerDetailV2 = new ConfigKey("ktv.user.url.updateplayerdetailv2");

    /**
     * Differs from the update key only in its verb segment. Both lookups go through the same map,
     * so each resolves on its own.
     */
    public static final ConfigKey userUrlGetPlayerDetailV2 = new ConfigKey("ktv.user.url.getplayerdetailv2");

    /**
     * The "my" variant of the detail key. It has its own text and therefore its own default.
     */
    public static final ConfigKey userUrlGetMyDetailV2 = new ConfigKey("ktv.user.url.getmydetailv2");

    /**
     * Opens the ktv.photo.url keys: add, delete, my list and player list in v2 form, then album
     * list and report.
     */
    public static final ConfigKey photoUrlAddV2 = new ConfigKey("ktv.photo.url.addv2");

    /**
     * The delete counterpart of the add key. Nothing in this class pairs the two; they are matched
     * to defaults independently.
     */
    public static final ConfigKey photoUrlDeleteV2 = new ConfigKey("ktv.photo.url.deletev2");

    /**
     * The my-list and player-list keys differ only in their last segment, so each needs its own
     * table row.
     */
    public static final ConfigKey photoUrlMyListV2 = new ConfigKey("ktv.photo.url.mylistv2");

    /**
     * Player-side list key. It is resolved by text like every other key, with no reference to the
     * my-list key above.
     */
    public static final ConfigKey photoUrlPlayerListV2 = new ConfigKey("ktv.photo.url.playerlistv2");

    /**
     * The only photo key whose text mixes case (albumList). Because String comparison in the map
     * is case-sensitive, a lower-cased table row would make getDefaultValue return null for it.
     */
    public static final ConfigKey photoUrlGetUserAlbumList = new ConfigKey("ktv.photo.url.get_user_albumList");

    /**
     * Report key for photos. It is a separate entry from the opus and chat report keys declared
     * elsewhere, even though all of them end in a report name.
     */
    public static final ConfigKey photoUrlReportV2 = new ConfigKey("ktv.photo.url.reportv2");

    /**
     * Sits alone under ktv.star.url until the star event and chorus song list keys further down.
     * The grouping comes from the text prefix only.
     */
    public static final ConfigKey starUrlGetAnchorInfoV2 = new ConfigKey("ktv.star.url.getanchorinfov2");

    /**
     * Also reachable later as opusInfo, which holds this same ConfigKey object, not a new one
     * built from the same text. Editing this text therefore changes what opusInfo resolves to as
     * well.
     */
    public static final ConfigKey opusUrlMyInfoV2 = new ConfigKey("ktv.opus.url.myinfov2");

    /**
     * The v04 suffix is part of the text, so this selects a different table row from any v2 opus
     * info key.
     */
    public static final ConfigKey opusUrlGetOpusInfoV04 = new ConfigKey("ktv.opus.url.get_opusinfo_v04");

    /**
     * The other-player and my-opus list keys below are separate v2 entries under ktv.opus.url.
     */
    public static final ConfigKey opusUrlOtherPlayerOpusListV2 = new ConfigKey("ktv.opus.url.otherplayeropuslistv2");

    /**
     * My opus list in the ktv.opus family. Its counterparts under ktv.opus8 follow and do not
     * share its default.
     */
    public static final ConfigKey opusUrlMyOpusListV2 = new ConfigKey("ktv.opus.url.myopuslistv2");

    /**
     * The opus8 prefix marks a second family of opus keys beside ktv.opus. Texts from the two
     * families never share a default, even when their remaining segments look alike.
     */
    public static final ConfigKey opus8UrlGetMyOpusListForListen = new ConfigKey("ktv.opus8.url.get_my_opuslist_for_listen");

    /**
     * The ktv.opus8 twin of a my-opus-list key. It is a distinct entry because the prefix differs.
     */
    public static final ConfigKey opus8UrlGetMyOpusListV2 = new ConfigKey("ktv.opus8.url.get_my_opuslist_v2");

    /**
     * The general opus list key of the opus8 family. It is resolved on its own text.
     */
    public static final ConfigKey opus8UrlGetOpusListV2 = new ConfigKey("ktv.opus8.url.get_opuslist_v2");

    /**
     * A format word (json) is run into the last segment with no separator. It is matched as plain
     * text like the rest.
     */
    public static final ConfigKey opusUrlCommentListV02Json = new ConfigKey("ktv.opus.url.commentlistv02json");

    /**
     * The forwardcountv2 text has no underscore, while forward_v2 further down does. The two
     * spellings select different entries.
     */
    public static final ConfigKey opusUrlForwardCountV2 = new ConfigKey("ktv.opus.url.forwardcountv2");

    /**
     * 根据作品ID分享
     */
    public static final ConfigKey opusUrlShareV2 = new ConfigKey("ktv.opus.url.sharev2");

    /**
     * 通过礼物链接分享
     */
    public static final ConfigKey opus8UrlShareOpusGift = new ConfigKey("ktv.opus8.url.share_opus_gift");

    /**
     * 分享作品V3版本，区分作品类型
     */
    public static final ConfigKey opus8UrlShareV3 = new ConfigKey("ktv.opus8.url.share_v3");

    /**
     * 分享作品V4版本，合唱作品类型
     */
    public static final ConfigKey opus8UrlShareV4 = new ConfigKey("ktv.opus8.url.share_v4");

    /**
     * 获取积分分享信息
     */
    public static final ConfigKey opusUrlShareV05 = new ConfigKey("ktv.opus.url.share_v05");

    /**
     * Praise list key. The praise status key that follows has a differently built text and
     * resolves separately.
     */
    public static final ConfigKey opusUrlPraiseListV2 = new ConfigKey("ktv.opus.url.praiselistv2");

    /**
     * The last part contains a dot (praisestatus.json), so this text has five dotted segments
     * where its neighbours have four. The lookup ignores segments and compares the whole string.
     */
    public static final ConfigKey opusUrlPraiseStatusJson = new ConfigKey("ktv.opus.url.praisestatus.json");

    /**
     * Uses the underscore form forward_v2, unlike forwardcountv2 above. Both are exact, distinct
     * texts.
     */
    public static final ConfigKey opusUrlForwardV2 = new ConfigKey("ktv.opus.url.forward_v2");

    /**
     * Filed under ktv.rank although its name is about a chorus opus list. The prefix is just text
     * and affects only which table row matches.
     */
    public static final ConfigKey rankUrlGetChorusOpusList = new ConfigKey("ktv.rank.url.get_chorus_opus_list");

    /**
     * The opus8 chorus list key with a p2p segment. It is separate from the rank-based chorus list
     * key just above.
     */
    public static final ConfigKey opus8UrlGetP2pChorusOpusList = new ConfigKey("ktv.opus8.url.get_p2p_chorus_opus_list");

    /**
     * Referral and new-opus list keys are plain v2 entries under ktv.opus.url.
     */
    public static final ConfigKey opusUrlReferralListV2 = new ConfigKey("ktv.opus.url.referrallistv2");

    /**
     * New-opus list in v2 form, looked up by its full text like the rest.
     */
    public static final ConfigKey opusUrlNewOpusListV2 = new ConfigKey("ktv.opus.url.newopuslistv2");

    /**
     * The four city-wealth keys form two pairs, each with a _cdn twin. The plain and cdn text of a
     * pair are independent entries, so a default present for one says nothing about the other.
     */
    public static final ConfigKey cityUrlPlayerCityWealth = new ConfigKey("ktv.city.url.player_city_wealth");

    /**
     * The cdn twin of the city-wealth key. It differs only by the _cdn suffix and needs its own
     * table row.
     */
    public static final ConfigKey cityUrlPlayerCityWealthCdn = new ConfigKey("ktv.city.url.player_city_wealth_cdn");

    /**
     * List form of the city-wealth key. It pairs with the _list_cdn text that follows.
     */
    public static final ConfigKey cityUrlPlayerCityWealthList = new ConfigKey("ktv.city.url.player_city_wealth_list");

    /**
     * The cdn twin of the city-wealth list key. It is the last of the four-key run.
     */
    public static final ConfigKey cityUrlPlayerCityWealthListCdn = new ConfigKey("ktv.city.url.player_city_wealth_list_cdn");

    /**
     * 记录试听
     */
    public static final ConfigKey opus8UrlRecordListenV2 = new ConfigKey("ktv.opus8.url.record_listen_v2");

    /**
     * Opus report in v2 form. It is distinct from the photo report key and from the private chat
     * report key declared further down.
     */
    public static final ConfigKey opusUrlReportOpusV2 = new ConfigKey("ktv.opus.url.reportopusv2");

    /**
     * The _02 suffix has a different form from the v2 suffix used elsewhere. The text is matched
     * literally, so the two styles never stand in for each other.
     */
    public static final ConfigKey opus8UrlGetLbsGiftList02 = new ConfigKey("ktv.opus8.url.get_lbs_gift_list_02");

    /**
     * The city gift opus list and opus honour query texts below share ktv.rank.url and an lbs
     * word. Each is its own entry.
     */
    public static final ConfigKey rankUrlLbsGetCityGiftOpusList = new ConfigKey("ktv.rank.url.lbs_get_city_gift_opus_list");

    /**
     * Honour query key. It shares the lbs word with its neighbours only as text.
     */
    public static final ConfigKey rankUrlLbsOpusHonorQuery = new ConfigKey("ktv.rank.url.lbs_opus_honor_query");

    /**
     * The plain append-info key. A cdn second version (get_appendinfo2_cdn) follows a few keys
     * later as a separate entry.
     */
    public static final ConfigKey opusUrlGetAppendInfo = new ConfigKey("ktv.opus.url.get_appendinfo");

    /**
     * The three-hot list key. Its text spells the count as a word, and the lookup treats it as
     * ordinary text.
     */
    public static final ConfigKey opusUrlGetThreeHotOpusList = new ConfigKey("ktv.opus.url.get_three_hot_opus_list");

    /**
     * 获取作品补充信息2（cdn）
     */
    public static final ConfigKey opusUrlGetAppendInfo2Cdn = new ConfigKey("ktv.opus.url.get_appendinfo2_cdn");
    /**
     * 获取作品人气信息（cdn）
     */
    public static final ConfigKey opusUrlGetOpusHotCdn = new ConfigKey("ktv.opus.url.get_opushot_cdn");
    /**
     * 获取作品人气信息
     */
    public static final ConfigKey opusUrlGetOpusHot = new ConfigKey("ktv.opus.url.get_opushot");

    /**
     * Opus lyric key under ktv.opus.url. It is distinct from the ktv.lyric.url keys at the top of
     * the class.
     */
    public static final ConfigKey opusUrlGetOpusLrc = new ConfigKey("ktv.opus.url.get_opuslrc");

    /**
     * The friend event list in v2 form. friendUrlEventListV02, further down, uses a different text
     * (event_list_v02), and both stay in use as separate entries.
     */
    public static final ConfigKey friendUrlEventListV2 = new ConfigKey("ktv.friend.url.eventlistv2");

    /**
     * Forward-event keys are spread over the opus, event and star prefixes. Each is resolved only
     * by its own text.
     */
    public static final ConfigKey opusUrlPlayerForwardEventV2 = new ConfigKey("ktv.opus.url.playerforwardeventv2");

    /**
     * Under ktv.event.url. A later _v02 key covers a similar name with a different text.
     */
    public static final ConfigKey eventUrlOthersPlayerForward = new ConfigKey("ktv.event.url.othersplayerforward");

    /**
     * The star-prefixed event key. It is unrelated in the table to the friend and event keys
     * around it.
     */
    public static final ConfigKey starUrlEventV2 = new ConfigKey("ktv.star.url.eventv2");

    /**
     * Focus list with a v02 suffix, next to myfocuslistv2 with v2. The two suffix styles are
     * different texts.
     */
    public static final ConfigKey friendUrlFocusListV02 = new ConfigKey("ktv.friend.url.focuslistv02");

    /**
     * The my-focus list key in v2 form. It is separate from the v02 focus list above.
     */
    public static final ConfigKey friendUrlMyFocusListV2 = new ConfigKey("ktv.friend.url.myfocuslistv2");

    /**
     * Fans list key. It is distinct from the fans devote keys in the gift group.
     */
    public static final ConfigKey friendUrlFansListV2 = new ConfigKey("ktv.friend.url.fanslistv2");

    /**
     * Message keys for delete, fetch, system and send each get their own text. sysv2json runs
     * version and format together with no separator.
     */
    public static final ConfigKey messageUrlDelMyV2 = new ConfigKey("ktv.message.url.delmyv2");

    /**
     * The fetch key of the message group. It is matched independently of the delete key above it.
     */
    public static final ConfigKey messageUrlMyV2 = new ConfigKey("ktv.message.url.myv2");

    /**
     * System message text with version and format fused, as written.
     */
    public static final ConfigKey messageUrlSysV2Json = new ConfigKey("ktv.message.url.sysv2json");

    /**
     * Send key of the message group. It is the last v2 message text before the private chat key.
     */
    public static final ConfigKey messageUrlSendV2 = new ConfigKey("ktv.message.url.sendv2");

    /**
     * The only ktv.private.url key in the class. It is still looked up like any other.
     */
    public static final ConfigKey privateUrlMessageChat = new ConfigKey("ktv.private.url.message_chat");

    /**
     * Opens a run of ktv.song.url singer keys: hot, all-hot and all singer lists, keyword, and a
     * singer cdn key.
     */
    public static final ConfigKey songUrlHotSingerV2 = new ConfigKey("ktv.song.url.hotsingerv2");

    /**
     * The all-hot singer list in v2 form. A v3 list key further down is a separate text.
     */
    public static final ConfigKey songUrlAllHotSingerV2 = new ConfigKey("ktv.song.url.allhotsingerv2");

    /**
     * The all-singer list text. It differs from the all-hot text by one word, enough to select
     * another entry.
     */
    public static final ConfigKey songUrlAllSingerV2 = new ConfigKey("ktv.song.url.allsingerv2");

    /**
     * Keyword key for the song area. It is separate from the accompany search keys.
     */
    public static final ConfigKey songUrlKeywordV2 = new ConfigKey("ktv.song.url.keywordv2");

    /**
     * Uses underscores (singer_cdn_v2), while its neighbours put v2 straight after the word. The
     * lookup matches whichever form is written.
     */
    public static final ConfigKey songUrlSingerCdnV2 = new ConfigKey("ktv.song.url.singer_cdn_v2");

    /**
     * Request if krc is exist
     * by krc verion
     */
    public static final ConfigKey songUrlGetSongHashStatus = new ConfigKey("ktv.song.url.get_song_hash_status");

    /**
     * 记录用户听歌
     */
    public static final ConfigKey songUrlRecordV2 = new ConfigKey("ktv.song.url.recordv2");

    /**
     * Top-song key in v2 form under ktv.song.url.
     */
    public static final ConfigKey songUrlTopV2 = new ConfigKey("ktv.song.url.topv2");

    /**
     * The theme keys share ktv.theme.url. songUrlHistoryThemeV2 below sits under ktv.song despite
     * its name, so it follows the song prefix, not the theme one.
     */
    public static final ConfigKey themeUrlCategoryV2 = new ConfigKey("ktv.theme.url.categoryv2");

    /**
     * Theme info key. It is resolved independently of the category key above.
     */
    public static final ConfigKey themeUrlInfoV2 = new ConfigKey("ktv.theme.url.infov2");

    /**
     * Theme song list. Like the other theme keys, it gets a default only if its exact text is in
     * the table.
     */
    public static final ConfigKey themeUrlSongListV2 = new ConfigKey("ktv.theme.url.songlistv2");

    /**
     * Realtime song status. A second version with a _v2 suffix appears near the end of the class
     * as a separate entry.
     */
    public static final ConfigKey songUrlGetSongStatusRealtime = new ConfigKey("ktv.song.url.get_song_status_realtime");

    /**
     * Newest hash, realtime. It too has a _v2 sibling further down that resolves on its own.
     */
    public static final ConfigKey songUrlGetNewestHashRealtime = new ConfigKey("ktv.song.url.get_newest_hash_realtime");

    /**
     * Song id generation key in v2 form.
     */
    public static final ConfigKey songUrlGenSongIdV2 = new ConfigKey("ktv.song.url.gensongidv2");

    /**
     * Theme song record. It belongs to the ktv.theme.url prefix.
     */
    public static final ConfigKey themeUrlSongRecordV2 = new ConfigKey("ktv.theme.url.songrecordv2");

    /**
     * Its name mentions theme but its text sits under ktv.song.url. Only the text decides the
     * lookup.
     */
    public static final ConfigKey songUrlHistoryThemeV2 = new ConfigKey("ktv.song.url.historythemev2");

    /**
     * 获取歌曲的播放地址
     */
    public static final ConfigKey songUrlInfoV2 = new ConfigKey("ktv.song.url.infov2");

    /**
     * 新歌热歌榜 json
     */
    public static final ConfigKey songUrlNewHundred = new ConfigKey("ktv.song.url.newhundred");

    /**
     * Song video key. It is distinct from songVideo near the end, whose text has no url segment.
     */
    public static final ConfigKey songUrlGetSongVideo = new ConfigKey("ktv.song.url.get_song_video");

    /**
     * Screen mirror key under ktv.song.url.
     */
    public static final ConfigKey songUrlGetScreenMirror = new ConfigKey("ktv.song.url.get_screen_mirror");

    /**
     * Gift list key. Other gift list texts declared later (list_v2, GIFT_LIST) are separate
     * entries.
     */
    public static final ConfigKey giftUrlGiftList = new ConfigKey("ktv.gift.url.giftlist");

    /**
     * Free gift query key. It does not share a default with the free kcoin keys nearby.
     */
    public static final ConfigKey giftUrlFreeGiftQuery = new ConfigKey("ktv.gift.url.freegiftquery");

    /**
     * MY_PROPERTY near the end builds a second ConfigKey with this same text. getDefaultValue
     * returns the same default for both, because it looks up by text, not by object.
     */
    public static final ConfigKey kcoinUrlGetBalance = new ConfigKey("ktv.kcoin.url.getbalance");

    /**
     * Send gift key. A v2 text (send_gift_v2) follows later as a separate entry.
     */
    public static final ConfigKey giftUrlSendGift = new ConfigKey("ktv.gift.url.sendgift");

    /**
     * The plain free-kcoin key. Its cdn v2 and v2 successors below are independent texts.
     */
    public static final ConfigKey kcoinUrlGetFree = new ConfigKey("ktv.kcoin.url.getfree");

    /**
     * Update check key. It is the only ktv.version.url text in the class.
     */
    public static final ConfigKey versionUrlCheckUpdate = new ConfigKey("ktv.version.url.checkupdate");

    /**
     * FREE_MONEY_LIST near the end holds this very object, so this text is also what that alias
     * resolves to. Changing it here changes both.
     */
    public static final ConfigKey kcoinUrlGetFreeCdnV2 = new ConfigKey("ktv.kcoin.url.getfreecdnv2");

    /**
     * FREE_MONEY_LIST_LOGGED_IN holds this object in the same way, so this text serves both names.
     */
    public static final ConfigKey kcoinUrlGetFreeV2 = new ConfigKey("ktv.kcoin.url.getfreev2");

    /**
     * Warehouse list key in the gift group.
     */
    public static final ConfigKey giftUrlWarehouseList = new ConfigKey("ktv.gift.url.warehouse_list");

    /**
     * Three plain/cdn pairs follow: topplayerlist, fansdevotelist and playersendlist. Here the cdn
     * word is joined to the name with no underscore.
     */
    public static final ConfigKey giftUrlTopPlayerList = new ConfigKey("ktv.gift.url.topplayerlist");

    /**
     * The cdn twin of the top player list. It is a separate entry in the default table.
     */
    public static final ConfigKey giftUrlTopPlayerListCdn = new ConfigKey("ktv.gift.url.topplayerlistcdn");

    /**
     * Fans devote list. It is distinct from FANS_DEVOTE_PAGE and fansDevotePage near the end,
     * whose texts differ.
     */
    public static final ConfigKey giftUrlFansDevoteList = new ConfigKey("ktv.gift.url.fansdevotelist");

    /**
     * The cdn twin of the fans devote list.
     */
    public static final ConfigKey giftUrlFansDevoteListCdn = new ConfigKey("ktv.gift.url.fansdevotelistcdn");

    /**
     * Player send list. It is separate from PLAYER_SEND_LIST and PLAYER_SEND_LIST_SELF near the
     * end.
     */
    public static final ConfigKey giftUrlPlayerSendList = new ConfigKey("ktv.gift.url.playersendlist");

    /**
     * The cdn twin of the player send list.
     */
    public static final ConfigKey giftUrlPlayerSendListCdn = new ConfigKey("ktv.gift.url.playersendlistcdn");

    /**
     * The invite-opus key sits under ktv.user.url, while the later invite keys use ktv.invite.url.
     * Both prefixes are plain text.
     */
    public static final ConfigKey userUrlInviteOpus = new ConfigKey("ktv.user.url.inviteopus");

    /**
     * 领取邀唱作品抽奖礼物
     */
    public static final ConfigKey inviteUrlOpusLottery = new ConfigKey("ktv.invite.url.opus_lottery");

    /**
     * 获取邀唱的作品和待加入的人列表
     */
    public static final ConfigKey userUrlGetPlayerInviteInfo = new ConfigKey("ktv.user.url.getplayerinviteinfo");

    /**
     * The add and delete song keys pair by name only; each is resolved alone.
     */
    public static final ConfigKey userUrlAddSong = new ConfigKey("ktv.user.url.addsong");

    /**
     * Delete counterpart of the add song key.
     */
    public static final ConfigKey userUrlDeleteSong = new ConfigKey("ktv.user.url.deletesong");

    /**
     * （邀唱)我的歌曲库登录（礼物cdn）
     */
    public static final ConfigKey userUrlSongList = new ConfigKey("ktv.user.url.songlist");

    /**
     * （邀唱）我的歌曲库登录cdn，添加的歌也保存在这
     */
    public static final ConfigKey userUrlSongListCdn = new ConfigKey("ktv.user.url.songlistcdn");

    /**
     * （邀唱）检查歌曲是否在我的歌曲库
     */
    public static final ConfigKey userUrlCheckSong = new ConfigKey("ktv.user.url.checksong");

    /**
     * 邀唱相关消息，类型，数量
     */
    public static final ConfigKey inviteUrlType = new ConfigKey("ktv.invite.url.type");

    /**
     * 获取邀唱设置项
     */
    public static final ConfigKey inviteUrlSetting = new ConfigKey("ktv.invite.url.setting");

    /**
     * The invite message key and its _del variant below are distinct texts.
     */
    public static final ConfigKey inviteUrlMessage = new ConfigKey("ktv.invite.url.message");

    /**
     * Delete form of the invite message key.
     */
    public static final ConfigKey inviteUrlMessageDel = new ConfigKey("ktv.invite.url.message_del");

    /**
     * 拒绝邀唱无抽奖礼物
     */
    public static final ConfigKey inviteUrlReject = new ConfigKey("ktv.invite.url.reject");

    /**
     * 同意邀唱有抽奖礼物
     */
    public static final ConfigKey inviteUrlAccept = new ConfigKey("ktv.invite.url.accept");

    /**
     * 邀唱上传申诉
     */
    public static final ConfigKey inviteUrlAppeal = new ConfigKey("ktv.invite.url.appeal");

    /**
     * (记录)邀唱记录
     */
    public static final ConfigKey inviteUrlRecord = new ConfigKey("ktv.invite.url.record");

    /**
     * 成就描述列表
     */
    public static final ConfigKey inviteUrlAchievementList = new ConfigKey("ktv.invite.url.achievement_list");

    /**
     * Achievement keys come in plain and _cdn forms. This one is the cdn twin of the documented
     * achievement list key.
     */
    public static final ConfigKey inviteUrlAchievementListCdn = new ConfigKey("ktv.invite.url.achievement_list_cdn");

    /**
     * The plain achievement key. Its cdn twin follows.
     */
    public static final ConfigKey inviteUrlAchievement = new ConfigKey("ktv.invite.url.achievement");

    /**
     * The cdn twin of the achievement key.
     */
    public static final ConfigKey inviteUrlAchievementCdn = new ConfigKey("ktv.invite.url.achievement_cdn");

    /**
     * Opus info, cdn form, under ktv.invite.url. There is no plain twin in this class.
     */
    public static final ConfigKey inviteUrlOpusInfoCdn = new ConfigKey("ktv.invite.url.opus_info_cdn");

    /**
     * Invite check key. It is separate from the song check key under ktv.user.url.
     */
    public static final ConfigKey inviteUrlCheck = new ConfigKey("ktv.invite.url.check");

    /**
     * 社交化全民邀唱榜单
     */
    public static final ConfigKey wholeInviteSongList = new ConfigKey("ktv.whole.invite.song.list");

    /**
     * Player list key with an lbs word, under ktv.invite.url.
     */
    public static final ConfigKey inviteUrlGetLbsPlayerList = new ConfigKey("ktv.invite.url.get_lbs_player_list");

    /**
     * 详情页面，获取作品状态
     */
    public static final ConfigKey inviteUrlGetInviteOpusStatus = new ConfigKey("ktv.invite.url.get_invite_opus_status");

    /**
     * 领取邀唱作品抽奖礼物
     */
    public static final ConfigKey inviteUrlCredit = new ConfigKey("ktv.invite.url.credit");

    /**
     * The to_whom text is matched as written.
     */
    public static final ConfigKey inviteUrlToWhom = new ConfigKey("ktv.invite.url.to_whom");

    /**
     * Sing song list under ktv.player.url.
     */
    public static final ConfigKey playerUrlSingSongList = new ConfigKey("ktv.player.url.sing_song_list");

    /**
     * 全民邀唱榜单
     */
    public static final ConfigKey inviteUrlOpusAllList = new ConfigKey("ktv.invite.url.opus_all_list");

    /**
     * Here cdn is a leading word (cdn_opus_all_list), not a suffix. It pairs with the documented
     * opus all list key just above.
     */
    public static final ConfigKey inviteUrlCdnOpusAllList = new ConfigKey("ktv.invite.url.cdn_opus_all_list");

    /**
     * 到期提醒
     */
    public static final ConfigKey inviteUrlExpiryStatus = new ConfigKey("ktv.invite.url.expriy_status");

    /**
     * All-info count and attach info come in plain and v2 forms, plus a cdn v2 form for attach
     * info. That gives five separate entries.
     */
    public static final ConfigKey userUrlPlayerGetAllInfoNum = new ConfigKey("ktv.user.url.player_get_all_info_num");

    /**
     * The plain attach info text. Its v2 and cdn v2 versions follow.
     */
    public static final ConfigKey userUrlPlayerGetAttachInfo = new ConfigKey("ktv.user.url.player_get_attach_info");

    /**
     * The v2 form of the all-info count key.
     */
    public static final ConfigKey userUrlPlayerGetAllInfoNumV2 = new ConfigKey("ktv.user.url.player_get_all_info_num_v2");

    /**
     * The v2 form of the attach info key.
     */
    public static final ConfigKey userUrlPlayerGetAttachInfoV2 = new ConfigKey("ktv.user.url.player_get_attach_info_v2");

    /**
     * The cdn v2 form of attach info. Both words sit at the end of the text (_cdn_v2).
     */
    public static final ConfigKey userUrlPlayerGetAttachInfoCdnV2 = new ConfigKey("ktv.user.url.player_get_attach_info_cdn_v2");

    /**
     * Opens the recharge keys. The payment method appears as a word in each text (byalipay,
     * byunionpay, byphonecard, wxapp).
     */
    public static final ConfigKey rechargeUrlByAlipay = new ConfigKey("ktv.recharge.url.byalipay");

    /**
     * Order status key for recharges.
     */
    public static final ConfigKey rechargeUrlOrderStatus = new ConfigKey("ktv.recharge.url.orderstatus");

    /**
     * Charge config and its cdn twin are separate entries.
     */
    public static final ConfigKey rechargeUrlChargeConfig = new ConfigKey("ktv.recharge.url.chargeconfig");

    /**
     * The cdn twin of the charge config key.
     */
    public static final ConfigKey rechargeUrlChargeConfigCdn = new ConfigKey("ktv.recharge.url.chargeconfigcdn");

    /**
     * Recharge record key.
     */
    public static final ConfigKey rechargeUrlRecord = new ConfigKey("ktv.recharge.url.record");

    /**
     * Recharge by union pay. It is resolved on its own text.
     */
    public static final ConfigKey rechargeUrlByUnionpay = new ConfigKey("ktv.recharge.url.byunionpay");

    /**
     * Recharge by phone card.
     */
    public static final ConfigKey rechargeUrlByPhoneCard = new ConfigKey("ktv.recharge.url.byphonecard");

    /**
     * The wxapp recharge key. It is the last of the payment-method run.
     */
    public static final ConfigKey rechargeUrlWxApp = new ConfigKey("ktv.recharge.url.wxapp");

    /**
     * Private chat report key under ktv.chat.url.
     */
    public static final ConfigKey chatUrlReportPrivateChat = new ConfigKey("ktv.chat.url.report_private_chat");

    /**
     * Full message list key under ktv.chat.url.
     */
    public static final ConfigKey chatUrlAllMyMessageList = new ConfigKey("ktv.chat.url.all_mymessage_list");

    /**
     * 邀唱详情页面
     */
    public static final ConfigKey inviteUrlDetail = new ConfigKey("ktv.invite.url.detail");

    /**
     * Chat delete keys: group message list and single message info.
     */
    public static final ConfigKey chatUrlDelGroupMessageList = new ConfigKey("ktv.chat.url.del_group_message_list");

    /**
     * Deletes a single message entry. It is distinct from the group list delete above.
     */
    public static final ConfigKey chatUrlDelIdentMessageInfo = new ConfigKey("ktv.chat.url.del_ident_message_info");

    /**
     * Ranking message state and ranking message setting are two entries.
     */
    public static final ConfigKey chatUrlRankingMessageState = new ConfigKey("ktv.chat.url.ranking_message_state");

    /**
     * The setting side of the ranking message pair.
     */
    public static final ConfigKey chatUrlRankingMessageSetting = new ConfigKey("ktv.chat.url.ranking_message_setting");

    /**
     * 新人歌消息详情页户口信息
     */
    public static final ConfigKey inviteNewOpusInfo = new ConfigKey("ktv.invite.new.opus.info");

    /**
     * 成就信息
     */
    public static final ConfigKey playerUrlGetPlayerAchievement = new ConfigKey("ktv.player.url.get_player_achievement");

    /**
     * The history version of the player achievement key. It has a separate text from the
     * documented key above it.
     */
    public static final ConfigKey playerUrlGetPlayerAchievementHistory = new ConfigKey("ktv.player.url.get_player_achievement_history");

    /**
     * Top-three city key, written "topthree" with no separator.
     */
    public static final ConfigKey rankUrlGetPlayerAchievementTopThreeCity = new ConfigKey("ktv.rank.url.get_player_achievement_topthree_city");

    /**
     * The singspace keys differ only by "my" in the text.
     */
    public static final ConfigKey singspaceUrlGetPlayerInfo = new ConfigKey("ktv.singspace.url.get_playerinfo");

    /**
     * The "my" variant of the singspace player info key.
     */
    public static final ConfigKey singspaceUrlGetMyPlayerInfo = new ConfigKey("ktv.singspace.url.get_my_playerinfo");

    /**
     * 各个频道拉取热门歌手失败之后从热门歌单中获取前三条索引
     */
    public static final ConfigKey songUrlTopHotSongIndex = new ConfigKey("ktv.song.url.top_hot_song_index");

    /**
     * 全民k歌歌单查看更多入口需要合并热歌，精品歌单和新歌歌单三个列表
     */
    public static final ConfigKey songUrlAllHotSingerListV3 = new ConfigKey("ktv.song.url.all_hot_singer_list_v3");

    /**
     * Banner list under ktv.opus.url. Other banner list keys live under the competition and kroom
     * prefixes.
     */
    public static final ConfigKey opusUrlGetBannerList = new ConfigKey("ktv.opus.url.get_banner_list");

    /**
     * 新歌歌单列表
     */
    public static final ConfigKey songUrlNewSongIndex = new ConfigKey("ktv.song.url.new_song_index");

    /**
     * The _v2 version of the new song index, next to the documented plain version.
     */
    public static final ConfigKey songUrlNewSongIndexV2 = new ConfigKey("ktv.song.url.new_song_index_v2");

    /**
     * 合唱作品播放次数+1
     */
    public static final ConfigKey opus8UrlRelevantChorus = new ConfigKey("ktv.opus8.url.relevant_chorus");
    /**
     * The cdn twin of the relevant chorus key above, declared with no blank line between. It is
     * still a separate table entry.
     */
    public static final ConfigKey opus8UrlRelevantChorusCdn = new ConfigKey("ktv.opus8.url.relevant_chorus_cdn");

    /**
     * Top relevant chorus. Its cancel counterpart follows with its own text.
     */
    public static final ConfigKey opus8UrlTopRelevantChorus = new ConfigKey("ktv.opus8.url.top_relevant_chorus");

    /**
     * 取消合唱置顶
     */
    public static final ConfigKey opus8UrlCancelTopRelevantChorus = new ConfigKey("ktv.opus8.url.cancel_top_relevant_chorus");

    /**
     * (我)删除合唱列表中的合唱
     */
    public static final ConfigKey opus8UrlDelMyChorus = new ConfigKey("ktv.opus8.url.del_my_chorus");

    /**
     * 合唱lrc
     */
    public static final ConfigKey lyricUrlChorus = new ConfigKey("ktv.lyric.url.chorus");

    /**
     * The krcsegment data key. It is distinct from the lead_follow_krcsegment key near the end.
     */
    public static final ConfigKey songUrlGetKrcSegmentData = new ConfigKey("ktv.song.url.get_krcsegment_data");

    /**
     * The only text in the class written with underscores and no dots, so it is one segment long.
     * A table row in dotted form would not match it.
     */
    public static final ConfigKey ktvUrlFriendsChorusOpus = new ConfigKey("ktv_url_friends_chorus_opus");

    /**
     * Hot chorus key in the opus8 family.
     */
    public static final ConfigKey opus8UrlHotChorus = new ConfigKey("ktv.opus8.url.hot_chorus");

    /**
     * （歌手）合唱歌曲列表
     */
    public static final ConfigKey starUrlChorusSongList = new ConfigKey("ktv.star.url.chorus_song_list");

    /**
     * (拉人)我加入的合唱作品列表
     */
    public static final ConfigKey opus8UrlGetChorusJoinmeOpusList = new ConfigKey("ktv.opus8.url.get_chorus_joinme_opuslist");

    /**
     * 合唱列表
     */
    public static final ConfigKey opus8UrlGetChorusList = new ConfigKey("ktv.opus8.url.get_chorus_list");

    /**
     * （我的p2p)合唱列表
     */
    public static final ConfigKey opus8UrlGetMyChorusList = new ConfigKey("ktv.opus8.url.get_my_chorus_list");

    /**
     * 删除合唱
     */
    public static final ConfigKey opus8UrlDelRelevantChorus = new ConfigKey("ktv.opus8.url.del_relevant_chorus");

    /**
     * Chorus key under ktv.static.url. It is separate from the chorus lyric and opus keys.
     */
    public static final ConfigKey staticUrlChorus = new ConfigKey("ktv.static.url.chorus");

    /**
     * The choruscollect text runs its words together.
     */
    public static final ConfigKey opusUrlChorusCollect = new ConfigKey("ktv.opus.url.choruscollect");

    /**
     * (我的p2p)未阅读的消息数量
     */
    public static final ConfigKey opusUrlGetChorusJoinmeUnread = new ConfigKey("ktv.opus.url.get_chorus_joinme_unread");

    /**
     * 作品 p2p合唱 邀请弹层
     */
    public static final ConfigKey inviteUrlInviteOpusChorus = new ConfigKey("ktv.invite.url.invite_opus_chorus");

    /**
     * The text spells the name segment as freind_chorus_opus. The table must use the same spelling
     * for a default to be found.
     */
    public static final ConfigKey opusUrlFriendChorusOpus = new ConfigKey("ktv.opus.url.freind_chorus_opus");

    /**
     * 合唱主流程
     */
    public static final ConfigKey songUrlSongPitch = new ConfigKey("ktv.song.url.song_pitch");

    /**
     * The v2 song pitch text. The documented v1 and v3 texts sit on either side of it, and a v4
     * appears near the end.
     */
    public static final ConfigKey songUrlSongPitchV2 = new ConfigKey("ktv.song.url.song_pitch_v2");

    /**
     * 根据歌曲获取pitch2(1.有未完成合唱作品 2.有未开始合唱作品 3.没有合唱)
     */
    public static final ConfigKey songUrlSongPitchV3 = new ConfigKey("ktv.song.url.song_pitch_v3");

    /**
     * 提交 “检测歌词原唱” 数据
     */
    public static final ConfigKey songUrlPitchLrcOriginWarn = new ConfigKey("ktv.song.url.pitch_lrc_origin_warn");

    /**
     * Song like record key.
     */
    public static final ConfigKey songUrlSongLikeRecord = new ConfigKey("ktv.song.url.song_like_record");

    /**
     * The plain following-sing event list. Its documented _v02 version follows as a separate text.
     */
    public static final ConfigKey eventUrlFollowingSingEventList = new ConfigKey("ktv.event.url.following_sing_event_list");

    /**
     * 随心听(关注页)k歌直播朋友动态关注页事件流(拉人>跟他合唱)
     */
    public static final ConfigKey eventUrlFollowingSingEventListV02 = new ConfigKey("ktv.event.url.following_sing_event_list_v02");

    /**
     * 个人空间设置出拳机器人分数区间
     */
    public static final ConfigKey songUrlScoreRankOddsSetting = new ConfigKey("ktv.song.url.score_rank_odds_setting");

    /**
     * event_list_v02, with underscores, is a different text from eventlistv2 declared earlier, and
     * the two coexist.
     */
    public static final ConfigKey friendUrlEventListV02 = new ConfigKey("ktv.friend.url.event_list_v02");

    /**
     * 获取顶部轮播banner
     */
    public static final ConfigKey adUrlGetBanner = new ConfigKey("ktv.ad.url.get_banner");

    /**
     * 获取伴奏页轮播广告
     */
    public static final ConfigKey adUrlGetAccompany = new ConfigKey("ktv.ad.url.get_accompany");

    /**
     * 获取话筒页轮播广告
     */
    public static final ConfigKey adUrlGetMicrophoneAdv = new ConfigKey("ktv.ad.url.get_microphone_adv");

    /**
     * 获取最新作品
     */
    public static final ConfigKey opus8UrlGetNewListP2p = new ConfigKey("ktv.opus8.url.get_new_list_p2p");

    /**
     * 获取热门作品
     */
    public static final ConfigKey opus8UrlGetHotOpusListP2p = new ConfigKey("ktv.opus8.url.get_hot_opus_list_p2p");

    /**
     * 发送消息
     */
    public static final ConfigKey opus8UrlShareOpusMessage = new ConfigKey("ktv.opus8.url.share_opus_message");

    /**
     * 总榜
     */
    public static final ConfigKey opus8UrlGetHotOpusAllList = new ConfigKey("ktv.opus8.url.get_hot_opus_all_list");

    /**
     * 月榜
     */
    public static final ConfigKey opus8UrlGetHotOpusMonthList = new ConfigKey("ktv.opus8.url.get_hot_opus_month_list");

    /**
     * p2p 作品总榜
     */
    public static final ConfigKey opus8UrlGetHotP2pOpusAllList = new ConfigKey("ktv.opus8.url.get_hot_p2p_opus_all_list");

    /**
     * p2p 作品月榜
     */
    public static final ConfigKey opus8UrlGetHotP2pOpusMonthList = new ConfigKey("ktv.opus8.url.get_hot_p2p_opus_month_list");

    /**
     * 排行说明
     */
    public static final ConfigKey opus8UrlRankExplain = new ConfigKey("ktv.opus8.url.rank_explain");

    /**
     * 获取比赛基本信息
     */
    public static final ConfigKey competitionUrlGetCompetitionInfo = new ConfigKey("ktv.competition.url.get_competition_info");

    /**
     * 评委投反对票
     */
    public static final ConfigKey competitionUrlToJudge = new ConfigKey("ktv.competition.url.to_judge");

    /**
     * 评委投赞同票
     */
    public static final ConfigKey competitionUrlJudgeSelect = new ConfigKey("ktv.competition.url.judge_select");

    /**
     * 获取比赛参赛选手列表
     */
    public static final ConfigKey competitionUrlGetCompetitorInfo = new ConfigKey("ktv.competition.url.get_competitor_info");

    /**
     * 获取比赛的广告位
     */
    public static final ConfigKey competitionUrlGetBannerList = new ConfigKey("ktv.competition.url.get_banner_list");

    /**
     * 获取比赛的投票结果
     */
    public static final ConfigKey competitionUrlGetJudgeInfo = new ConfigKey("ktv.competition.url.get_judge_info");

    /**
     * 获取比赛选手状态
     */
    public static final ConfigKey competitionUrlGetCompetitorState = new ConfigKey("ktv.competition.url.get_competitor_state");

    /**
     * 获取比赛评委列表
     */
    public static final ConfigKey competitionUrlGetJudgeListSecond = new ConfigKey("ktv.competition.url.get_judge_list");

    /**
     * 获取比赛赛程
     */
    public static final ConfigKey competitionUrlGetMyCompetitionList = new ConfigKey("ktv.competition.url.get_my_competition_list");

    /**
     * 获取四人赛日mvp
     */
    public static final ConfigKey competitionUrlGetDayMvpList = new ConfigKey("ktv.competition.url.get_day_mvp_list");

    /**
     * 获取个人比赛信息
     */
    public static final ConfigKey competitionUrlGetPlayerMonthMvpList = new ConfigKey("ktv.competition.url.get_player_month_mvp_list");

    /**
     * 比赛规则
     */
    public static final ConfigKey staticUrlGameRule = new ConfigKey("ktv.static.url.game_rule");

    /**
     * 获取评委未读红点信息
     */
    public static final ConfigKey competitionUrlGetJudgeRedpoint = new ConfigKey("ktv.competition.url.get_judge_redpoint");

    /**
     * Player relations key under ktv.user.url.
     */
    public static final ConfigKey userUrlGetPlayerRelations = new ConfigKey("ktv.user.url.get_player_relations");

    /**
     * 获取pk排行榜单
     */
    public static final ConfigKey competitionUrlGetPkRank = new ConfigKey("ktv.competition.url.get_pk_rank");

    /**
     * 获取历史pk排行榜单
     */
    public static final ConfigKey competitionUrlGetHistoryRank = new ConfigKey("ktv.competition.url.get_history_rank");

    /**
     * The _v02 form of the pk match detail key. There is no plain form in this class.
     */
    public static final ConfigKey competitionUrlGetPkMatchDetailV02 = new ConfigKey("ktv.competition.url.get_pk_match_detail_v02");

    /**
     * 获取四人赛推荐作品
     */
    public static final ConfigKey competitionUrlGetDayMvpRecommendList = new ConfigKey("ktv.competition.url.get_day_mvp_recommend_list");

    /**
     * 获取比赛出题歌曲
     */
    public static final ConfigKey competitionUrlGetSongMenu = new ConfigKey("ktv.competition.url.get_song_menu");

    /**
     * 获取历史勋章
     */
    public static final ConfigKey playerUrlGetPlayerCompMedalHistory = new ConfigKey("ktv.player.url.get_player_comp_medal_history");

    /**
     * PK说明
     */
    public static final ConfigKey staticUrlCmtRule = new ConfigKey("ktv.static.url.cmt_rule");

    /**
     * 获取评委历练卡
     */
    public static final ConfigKey competitionUrlGetMasks = new ConfigKey("ktv.competition.url.get_masks");

    /**
     * The thank-for-judge text, under ktv.competition.url.
     */
    public static final ConfigKey competitionUrlThankForJudge = new ConfigKey("ktv.competition.url.thank_for_judge");

    /**
     * Opus status in v2 form. It is distinct from opusStatus near the end, whose text has no url
     * segment.
     */
    public static final ConfigKey opusUrlOpusStatusV2 = new ConfigKey("ktv.opus.url.opusstatusv2");

    /**
     * 获取星曲列表
     */
    public static final ConfigKey opus8UrlGetFavoriteList = new ConfigKey("ktv.opus8.url.get_favorite_list");

    /**
     * Opus search rec key. It is separate from searchRecList near the end.
     */
    public static final ConfigKey opusUrlSearchOpusRec = new ConfigKey("ktv.opus.url.search_opus_rec");

    /**
     * Blocks a phone contact. It sits with the documented contact keys that follow.
     */
    public static final ConfigKey friendUrlBlockPhoneContact = new ConfigKey("ktv.friend.url.block_phone_contact");

    /**
     * 导入用户通讯录
     */
    public static final ConfigKey friendUrlImportPhoneContacts = new ConfigKey("ktv.friend.url.import_phone_contacts");

    /**
     * 获取好友开关状态
     */
    public static final ConfigKey friendUrlGetPhoneContactsStatus = new ConfigKey("ktv.friend.url.get_phone_contacts_status");

    /**
     * 修改手机联系人列表开关
     */
    public static final ConfigKey friendUrlUpdatePhoneContactsStatus = new ConfigKey("ktv.friend.url.update_phone_contacts_status");

    /**
     * 获取积分
     */
    public static final ConfigKey rankUrlGetUserKdou = new ConfigKey("ktv.rank.url.get_user_kdou");

    /**
     * 大咖100%提现理由url
     */
    public static final ConfigKey rechargeWithdrawAgreement = new ConfigKey("ktv.recharge.withdraw.agreement");

    /**
     * The agreement protocol key. It is separate from the documented withdraw agreement key just
     * above.
     */
    public static final ConfigKey rechargeUrlAgreementProtocol = new ConfigKey("ktv.recharge.url.agreement_protocol");

    /**
     * 100%收益
     */
    public static final ConfigKey rankUrlSafeStep = new ConfigKey("ktv.rank.url.safe_step");

    /**
     * changeToKcoin 修改电话号码
     */
    public static final ConfigKey rechargeUrlSaveByMobile = new ConfigKey("ktv.recharge.url.save_by_moblie");

    //changeToKcoin 修改电话号码
    public static final ConfigKey rechargeUrlChangeByMobile = new ConfigKey("ktv.recharge.url.change_by_mobile");

    /**
     * changeToKcoin 安全设置 电话
     */
    public static final ConfigKey rechargeUrlSaveMobilePhone = new ConfigKey("ktv.recharge.url.save_mobilephone");

    /**
     * changeToKcoin 验证手机号
     */
    public static final ConfigKey rechargeUrlValidMobile = new ConfigKey("ktv.recharge.url.valid_mobile");

    //changeToKcoin 设置密码
    public static final ConfigKey rechargeUrlSavePwd = new ConfigKey("ktv.recharge.url.save_pwd");

    //changeToKcoin 修改密码
    public static final ConfigKey rechargeUrlChangePwd = new ConfigKey("ktv.recharge.url.change_pwd");

    /**
     * 生成签名串
     */
    public static final ConfigKey rechargeUrlZmxyGenerateSign = new ConfigKey("ktv.recharge.url.zmxy_generate_sign");

    /**
     * changeToKcoin 绑定支付宝生成0.2元订单
     */
    public static final ConfigKey rechargeUrlWithdrawUnbindlingAlipayValid = new ConfigKey("ktv.recharge.url.withdraw_unbundling_alipay_valid");

    /**
     * changeToKcoin 提现
     */
    public static final ConfigKey rechargeUrlChangeKcoinNow = new ConfigKey("ktv.recharge.url.change_kcoin_now");
    /**
     * Declared right after change_kcoin_now, with no doc of its own. The two texts differ, so they
     * resolve independently.
     */
    public static final ConfigKey rechargeUrlWithdrawNow = new ConfigKey("ktv.recharge.url.withdraw_now");

    /**
     * changeToKcoin 提现记录
     */
    public static final ConfigKey rechargeUrlKcoinDetail = new ConfigKey("ktv.recharge.url.kcoin_detail");

    /**
     * changeToKcoin 提现记录
     */
    public static final ConfigKey rechargeUrlWithdrawDetailPage = new ConfigKey("ktv.recharge.url.withdraw_detail_page");

    /**
     * changeToKcoin 福豆兑换记录
     */
    public static final ConfigKey rankUrlGetKnumList = new ConfigKey("ktv.rank.url.get_knum_list");

    /** The player's K-coin income of the month, for the zone and main-page popup. */
    public static final ConfigKey rankUrlGetMonthKnum = new ConfigKey("ktv.rank.url.get_month_knum");

    /**
     * changeToKcoin 用户兑换记录
     */
    public static final ConfigKey rankUrlGetUserExchangeList = new ConfigKey("ktv.rank.url.get_user_exchange_list");

    /**
     * changeToKcoin 兑换记录 j
     */
    public static final ConfigKey rankUrlGetUserWithdrawList = new ConfigKey("ktv.rank.url.get_user_withdraw_list");

    /**
     * changeToKcoin 福豆兑换福币
     */
    public static final ConfigKey rechargeUrlChangeToKcoin = new ConfigKey("ktv.recharge.url.change_to_kcoin");

    /**
     * changeToKcoin 验证用户是否可以提现
     */
    public static final ConfigKey rechargeUrlValidWithdraw = new ConfigKey("ktv.recharge.url.valid_withdraw");

    /**
     * changeToKcoin 给我打赏
     */
    public static final ConfigKey rankUrlGetFansContributionList = new ConfigKey("ktv.rank.url.get_fans_contribution_list");

    /**
     * changeToKcoin hike 验证手机号
     */
    public static final ConfigKey rechargeUrlHikeAlipayPage = new ConfigKey("ktv.recharge.url.hike_alipay_page");

    /**
     * changeToKcoin hike 验证信息
     */
    public static final ConfigKey rechargeUrlReturnAlipayInfo = new ConfigKey("ktv.recharge.url.return_alipay_info");

    /**
     * changeToKcoin
     */
    public static final ConfigKey rechargeUrlRetrievePwd = new ConfigKey("ktv.recharge.url.retrieve_pwd");

    /**
     * changeToKcoin
     */
    public static final ConfigKey rechargeUrlValidMobileOk = new ConfigKey("ktv.recharge.url.valid_mobile_ok");

    /**
     * changeToKcoin
     */
    public static final ConfigKey rechargeUrlWithdrawalRule = new ConfigKey("ktv.recharge.url.withdrawal_rule");

    /**
     * 绑定银行卡
     */
    public static final ConfigKey rechargeUrlWithdrawBindingBankCard = new ConfigKey("ktv.recharge.url.withdraw_binding_bank_card");

    /**
     * 解绑银行卡
     */
    public static final ConfigKey rechargeUrlWithdrawUnbindlingBankCard = new ConfigKey("ktv.recharge.url.withdraw_unbindling_bank_card");

    /**
     * 获取银行卡列表
     */
    public static final ConfigKey rechargeUrlGetWithdrawBankCardList = new ConfigKey("ktv.recharge.url.get_withdraw_bank_card_list");

    /**
     * 提币时间界面人气排序相关信息
     */
    public static final ConfigKey rechargeUrlWithdrawGetCityOpusList = new ConfigKey("ktv.recharge.url.withdraw_get_city_opus_list");

    /**
     * 赠送礼播
     */
    public static final ConfigKey giftUrlSendGiftV2 = new ConfigKey("ktv.gift.url.send_gift_v2");

    /**
     * Gift list in v2 form under ktv.gift.url. It is distinct from GIFT_LIST near the end.
     */
    public static final ConfigKey giftUrlListV2 = new ConfigKey("ktv.gift.url.list_v2");

    /**
     * 点赞排行榜
     */
    public static final ConfigKey giftUrlSingleDevoteList = new ConfigKey("ktv.gift.url.single_devote_list");

    /**
     * Big gift list, plain form. A v2 version follows, and BIG_GIFT_LIST near the end has yet
     * another text.
     */
    public static final ConfigKey giftUrlBigGiftList = new ConfigKey("ktv.gift.url.big_gift_list");

    /**
     * The v2 big gift list text.
     */
    public static final ConfigKey giftUrlBigGiftListV2 = new ConfigKey("ktv.gift.url.big_gift_list_v2");


    /**
     * Personalized recommendation key under ktv.rank.url.
     */
    public static final ConfigKey rankUrlPersonalizedRecommendation = new ConfigKey("ktv.rank.url.personalized_recommendation");

    /**
     * The pking info key, in _v02 form.
     */
    public static final ConfigKey competitionUrlGetPkingInfoV02 = new ConfigKey("ktv.competition.url.get_pking_info_v02");

    /**
     * Opus competition info key.
     */
    public static final ConfigKey competitionUrlGetOpusCompetitionInfo = new ConfigKey("ktv.competition.url.get_opus_competition_info");

    /**
     * The day-judge summary comes as this cdn form and a plain form below, with the detail key
     * between them. Declaration order has no effect on lookup.
     */
    public static final ConfigKey competitionUrlGetDayJudgeSummaryCdn = new ConfigKey("ktv.competition.url.get_day_judge_summary_cdn");

    /**
     * Day-judge detail key.
     */
    public static final ConfigKey competitionUrlGetDayJudgeDetail = new ConfigKey("ktv.competition.url.get_day_judge_detail");

    /**
     * The plain day-judge summary. It is the twin of the cdn key above.
     */
    public static final ConfigKey competitionUrlGetDayJudgeSummary = new ConfigKey("ktv.competition.url.get_day_judge_summary");

    /**
     * Fail opus play key.
     */
    public static final ConfigKey competitionUrlFailOpusPlay = new ConfigKey("ktv.competition.url.fail_opus_play");

    /**
     * 查询是否提醒过我开始pk
     */
    public static final ConfigKey competitionUrlGetStartPkRemindStatus = new ConfigKey("ktv.competition.url.get_start_pk_remind_status");

    /**
     * KCARD汇总
     */
    public static final ConfigKey competitionUrlListKcardSummary = new ConfigKey("ktv.competition.url.list_kcard_summary");

    /**
     * The unpuck_kcard_to_gift_warehouse text must be matched exactly as written.
     */
    public static final ConfigKey competitionUrlUnpuckKcardToGiftWarehouse = new ConfigKey("ktv.competition.url.unpuck_kcard_to_gift_warehouse");

    /**
     * 查询可释放KCARD
     */
    public static final ConfigKey competitionUrlListReleasableKcard = new ConfigKey("ktv.competition.url.list_releasable_kcard");

    /**
     * 查询选手总票数
     */
    public static final ConfigKey competitionUrlGetPlayerVoteSummary = new ConfigKey("ktv.competition.url.get_player_vote_summary");

    /**
     * 获取自己朋友动态转发事件进行推送，用于只当json内有下一个推送的下标时去继续拉取
     */
    public static final ConfigKey eventUrlPlayerForwardEventV02 = new ConfigKey("ktv.event.url.player_forward_event_v02");

    /**
     * 获取别的朋友的转发事件
     */
    public static final ConfigKey eventUrlOthersPlayerForwardEventV02 = new ConfigKey("ktv.event.url.others_player_forward_event_v02");

    /**
     * 弹出提权提示框
     */
    public static final ConfigKey staticUrlOppoPermissions = new ConfigKey("ktv.static.url.oppo_permissions");

    /**
     * 热搜词
     */
    public static final ConfigKey songUrlGetKtvHotSearch = new ConfigKey("ktv.song.url.get_ktv_hot_search");

    /**
     * 伴奏替换功能
     */
    public static final ConfigKey commonSwitchAccCheck2 = new ConfigKey("ktv.common.switch.acc_check2");

    /**
     * 相册
     */
    public static final ConfigKey ucenterUrlGetPhotos = new ConfigKey("listen.ucenter.url.get_photos");
    /**
     * Together with ucenterUrlGetPhotos above, these are the texts under a listen. prefix instead
     * of ktv. The lookup treats the prefix as ordinary text.
     */
    public static final ConfigKey ucenterUrlDelPhotos = new ConfigKey("listen.ucenter.url.del_photos");

    /**
     * 获取是否进入前一万
     */
    public static final ConfigKey songUrlIntop1w = new ConfigKey("ktv.song.url.intop1w");

    /**
     * 歌曲反馈
     */
    public static final ConfigKey songUrlFeedBack = new ConfigKey("ktv.song.url.feed_back");
    /**
     * 获取分类列表
     */
    public static final ConfigKey accompanyUrlClassify = new ConfigKey("ktv.accompany.url.classify");
    /**
     * 获取列表
     */
    public static final ConfigKey accompanyUrlClassifyList = new ConfigKey("ktv.accompany.url.classify_list");
    /**
     * 获取详情
     */
    public static final ConfigKey accompanyUrlClassifyInfo = new ConfigKey("ktv.accompany.url.classify_info");

    /**
     * 我的好友的动态
     */
    public static final ConfigKey eventUrlFriendEventListV3 = new ConfigKey("ktv.event.url.friend_event_list_v3");

    /**
     * 获取用户自定义的好友分组列表
     */
    public static final ConfigKey eventUrlFriendListV04 = new ConfigKey("ktv.event.url.friend_list_v04");

    /**
     * 获取直播间推流地址
     */
    public static final ConfigKey liveroomUrlGetPushStream = new ConfigKey("ktv.liveroom.url.get_push_stream");

    /**
     * 获取多KTV直播间拉流地址
     */
    public static final ConfigKey liveroomUrlGetMultiKtvStreamAddr = new ConfigKey("ktv.liveroom.url.getmultiktvstreamaddr");

    /**
     * 批量获取房间在线人数
     */
    public static final ConfigKey liveroomUrlGetRoominfoListV2 = new ConfigKey("ktv.liveroom.url.get_roominfo_list_v2");

    /**
     * 直播主播下麦
     */
    public static final ConfigKey liveroomUrlAnchorOffRoom = new ConfigKey("ktv.liveroom.url.anchor_off_room");

    /**
     * 获取房间用户列表
     */
    public static final ConfigKey liveroomUrlGetRoomViewers = new ConfigKey("ktv.liveroom.url.get_room_viewers");

    /**
     * 查询直播间信息
     */
    public static final ConfigKey liveroomUrlGetRoominfo = new ConfigKey("ktv.liveroom.url.get_roominfo");

    /**
     * 进入房间2.0
     */
    public static final ConfigKey liveroomUrlEnterRoomV2 = new ConfigKey("ktv.liveroom.url.enter_room_v2");

    /**
     * 禁言
     */
    public static final ConfigKey liveroomUrlBanPlayer = new ConfigKey("ktv.liveroom.url.ban_player");

    /**
     * 创建直播间
     */
    public static final ConfigKey liveroomUrlCreateLiveroom = new ConfigKey("ktv.liveroom.url.create_liveroom");

    /**
     * 获取点歌队列
     */
    public static final ConfigKey liveroomUrlGetSongDemandList = new ConfigKey("ktv.liveroom.url.get_song_demand_list");

    /**
     * 设置点歌队列
     */
    public static final ConfigKey liveroomUrlSetSongDemandList = new ConfigKey("ktv.liveroom.url.set_song_demand_list");

    /**
     * 删除点歌
     */
    public static final ConfigKey liveroomUrlDelDemandSong = new ConfigKey("ktv.liveroom.url.del_demand_song");

    /**
     * 点歌
     */
    public static final ConfigKey liveroomUrlDemandSong = new ConfigKey("ktv.liveroom.url.demand_song");

    /**
     * 处理用户点歌 退出直播间时 和切歌时调用
     */
    public static final ConfigKey liveroomUrlDealDemandSong = new ConfigKey("ktv.liveroom.url.deal_demand_song");

    /**
     * 主播拉取点歌列表
     */
    public static final ConfigKey liveroomUrlAnchorGetDemandList = new ConfigKey("ktv.liveroom.url.anchor_get_demand_list");

    /**
     * 观众拉取点歌列表
     */
    public static final ConfigKey liveroomUrlPlayerGetDemandList = new ConfigKey("ktv.liveroom.url.player_get_demand_list");

    /**
     * 拉取当前用户点歌队列
     */
    public static final ConfigKey liveroomUrlGetSelfDemandList = new ConfigKey("ktv.liveroom.url.get_self_demand_list");

    /**
     * 房间壁纸
     */
    public static final ConfigKey liveroomUrlGetWallPaperList = new ConfigKey("ktv.liveroom.url.get_wall_paper_list");

    /**
     * 获取礼物榜
     */
    public static final ConfigKey liveroomUrlGetGiftRanks = new ConfigKey("ktv.liveroom.url.get_gift_ranks");

    /**
     * 房间赠送礼物
     */
    public static final ConfigKey liveroomUrlSendGift = new ConfigKey("ktv.liveroom.url.send_gift");

    /**
     * 举报房间
     */
    public static final ConfigKey liveroomUrlReportLiveroom = new ConfigKey("ktv.liveroom.url.report_liveroom");

    /**
     * 添加直播间演唱记录
     */
    public static final ConfigKey liveroomUrlAddAnchorSingedSong = new ConfigKey("ktv.liveroom.url.add_anchor_singed_song");

    /**
     * 获取演唱记录
     */
    public static final ConfigKey liveroomUrlGetAnchorSingedSong = new ConfigKey("ktv.liveroom.url.get_anchor_singed_song");

    /**
     * 分享直播间信息
     */
    public static final ConfigKey liveroomUrlShareLiveroom = new ConfigKey("ktv.liveroom.url.share_liveroom");

    /**
     * 获取创建直播间规则
     */
    public static final ConfigKey staticUrlCreateLiveroomRule = new ConfigKey("ktv.static.url.create_liveroom_rule");

    /**
     * 获取财富规则
     */
    public static final ConfigKey staticKgruleWealth = new ConfigKey("ktv.static.kgrule.fu_hao");

    /**
     * 获取明星规则
     */
    public static final ConfigKey staticKgruleStar = new ConfigKey("ktv.static.kgrule.ming_xing");

    /**
     * 查询自己是否有直播中房间
     */
    public static final ConfigKey liveroomUrlCheckPlayerLiving = new ConfigKey("ktv.liveroom.url.check_player_living");

    /**
     * 获取完整直播间房间列表
     */
    public static final ConfigKey liveroomUrlGetSlideRoomList = new ConfigKey("ktv.liveroom.url.get_slide_room_list");

    /**
     * 获取配置socket列表
     */
    public static final ConfigKey homepageUrlGetSocketList = new ConfigKey("ktv.homepage.url.get_socket_list");

    /**
     * 获取热点事件列表
     */
    public static final ConfigKey neighborUrlGetLbsEventList = new ConfigKey("ktv.neighbor.url.get_lbs_event_list");

    /**
     * 邻居列表查询准入通行证
     */
    public static final ConfigKey neighborUrlGetOpusRegisterRecord = new ConfigKey("ktv.neighbor.url.get_opus_register_record");

    /**
     * 上传唐警告
     */
    public static final ConfigKey neighborUrlGetUploadTangInfo = new ConfigKey("ktv.neighbor.url.get_upload_tang_info");

    /**
     * 获取礼物列表
     */
    public static final ConfigKey neighborUrlGetLbsGiftOpusListV03 = new ConfigKey("ktv.neighbor.url.get_lbs_gift_opus_listv03");

    /**
     * 检查主播认证信息
     */
    public static final ConfigKey liveroomUrlCheckPlayerCertificationInfo = new ConfigKey("ktv.liveroom.url.check_player_certification_info");

    /**
     * 保存主播审核信息
     */
    public static final ConfigKey liveroomUrlSaveCertificationManCheckInfo = new ConfigKey("ktv.liveroom.url.save_certification_man_check_info");

    /**
     * 上传作品时是否默认开放麦序
     */
    public static final ConfigKey songUploadPrivateOpen = new ConfigKey("ktv.song.upload_private_open");

    /**
     * 上传作品是否默认勾选发布封面(屏蔽此功能)
     */
    public static final ConfigKey songUploadImgSelectable = new ConfigKey("ktv.song.upload_img_selectable");

    /**
     * 备注列表
     */
    public static final ConfigKey opusUrlPlayerRemarkList = new ConfigKey("ktv.opus.url.playerremarklist");

    /**
     * 获取用户一天内新上传多少张照片接口
     */
    public static final ConfigKey opusUrlGetOpusPhotoList = new ConfigKey("ktv.opus.url.getopusphotolist");

    /**
     * Opus name check key.
     */
    public static final ConfigKey opusUrlOpusNameCheck = new ConfigKey("ktv.opus.url.opus_name_check");

    /**
     * 获取话题广场
     */
    public static final ConfigKey opusUrlSearchTalk = new ConfigKey("ktv.opus.url.search_talk");

    /**
     * 获取赛事歌单标签
     */
    public static final ConfigKey competitionUrlGetSongMenuV02Zip = new ConfigKey("ktv.competition.url.get_song_menu_v02_zip");

    /**
     * 获取四人赛每日MVP html
     */
    public static final ConfigKey competitionUrlGetDayMvpListV2 = new ConfigKey("ktv.competition.url.get_day_mvp_list_v2");

    /**
     * 四人赛获取每日MVP 推荐列表 html
     */
    public static final ConfigKey competitionUrlGetDayMvpRecommendListV2 = new ConfigKey("ktv.competition.url.get_day_mvp_recommend_list_v2");

    /**
     * 获取赛事歌单
     */
    public static final ConfigKey competitionUrlGetSongListZip = new ConfigKey("ktv.competition.url.get_song_list_zip");

    /**
     * 获取直播间音效体验
     */
    public static final ConfigKey liveroomUrlGetLiveroomSoundeffectList = new ConfigKey("ktv.liveroom.url.get_liveroom_soundeffect_list");

    /**
     * 获取当前唱的歌
     */
    public static final ConfigKey liveroomUrlGetRoomSinging = new ConfigKey("ktv.liveroom.url.get_room_singing");

    /**
     * 查询玩家vip相关信息
     */
    public static final ConfigKey userUrlGetPlayerVipInfo = new ConfigKey("ktv.user.url.get_player_vipinfo");

    /**
     * 获取精选直播间房间列表
     */
    public static final ConfigKey liveroomUrlGetSelectionRoomList = new ConfigKey("ktv.liveroom.url.get_selection_room_list");

    /**
     * 获取轮播图
     */
    public static final ConfigKey liveroomUrlGetRoomActivity = new ConfigKey("ktv.liveroom.url.get_room_activity");

    /**
     * 获取朋友入口推荐作品
     */
    public static final ConfigKey listenguideUrlListFriendRecommendOpus = new ConfigKey("ktv.listenguide.url.list_friend_recommend_opus");

    /**
     * 获取热门入口推荐作品（没有id参数获取热门推荐作品，有id参数获取地图列表作品）
     */
    public static final ConfigKey listenguideUrlListHotRecommendOpus = new ConfigKey("ktv.listenguide.url.list_hot_recommend_opus");

    /**
     * Total opus count by song, under ktv.listenguide.url.
     */
    public static final ConfigKey listenguideUrlGetTotalOpusNumBySong = new ConfigKey("ktv.listenguide.url.get_total_opus_num_by_song");

    /**
     * 获取同城入口推荐作品
     */
    public static final ConfigKey listenguideUrlListCityRecommendOpus = new ConfigKey("ktv.listenguide.url.list_city_recommend_opus");

    /**
     * 获取附近入口推荐作品
     */
    public static final ConfigKey listenguideUrlListNearbyRecommendOpus = new ConfigKey("ktv.listenguide.url.list_nearby_recommend_opus");

    /**
     * 取配置
     */
    public static final ConfigKey listenguideUrlListen2SingConfig2 = new ConfigKey("ktv.listenguide.url.listen_2_sing_config_2");






    /* ============================== 酷歌房接口 ============================== */
    public static final ConfigKey kroomUrlGetBannerList = new ConfigKey("ktv.kroom.url.get_banner_list");
    /**
     * The kroom url keys from here to room_config are declared back to back. Each is its own
     * entry.
     */
    public static final ConfigKey kroomUrlJoinRoom = new ConfigKey("ktv.kroom.url.join_room");
    /**
     * Heartbeat key for the kroom area. It is distinct from the kings heartbeat key declared
     * later.
     */
    public static final ConfigKey kroomUrlSendHeartbeat = new ConfigKey("ktv.kroom.url.send_heartbeat");
    /**
     * Song request key under ktv.kroom.url.
     */
    public static final ConfigKey kroomUrlRequestSong = new ConfigKey("ktv.kroom.url.request_song");
    /**
     * Mic management key.
     */
    public static final ConfigKey kroomUrlManageMic = new ConfigKey("ktv.kroom.url.manage_mic");
    /**
     * The create and release stream session keys pair by name only.
     */
    public static final ConfigKey kroomUrlCreateStreamSession = new ConfigKey("ktv.kroom.url.create_stream_session");
    /**
     * Next song key. next_song_info, declared after the cover list key, is a separate text.
     */
    public static final ConfigKey kroomUrlNextSong = new ConfigKey("ktv.kroom.url.next_song");
    /**
     * Release counterpart of the stream session key.
     */
    public static final ConfigKey kroomUrlReleaseStreamSession = new ConfigKey("ktv.kroom.url.release_stream_session");
    /**
     * Info key under ktv.kroom.url.
     */
    public static final ConfigKey kroomUrlInfo = new ConfigKey("ktv.kroom.url.info");
    /**
     * Chat message send key.
     */
    public static final ConfigKey kroomUrlSendChatMsg = new ConfigKey("ktv.kroom.url.send_chat_msg");
    /**
     * The room_trumpet text.
     */
    public static final ConfigKey kroomUrlRoomTrumpet = new ConfigKey("ktv.kroom.url.room_trumpet");
    /**
     * Leave and exit are separate texts, each with its own table row.
     */
    public static final ConfigKey kroomUrlLeave = new ConfigKey("ktv.kroom.url.leave");
    /**
     * The exit key that sits next to leave.
     */
    public static final ConfigKey kroomUrlExit = new ConfigKey("ktv.kroom.url.exit");
    /**
     * Song score key. It is distinct from the score_rank key under ktv.kroom.room.
     */
    public static final ConfigKey kroomUrlSongScore = new ConfigKey("ktv.kroom.url.song_score");
    /**
     * The get and manage speak right keys form a pair.
     */
    public static final ConfigKey kroomUrlGetSpeakRight = new ConfigKey("ktv.kroom.url.get_speak_right");
    /**
     * Manage side of the speak right pair.
     */
    public static final ConfigKey kroomUrlManageSpeakRight = new ConfigKey("ktv.kroom.url.manage_speak_right");
    /**
     * The quickly_join text. It is distinct from join_room above.
     */
    public static final ConfigKey kroomUrlQuicklyJoin = new ConfigKey("ktv.kroom.url.quickly_join");
    /**
     * Like key under ktv.kroom.url.
     */
    public static final ConfigKey kroomUrlLike = new ConfigKey("ktv.kroom.url.like");
    /**
     * The get_kroom_status text. It is distinct from room_status, declared a little later.
     */
    public static final ConfigKey kroomUrlGetKroomStatus = new ConfigKey("ktv.kroom.url.get_kroom_status");
    /**
     * Room config key. It ends the run of url keys.
     */
    public static final ConfigKey kroomUrlRoomConfig = new ConfigKey("ktv.kroom.url.room_config");

    /**
     * These use ktv.kroom.room instead of ktv.kroom.url. The middle segment is part of the text
     * and must match.
     */
    public static final ConfigKey kroomRoomScoreRank = new ConfigKey("ktv.kroom.room.score_rank");
    /**
     * User list key under ktv.kroom.room.
     */
    public static final ConfigKey kroomRoomGetUserList = new ConfigKey("ktv.kroom.room.get_user_list");
    /**
     * Rich rank key under ktv.kroom.room.
     */
    public static final ConfigKey kroomRoomRichRank = new ConfigKey("ktv.kroom.room.rich_rank");
    /**
     * SMS friend invite key.
     */
    public static final ConfigKey kroomRoomInviteFriendBySms = new ConfigKey("ktv.kroom.room.invite_friend_by_sms");

    /**
     * Search recommend key under a ring segment.
     */
    public static final ConfigKey kroomRingSearchRecommend = new ConfigKey("ktv.kroom.ring.search_recommend");
    /**
     * Hot keyword key under a song segment. It is distinct from the song-area hot search keys.
     */
    public static final ConfigKey kroomSongHotKeyword = new ConfigKey("ktv.kroom.song.hot_keyword");

    /**
     * The room song list, delete and top keys share ktv.kroom.room.
     */
    public static final ConfigKey kroomRoomSongList = new ConfigKey("ktv.kroom.room.song_list");
    /**
     * Song delete within the kroom room group.
     */
    public static final ConfigKey kroomRoomSongDel = new ConfigKey("ktv.kroom.room.song_del");
    /**
     * Song top within the kroom room group.
     */
    public static final ConfigKey kroomRoomSongTop = new ConfigKey("ktv.kroom.room.song_top");

    /**
     * Room search key.
     */
    public static final ConfigKey kroomRoomSearch = new ConfigKey("ktv.kroom.room.search");
    /**
     * Uses the url segment although it sits among ktv.kroom.room keys. Its text decides its
     * lookup, not its place in the class.
     */
    public static final ConfigKey kroomUrlRoomStatus = new ConfigKey("ktv.kroom.url.room_status");
    /**
     * Room create key.
     */
    public static final ConfigKey kroomRoomCreate = new ConfigKey("ktv.kroom.room.create");

    /**
     * Cover list key, with its own cover segment.
     */
    public static final ConfigKey kroomCoverList = new ConfigKey("ktv.kroom.cover.list");

    /**
     * 获取酷歌房配置
     */
    public static final ConfigKey staticKgroomIndex = new ConfigKey("ktv.static.kgroom.index");

    /**
     * The next song info key. It is distinct from next_song above.
     */
    public static final ConfigKey kroomUrlNextSongInfo = new ConfigKey("ktv.kroom.url.next_song_info");

    /**
     * 领取麦序体验券
     */
    public static final ConfigKey kroomTicketGetTicket = new ConfigKey("ktv.kroom.ticket.get_ticket");

    /**
     * 购买麦序体验券
     */
    public static final ConfigKey kroomTicketPurchaseTicket = new ConfigKey("ktv.kroom.ticket.purchase_ticket");

    /**
     * 获取麦序体验券
     */
    public static final ConfigKey kroomTicketGotAmount = new ConfigKey("ktv.kroom.ticket.got_amount");

    /**
     * 用户动作上报
     */
    public static final ConfigKey kroomTicketReport = new ConfigKey("ktv.kroom.ticket.report");

    /**
     * Gift player level detail, under ktv.gift.url.
     */
    public static final ConfigKey giftUrlGiftPlayerLevelDetail = new ConfigKey("ktv.gift.url.gift_player_level_detail");

    /**
     * The time capsule receive and info keys form a pair.
     */
    public static final ConfigKey kroomUrlTimeCapsuleReceive = new ConfigKey("ktv.kroom.url.time_capsule_receive");

    /**
     * Info side of the time capsule pair.
     */
    public static final ConfigKey kroomUrlTimeCapsuleInfo = new ConfigKey("ktv.kroom.url.time_capsule_info");

    /**
     * Tag list key under ktv.kroom.url.
     */
    public static final ConfigKey kroomUrlTagList = new ConfigKey("ktv.kroom.url.tag_list");

    /**
     * Card info key under ktv.kroom.url.
     */
    public static final ConfigKey kroomUrlCardInfo = new ConfigKey("ktv.kroom.url.card_info");

    /**
     * Manager setting key, with a user segment.
     */
    public static final ConfigKey kroomUserManagerSetting = new ConfigKey("ktv.kroom.user.manager_setting");

    /**
     * 发送红包
     */
    public static final ConfigKey kroomRedPackSend = new ConfigKey("ktv.kroom.red_pack.send");

    /**
     * 查询红包信息
     */
    public static final ConfigKey kroomRedPackInfo = new ConfigKey("ktv.kroom.red_pack.info");

    /**
     * 抢红包列表
     */
    public static final ConfigKey kroomRedPackGrabList = new ConfigKey("ktv.kroom.red_pack.grab_list");

    /**
     * 抢红包
     */
    public static final ConfigKey kroomRedPackGrab = new ConfigKey("ktv.kroom.red_pack.grab");

    /**
     * 打包列表
     */
    public static final ConfigKey kroomRedPackPackList = new ConfigKey("ktv.kroom.red_pack.pack_list");

    /**
     * 充值福币
     */
    public static final ConfigKey kroomRedPackRechargeCoin = new ConfigKey("ktv.kroom.red_pack.recharge_coin");

    /**
     * 抢麦
     */
    public static final ConfigKey kroomUpMicGrabMic = new ConfigKey("ktv.kroom.up_mic.grab_mic");

    /**
     * 打包置顶
     */
    public static final ConfigKey kroomSongPackTop = new ConfigKey("ktv.kroom.song.pack_top");


    /**
     * 置顶配置
     */
    public static final ConfigKey kroomTopSongGetSetting = new ConfigKey("ktv.kroom.top_song.get_setting");

    /**
     * 置顶设置
     */
    public static final ConfigKey kroomTopSongSet = new ConfigKey("ktv.kroom.top_song.set");


    /**
     * 更新房间信息
     */
    public static final ConfigKey kroomUrlModifyRoom = new ConfigKey("ktv.kroom.url.modify_room");


    /**
     * 获取歌手等级积分信息接口
     */
    public static final ConfigKey playerUrlGetPlayerJudgeMedalHistory = new ConfigKey("ktv.player.url.get_player_judge_medal_history");

    /**
     * 获取团长礼物库
     */
    public static final ConfigKey giftUrlKugroupListV2 = new ConfigKey("ktv.gift.url.kugroup_list_v2");

    /**
     * 调试接口，上传伴奏时长，参赛作品时长
     */
    public static final ConfigKey competitionUrlRecordOriginalOpus = new ConfigKey("ktv.competition.url.record_original_opus");

    /**
     * 延时设置
     */
    public static final ConfigKey commonPlayOffset = new ConfigKey("ktv.common.play.offset");

    /**
     * 获取四人赛-运营推荐作品（截止作品提交和投票步骤）
     */
    public static final ConfigKey competitionUrlListSongRecommendOpus = new ConfigKey("ktv.competition.url.list_song_recommend_opus");
    /**
     * 获取四人赛-每日MVP/评委推荐（包括截止pk和截止作品提交和投票步骤）
     */
    public static final ConfigKey competitionUrlGetDayMvpRecommendListV3 = new ConfigKey("ktv.competition.url.get_day_mvp_recommend_list_v3");

    /**
     * 获取声音话题详情 最新
     */
    public static final ConfigKey opusUrlGetNewestTalkList = new ConfigKey("ktv.opus.url.get_newest_talk_list");

    /**
     * 获取声音话题广场下的话题详情 推荐参与话题
     */
    public static final ConfigKey opusUrlGetTalkDetail = new ConfigKey("ktv.opus.url.get_talk_detail");

    /**
     * 获取声音话题广场下的话题详情 详情页时的作品
     */
    public static final ConfigKey opusUrlGetTalkDetailV2 = new ConfigKey("ktv.opus.url.get_talk_detail_v2");

    /**
     * 获取声音话题广场下的话题详情 热门作品
     */
    public static final ConfigKey opusUrlGetTalkDetailHotOpus = new ConfigKey("ktv.opus.url.get_talk_detail_hot_opus");

    /**
     * Hot opus list for discover, under ktv.homepage.url.
     */
    public static final ConfigKey homepageUrlDiscoverGetHotOpusList = new ConfigKey("ktv.homepage.url.discover_get_hot_opus_list");

    /**
     * Singing song context key in the opus8 family.
     */
    public static final ConfigKey opus8UrlSingingSongContext = new ConfigKey("ktv.opus8.url.singing_song_context");

    /**
     * The digit in "hot_4_chorus" is part of the text.
     */
    public static final ConfigKey opus8UrlGetHot4ChorusList = new ConfigKey("ktv.opus8.url.get_hot_4_chorus_list");
    /**
     *  守擂进度
     */
    public static final ConfigKey opus8UrlGetCityHotList = new ConfigKey("ktv.opus8.url.get_city_hot_list");

    /**
     * 热门周榜 beta
     */
    public static final ConfigKey opus8UrlGetHotWeekList = new ConfigKey("ktv.opus8.url.get_hot_week_list");

    /**
     * 我的好友最高分 总 beta
     */
    public static final ConfigKey opus8UrlGetHighestScoreFriendList = new ConfigKey("ktv.opus8.url.get_highest_score_friend_list");

    /**
     * 我的最高分 总 beta
     */
    public static final ConfigKey opus8UrlGetHighestScoreList = new ConfigKey("ktv.opus8.url.get_highest_score_list");

    /**
     * 分享作品 最高分
     */
    public static final ConfigKey opusUrlGetHighestScoreOpusListV2 = new ConfigKey("ktv.opus.url.get_highest_score_opus_list_v2");

    // 以下为广告接口

    public static final ConfigKey commonAdsBuyTicket = new ConfigKey("ktv.common.ads.buy_ticket");

    /**
     * The buy-and-put-in variant of the ticket purchase key above. It is a separate text.
     */
    public static final ConfigKey commonAdsBuyTicketAndPutIn = new ConfigKey("ktv.common.ads.buy_ticket_and_put_in");

    /**
     * 我的状况　
     */
    public static final ConfigKey commonAdsMyStatus = new ConfigKey("ktv.common.ads.my_status");

    /**
     * 我的推荐歌曲列表 beta
     */
    public static final ConfigKey commonAdsMyRecommendOpus = new ConfigKey("ktv.common.ads.my_recommend_opus");

    /**
     * 我的终点作品
     */
    public static final ConfigKey commonAdsMyEndOpus = new ConfigKey("ktv.common.ads.my_end_opus");

    /**
     * 广告票信息
     */
    public static final ConfigKey commonAdsTicketInfo = new ConfigKey("ktv.common.ads.ticket_info");

    /**
     * 热门推荐歌曲列表 beta
     */
    public static final ConfigKey commonAdsHotRecommendOpus = new ConfigKey("ktv.common.ads.hot_recommend_opus");

    /**
     * 查询当前作品的广告入榜状态
     */
    public static final ConfigKey commonAdsOpusStatus = new ConfigKey("ktv.common.ads.opus_status");

    /**
     * 作品广告位买票使用接口
     */
    public static final ConfigKey commonAdsOpusPutIn = new ConfigKey("ktv.common.ads.opus_put_in");

    /**
     *  未买票推荐列表 beta
     */
    public static final ConfigKey showCommonAdsUnRecommendOpusV2 = new ConfigKey("show.common.ads.un_recommend_opus_v2");


    /**
     * 各榜单5条著广告相关接口
     */
    public static final ConfigKey showCommonAdsGetOpusListByRank = new ConfigKey("show.common.ads.get_opus_list_by_rank");

    /**
     * 获取主人态客航推广链接
     */
    public static final ConfigKey staticDownloadV2 = new ConfigKey("ktv.static.download.v2");

    /**
     * 入驻房动静稿件投稿规则
     */
    public static final ConfigKey staticRuleTougao = new ConfigKey("ktv.static.rule.tougao");

    /**
     * Promote key under show.common.static. It is one of the texts with a show. prefix.
     */
    public static final ConfigKey showCommonStaticPromote = new ConfigKey("show.common.static.promote");

    /**
     * 拉取我的配置视频列表
     */
    public static final ConfigKey videoUrlGetMyVideoList = new ConfigKey("ktv.video.url.get_my_videolist");

    /**
     * 获取配置视频列表
     */
    public static final ConfigKey videoUrlGetVideoList = new ConfigKey("ktv.video.url.get_videolist");

    /**
     * 拉取首页top3视频
     */
    public static final ConfigKey videoUrlGetTop3Video = new ConfigKey("ktv.video.url.get_top3_video");

    /**
     * 修改视频公开状态
     */
    public static final ConfigKey videoUrlIsPublic = new ConfigKey("ktv.video.url.is_public");

    /**
     * Video forward key.
     */
    public static final ConfigKey videoUrlForward = new ConfigKey("ktv.video.url.forward");

    /**
     * Video share message key under ktv.chat.url.
     */
    public static final ConfigKey chatUrlShareVideoMessage = new ConfigKey("ktv.chat.url.share_video_message");

    /**
     * 获取视频话题广场下的话题详情 推荐视频 (只用于配置视频话题)
     */
    public static final ConfigKey videoUrlGetTalkHotVideo = new ConfigKey("ktv.video.url.get_talk_hot_video");

    /**
     * Newest talk list for video. It is distinct from the opus newest talk list, which uses the
     * opus prefix.
     */
    public static final ConfigKey videoUrlGetNewestTalkList = new ConfigKey("ktv.video.url.get_newest_talk_list");

    /**
     * Hot video in plain form. Its v2 sibling follows.
     */
    public static final ConfigKey videoUrlGetHotVideo = new ConfigKey("ktv.video.url.get_hot_video");

    /**
     * The v2 hot video text.
     */
    public static final ConfigKey videoUrlGetHotVideoV2 = new ConfigKey("ktv.video.url.get_hot_video_v2");

    /**
     * Single video key.
     */
    public static final ConfigKey videoUrlGetVideo = new ConfigKey("ktv.video.url.get_video");

    /**
     * 获取视频话题广场下的话题详情 推荐视频 (用户发布视频、静动稿件、规则、什么是动静等)
     */
    public static final ConfigKey videoUrlGetTalkHotVideoV02 = new ConfigKey("ktv.video.url.get_talk_hot_video_v02");

    /**
     * 全民k歌开红包需求：红包配置项
     */
    public static final ConfigKey opus8UrlRedPacketConfig = new ConfigKey("ktv.opus8.url.red_packet_config");

    /**
     * 全民k歌开红包需求：拆红包
     */
    public static final ConfigKey opus8UrlOpenRedPacket = new ConfigKey("ktv.opus8.url.open_red_packet");

    /**
     * A switch key, not a url one. Like every other key, it is still resolved through the same
     * text lookup.
     */
    public static final ConfigKey commonSwitchUploadCoverUseDefault = new ConfigKey("ktv.common.switch.upload_cover_use_default");

    /**
     * 侃一侃入口推荐歌曲
     */
    public static final ConfigKey listenguideUrlListFriendRecommendOpusV2 = new ConfigKey("ktv.listenguide.url.list_friend_recommend_opus_v2");

    /**
     * 地图入口推荐列表
     */
    public static final ConfigKey listenguideUrlListFriendRecommendOpusV3 = new ConfigKey("ktv.listenguide.url.list_friend_recommend_opus_v3");

    /**
     * 主站直播间榜单
     */
    public static final ConfigKey liveroomUrlGetLiveMainRank = new ConfigKey("ktv.liveroom.url.get_live_main_rank");

    /**
     * 直播间榜单
     */
    public static final ConfigKey liveroomUrlGetLiveDetailRankV2 = new ConfigKey("ktv.liveroom.url.get_live_detail_rank_v2");

    /**
     * 通用规则页面
     */
    public static final ConfigKey staticRuleQa = new ConfigKey("ktv.static.rule.qa");

    /**
     * Focus live list under ktv.liveroom.url.
     */
    public static final ConfigKey liveroomUrlGetFocusLiveList = new ConfigKey("ktv.liveroom.url.get_focus_live_list");

    /**
     * The song-area lists below (effective hot, soaring, recommend v2, theme) each have their own
     * text.
     */
    public static final ConfigKey songUrlGetEffectiveHotList = new ConfigKey("ktv.song.url.get_effective_hot_list");

    /**
     * Soaring list key.
     */
    public static final ConfigKey songUrlGetSoaringList = new ConfigKey("ktv.song.url.get_soaring_list");

    /**
     * Recommend list in v2 form.
     */
    public static final ConfigKey songUrlGetRecommendListV2 = new ConfigKey("ktv.song.url.get_recommend_list_v2");

    /**
     * Theme list, under ktv.song.url rather than ktv.theme.url.
     */
    public static final ConfigKey songUrlGetThemeList = new ConfigKey("ktv.song.url.get_theme_list");

    /**
     * Popup video key under ktv.homepage.url.
     */
    public static final ConfigKey homepageUrlGetPopupVideo = new ConfigKey("ktv.homepage.url.get_popup_video");

    /**
     * Song info key. It is distinct from songInfoList near the end.
     */
    public static final ConfigKey songUrlGetSongInfo = new ConfigKey("ktv.song.url.get_song_info");

    /**
     * The recv_rank text, under ktv.kroom.url.
     */
    public static final ConfigKey kroomUrlRecvRank = new ConfigKey("ktv.kroom.url.recv_rank");

    /**
     * Recording studio feedback key.
     */
    public static final ConfigKey songUrlRecordingStudioFeedback = new ConfigKey("ktv.song.url.recording_studio_feedback");

    /**
     * Search recommend opus key. It is distinct from search_opus_rec.
     */
    public static final ConfigKey opusUrlSearchRecommendOpus = new ConfigKey("ktv.opus.url.search_recommend_opus");

    /**
     * Hot recommend search. It is a separate text from the hot search key declared earlier.
     */
    public static final ConfigKey songUrlGetKtvHotRecommendSearch = new ConfigKey("ktv.song.url.get_ktv_hot_recommend_search");

    /**
     * Discover list in v2 form.
     */
    public static final ConfigKey homepageUrlGetDiscoverListV2 = new ConfigKey("ktv.homepage.url.get_discover_list_v2");

    /**
     * The v4 accompany search text. searchv2 near the top is a separate entry.
     */
    public static final ConfigKey accompanyUrlAccsongSearchV4 = new ConfigKey("ktv.accompany.url.accsong_search_v4");

    /**
     * Protect card log key under ktv.kings.url.
     */
    public static final ConfigKey kingsUrlGetProtectCardLog = new ConfigKey("ktv.kings.url.get_protect_card_log");

    /**
     * Bank list and bank address list, under ktv.common.fx.
     */
    public static final ConfigKey commonFxGetBankList = new ConfigKey("ktv.common.fx.get_bank_list");

    /**
     * Bank address list key.
     */
    public static final ConfigKey commonFxGetBankAddressList = new ConfigKey("ktv.common.fx.get_bank_address_list");

    /**
     * The v2 text for bank card binding. The plain text is documented further up.
     */
    public static final ConfigKey rechargeUrlWithdrawBindingBankCardV2 = new ConfigKey("ktv.recharge.url.withdraw_binding_bank_card_v2");

    /**
     * The plain feature key. A _v2 sibling follows a few keys later.
     */
    public static final ConfigKey songUrlGetFeature = new ConfigKey("ktv.song.url.get_feature");

    /**
     * Room share info key, under ktv.kroom.room.
     */
    public static final ConfigKey kroomRoomShareInfo = new ConfigKey("ktv.kroom.room.share_info");

    /**
     * Resume chat right key for the liveroom.
     */
    public static final ConfigKey liveroomUrlResumeChatRight = new ConfigKey("ktv.liveroom.url.resume_chat_right");

    /**
     * Main and singer enter lists, under ktv.homepage.mysing.
     */
    public static final ConfigKey homepageMysingGetMainEnterList = new ConfigKey("ktv.homepage.mysing.get_main_enter_list");

    /**
     * Singer enter list key.
     */
    public static final ConfigKey homepageMysingGetSingerEnterList = new ConfigKey("ktv.homepage.mysing.get_singer_enter_list");

    /**
     * The my_singsong_list text runs "sing" and "song" together.
     */
    public static final ConfigKey songUrlGetMySingSongList = new ConfigKey("ktv.song.url.get_my_singsong_list");

    /**
     * A deal segment instead of url. It must be matched as written.
     */
    public static final ConfigKey songDealMySong = new ConfigKey("ktv.song.deal.my_song");

    /**
     * The hottalk list text, with no separator between its words.
     */
    public static final ConfigKey liveroomUrlGetHotTalkList = new ConfigKey("ktv.liveroom.url.get_hottalk_list");

    /**
     * Push share key for the liveroom.
     */
    public static final ConfigKey liveroomUrlPushShareLiveroom = new ConfigKey("ktv.liveroom.url.push_share_liveroom");

    /**
     * Enter-my-room key. It is distinct from the enter_room_v2 key.
     */
    public static final ConfigKey liveroomUrlEnterMyRoom = new ConfigKey("ktv.liveroom.url.enter_my_room");

    /**
     * Song feedback log key. It is separate from feed_back and recording_studio_feedback.
     */
    public static final ConfigKey songUrlAddSongFeedbackLog = new ConfigKey("ktv.song.url.add_song_feedback_log");

    /**
     * Task list key under ktv.rank.player.
     */
    public static final ConfigKey rankPlayerTaskList = new ConfigKey("ktv.rank.player.task_list");

    /**
     * The receive and draw flower keys form a pair.
     */
    public static final ConfigKey rankPlayerReceiveFlowers = new ConfigKey("ktv.rank.player.receive_flowers");

    /**
     * Draw side of the flower pair.
     */
    public static final ConfigKey rankPlayerDrawFlowers = new ConfigKey("ktv.rank.player.draw_flowers");

    /** The player's sign-in state of the week (day reached, today's and tomorrow's flowers). */
    public static final ConfigKey rankPlayerFreeFlower = new ConfigKey("ktv.rank.player.free_flower");

    /** Signs the player in for the day and hands out the sign-in flowers. */
    public static final ConfigKey rankPlayerSignFlower = new ConfigKey("ktv.rank.player.sign_flower");

    public static final ConfigKey commonSwitchUploadKroomGuide = new ConfigKey("ktv.common.switch.upload_kroom_guide"); //Kroom上传入口上传引导开关
    public static final ConfigKey commonSwitchSearchKroomGuide = new ConfigKey("ktv.common.switch.search_kroom_guide"); //Kroom搜索房间引导页开关
    public static final ConfigKey kroomRoomSearchPageKroom = new ConfigKey("ktv.kroom.room.search_page_kroom"); //获取搜索页Kroom列表
    public static final ConfigKey kroomRoomSingleSongPageKroom = new ConfigKey("ktv.kroom.room.single_song_page_kroom"); //获取单曲页Kroom列表

    /**
     * Second versions of keys declared earlier (feature, newest hash realtime, song status
     * realtime), each a separate entry.
     */
    public static final ConfigKey songUrlGetFeatureV2 = new ConfigKey("ktv.song.url.get_feature_v2");

    /**
     * The _v2 form of the newest hash realtime text.
     */
    public static final ConfigKey songUrlGetNewestHashRealtimeV2 = new ConfigKey("ktv.song.url.get_newest_hash_realtime_v2");

    /**
     * The _v2 form of the song status realtime text.
     */
    public static final ConfigKey songUrlGetSongStatusRealtimeV2 = new ConfigKey("ktv.song.url.get_song_status_realtime_v2");

    /**
     * The fourth song pitch text. The earlier v1 to v3 entries remain as distinct keys.
     */
    public static final ConfigKey songUrlSongPitchV4 = new ConfigKey("ktv.song.url.song_pitch_v4");

    /**
     * The krcs_search text.
     */
    public static final ConfigKey songUrlKrcsSearch = new ConfigKey("ktv.song.url.krcs_search");

    /**
     * A switch key for danmu, under ktv.common.switch.
     */
    public static final ConfigKey commonSwitchDanmu = new ConfigKey("ktv.common.switch.danmu");

    /**
     * Chorus word switch key.
     */
    public static final ConfigKey commonSwitchChorusWord = new ConfigKey("ktv.common.switch.chorus_word");

    /**
     * Message key with a msg segment.
     */
    public static final ConfigKey commonMsgSayHello = new ConfigKey("ktv.common.msg.say_hello");

    /**
     * The lead_follow keys run from here. Song-area and opus-area ones carry different prefixes.
     */
    public static final ConfigKey songUrlLeadFollowRecomSongList = new ConfigKey("ktv.song.url.lead_follow_recom_song_list");

    /**
     * Lead-follow krcsegment. It is distinct from get_krcsegment_data.
     */
    public static final ConfigKey songUrlLeadFollowKrcSegment = new ConfigKey("ktv.song.url.lead_follow_krcsegment");

    /**
     * Report key for used songs in lead-follow.
     */
    public static final ConfigKey songUrlLeadFollowReportUsedSong = new ConfigKey("ktv.song.url.lead_follow_report_used_song");

    /**
     * Lead-follow playerspace opus list key.
     */
    public static final ConfigKey opusUrlLeadFollowPlayerspaceOpusList = new ConfigKey("ktv.opus.url.lead_follow_playerspace_opus_list");

    /**
     * The text is longer than the field name suggests. Only the text counts in the lookup.
     */
    public static final ConfigKey opusUrlLeadFollowHeadimgList = new ConfigKey("ktv.opus.url.lead_follow_lead_opus_follow_headimg_list");

    /**
     * The text is again longer than the field name. It is the follow list counterpart of the key
     * above.
     */
    public static final ConfigKey opusUrlLeadFollowOpusFollowList = new ConfigKey("ktv.opus.url.lead_follow_lead_opus_follow_list");

    /**
     * Opus location key.
     */
    public static final ConfigKey opusUrlOpusLocation = new ConfigKey("ktv.opus.url.opus_location");

    /**
     * The kings url keys cluster from here down to the escape info key.
     */
    public static final ConfigKey kingsUrlGetExpectedWaitingTime = new ConfigKey("ktv.kings.url.get_expected_waiting_time");

    /**
     * The kings login and logout keys form a pair.
     */
    public static final ConfigKey kingsUrlLogin = new ConfigKey("ktv.kings.url.login");

    /**
     * Logout side of the kings pair.
     */
    public static final ConfigKey kingsUrlLogout = new ConfigKey("ktv.kings.url.logout");

    /**
     * The pk_key_node_report text.
     */
    public static final ConfigKey kingsUrlPkKeyNodeReport = new ConfigKey("ktv.kings.url.pk_key_node_report");

    /**
     * Quick comments key. The comment key follows as a separate text.
     */
    public static final ConfigKey kingsUrlGetQuickComments = new ConfigKey("ktv.kings.url.get_quick_comments");

    /**
     * Comment key under ktv.kings.url.
     */
    public static final ConfigKey kingsUrlComment = new ConfigKey("ktv.kings.url.comment");

    /**
     * Kings heartbeat key. It is distinct from the kroom heartbeat key.
     */
    public static final ConfigKey kingsUrlHeartbeat = new ConfigKey("ktv.kings.url.heartbeat");

    /**
     * Player level key.
     */
    public static final ConfigKey kingsUrlGetPlayerLevel = new ConfigKey("ktv.kings.url.get_player_level");

    /**
     * The level, win, winning streak and score ranks are four separate texts.
     */
    public static final ConfigKey kingsUrlGetLevelRank = new ConfigKey("ktv.kings.url.get_level_rank");

    /**
     * Win rank key.
     */
    public static final ConfigKey kingsUrlGetWinRank = new ConfigKey("ktv.kings.url.get_win_rank");

    /**
     * Winning streak rank key.
     */
    public static final ConfigKey kingsUrlGetWinningStreakRank = new ConfigKey("ktv.kings.url.get_winning_streak_rank");

    /**
     * Score rank key.
     */
    public static final ConfigKey kingsUrlGetScoreRank = new ConfigKey("ktv.kings.url.get_score_rank");

    /**
     * Update city code key for kings players.
     */
    public static final ConfigKey kingsUrlUpdatePlayerCityCode = new ConfigKey("ktv.kings.url.update_player_city_code");

    /**
     * Pk record key.
     */
    public static final ConfigKey kingsUrlGetPkRecord = new ConfigKey("ktv.kings.url.get_pk_record");

    /**
     * Escape info key.
     */
    public static final ConfigKey kingsUrlGetEscapeInfo = new ConfigKey("ktv.kings.url.get_escape_info");

    /**
     * Friend event share key under ktv.event.url.
     */
    public static final ConfigKey eventUrlFriendEventShare = new ConfigKey("ktv.event.url.friend_event_share");

    /**
     * The preference song list and report keys form a pair.
     */
    public static final ConfigKey kingsUrlGetPreferenceSongList = new ConfigKey("ktv.kings.url.get_preference_song_list");

    /**
     * Report side of the preference song pair.
     */
    public static final ConfigKey kingsUrlReportPreferenceSong = new ConfigKey("ktv.kings.url.report_preference_song");

    /**
     * The choose kings honor text.
     */
    public static final ConfigKey kingsUrlChooseKingsHonor = new ConfigKey("ktv.kings.url.choose_kings_honor");

    /**
     * Address book friend list under ktv.common.url.
     */
    public static final ConfigKey commonUrlAddressBookFriendList = new ConfigKey("ktv.common.url.address_book_friend_list");

    /**
     * Krc token by krc id key.
     */
    public static final ConfigKey songUrlGetKrcTokenByKrcId = new ConfigKey("ktv.song.url.get_krc_token_by_krc_id");

    /**
     * Kings config key.
     */
    public static final ConfigKey kingsUrlGetKingsConfig = new ConfigKey("ktv.kings.url.get_kings_config");

    /**
     * Sits under ktv.static.kgrule with the wealth and star rule keys. Its last segment must match
     * exactly.
     */
    public static final ConfigKey staticKgruleTier = new ConfigKey("ktv.static.kgrule.duan_wei");

    /**
     * Viewed song report key under ktv.song.url.
     */
    public static final ConfigKey songUrlKingReportViewedSong = new ConfigKey("ktv.song.url.king_report_viewed_song");

    /**
     * The share_get_protect_card text. It is distinct from the protect card log key.
     */
    public static final ConfigKey kingsUrlShareGetProtectCard = new ConfigKey("ktv.kings.url.share_get_protect_card");

    /**
     * Search kings song key.
     */
    public static final ConfigKey kingsUrlSearchKingsSong = new ConfigKey("ktv.kings.url.search_kings_song");

    /**
     * Player rich info key.
     */
    public static final ConfigKey userUrlGetPlayerRichInfo = new ConfigKey("ktv.user.url.get_player_rich_info");

    /**
     * Song stuck point key. songStuckPoint near the end uses a text without a url segment.
     */
    public static final ConfigKey songUrlGetSongStuckPoint = new ConfigKey("ktv.song.url.get_song_stuck_point");

    /**
     * The apply_red_mic text, under ktv.static.url.
     */
    public static final ConfigKey staticUrlApplyRedMic = new ConfigKey("ktv.static.url.apply_red_mic");

    /**
     * Teaching video and its top3 variant are separate texts.
     */
    public static final ConfigKey videoUrlGetTeachingVideo = new ConfigKey("ktv.video.url.get_teaching_video");

    /**
     * The top3 teaching video key.
     */
    public static final ConfigKey videoUrlGetTeachingVideoTop3 = new ConfigKey("ktv.video.url.get_teaching_video_top3");

    /**
     * Center page key under ktv.kroom.url.
     */
    public static final ConfigKey kroomUrlCenterPage = new ConfigKey("ktv.kroom.url.center_page");

    /**
     * Upper-case constants start here. Most of their texts drop the url segment and use a single
     * underscored name after ktv.; MY_PROPERTY and the two FREE_MONEY aliases are the exceptions.
     */
    public static final ConfigKey BIG_GIFT_LIST = new ConfigKey("ktv.big_gift_list");
    /**
     * A switch-style text, but without the switch segment the earlier switch keys carry.
     */
    public static final ConfigKey BLUETOOTH_EARBACK_SWITCH = new ConfigKey("ktv.bluetooth_earback_switch");
    /**
     * Cover gift list text.
     */
    public static final ConfigKey COVER_GIFT_LIST = new ConfigKey("ktv.cover_gift_list");
    /**
     * Its text, ktv.fans_devote_page, differs from fansDevotePage (ktv.fans.devote_page) by an
     * underscore in place of a dot. The two never share a default.
     */
    public static final ConfigKey FANS_DEVOTE_PAGE = new ConfigKey("ktv.fans_devote_page");
    /**
     * The cdn twin of the fans devote page text.
     */
    public static final ConfigKey FANS_DEVOTE_PAGE_CDN = new ConfigKey("ktv.fans_devote_page_cdn");
    /**
     * Free gift count list text.
     */
    public static final ConfigKey FREE_GIFT_NUM_LIST = new ConfigKey("ktv.free_gift_num_list");
    /**
     * Not a new key: this holds the kcoinUrlGetFreeCdnV2 object itself. Static fields initialize
     * in declaration order, and Java rejects a simple-name forward reference here, so the source
     * must stay declared above this line.
     */
    public static final ConfigKey FREE_MONEY_LIST = kcoinUrlGetFreeCdnV2;
    /**
     * Holds the kcoinUrlGetFreeV2 object, and is bound by the same ordering rule as the line
     * above.
     */
    public static final ConfigKey FREE_MONEY_LIST_LOGGED_IN = kcoinUrlGetFreeV2;
    /**
     * GIFT_LIST text, distinct from giftUrlGiftList and giftUrlListV2.
     */
    public static final ConfigKey GIFT_LIST = new ConfigKey("ktv.gift_list");
    /**
     * Gift storage list text.
     */
    public static final ConfigKey GIFT_STORAGE_LIST = new ConfigKey("ktv.gift_storage_list");
    /**
     * The live room texts below drop the liveroom.url segment used by the earlier liveroom keys.
     */
    public static final ConfigKey LIVE_HOT_ROOM_LIST = new ConfigKey("ktv.live_hot_room_list");
    /**
     * Live room activity text.
     */
    public static final ConfigKey LIVE_ROOM_ACTIVITY = new ConfigKey("ktv.live_room_activity");
    /**
     * Live room singing text.
     */
    public static final ConfigKey LIVE_ROOM_SINGING = new ConfigKey("ktv.live_room_singing");
    /**
     * Live slide room list text.
     */
    public static final ConfigKey LIVE_SLIDE_ROOM_LIST = new ConfigKey("ktv.live_slide_room_list");
    /**
     * Live sound effect list text.
     */
    public static final ConfigKey LIVE_SOUND_EFFECT_LIST = new ConfigKey("ktv.live_sound_effect_list");
    /**
     * Live wallpaper list text.
     */
    public static final ConfigKey LIVE_WALLPAPER_LIST = new ConfigKey("ktv.live_wallpaper_list");
    /**
     * My kbean text.
     */
    public static final ConfigKey MY_KBEAN = new ConfigKey("ktv.my_kbean");
    /**
     * A new ConfigKey whose text equals kcoinUrlGetBalance's. getDefaultValue compares texts, so
     * both return the same default even though they are different objects.
     */
    public static final ConfigKey MY_PROPERTY = new ConfigKey("ktv.kcoin.url.getbalance");
    /**
     * Nearby id type text.
     */
    public static final ConfigKey NEARBY_GAODE_ID_TYPE = new ConfigKey("ktv.nearby_gaode_id_type");
    /**
     * The player send list text. It has a _self variant on the next line.
     */
    public static final ConfigKey PLAYER_SEND_LIST = new ConfigKey("ktv.player_send_list");
    /**
     * The self variant of the player send list.
     */
    public static final ConfigKey PLAYER_SEND_LIST_SELF = new ConfigKey("ktv.player_send_list_self");
    /**
     * Practice file check text.
     */
    public static final ConfigKey PRACTICE_FILE_CHECK = new ConfigKey("ktv.practice_file_check");
    /**
     * A record switch text without the switch segment.
     */
    public static final ConfigKey RECORD_KTV_SWITCH = new ConfigKey("ktv.record_ktv_switch");
    /**
     * The lower-case run from here again uses short texts with dotted areas, such as ktv.chorus
     * and ktv.discover.
     */
    public static final ConfigKey chorusOpusPage = new ConfigKey("ktv.chorus.opus_page");
    /**
     * One of the few url-style texts in this run, under ktv.competition.url.
     */
    public static final ConfigKey competitionUrlGetUserMatchInfo = new ConfigKey("ktv.competition.url.get_user_match_info");
    /**
     * Discover entrance list text.
     */
    public static final ConfigKey discoverEntranceList = new ConfigKey("ktv.discover.entrance_list");
    /**
     * The dotted sibling of FANS_DEVOTE_PAGE. Its text differs by one character, so it is a
     * separate entry.
     */
    public static final ConfigKey fansDevotePage = new ConfigKey("ktv.fans.devote_page");
    /**
     * Friend chorus opus text, with no url segment.
     */
    public static final ConfigKey friendChorusOpus = new ConfigKey("ktv.friend.chorus_opus");
    /**
     * Friends ranking list text.
     */
    public static final ConfigKey friendsRankingList = new ConfigKey("ktv.friends.ranking_list");
    /**
     * Gift hot value text. It has a _with_log variant on the next line.
     */
    public static final ConfigKey giftHotValue = new ConfigKey("ktv.gift.hot_value");
    /**
     * The with-log variant of the gift hot value text.
     */
    public static final ConfigKey giftHotValueWithLog = new ConfigKey("ktv.gift.hot_value_with_log");
    /**
     * Hot singer list text.
     */
    public static final ConfigKey hotSingerList = new ConfigKey("ktv.hot.singer_list");
    /**
     * Join-me chorus unread text.
     */
    public static final ConfigKey joinMeChorusUnread = new ConfigKey("ktv.join.me_chorus_unread");
    /**
     * Listened opus list text.
     */
    public static final ConfigKey listenedOpusList = new ConfigKey("ktv.listened.opus_list");
    /**
     * Match best song list text.
     */
    public static final ConfigKey matchBestSongList = new ConfigKey("ktv.match.best_song_list");
    /**
     * The append info text and its logged-in variant are two separate entries.
     */
    public static final ConfigKey opusAppendInfo = new ConfigKey("ktv.opus.append_info");
    /**
     * The logged-in variant of append info.
     */
    public static final ConfigKey opusAppendInfoLoggedIn = new ConfigKey("ktv.opus.append_info_logged_in");
    /**
     * Holds the opusUrlMyInfoV2 object, so it resolves to that key's text. Like the FREE_MONEY
     * aliases, it must follow its source.
     */
    public static final ConfigKey opusInfo = opusUrlMyInfoV2;
    /**
     * Opus list text, with no url segment.
     */
    public static final ConfigKey opusList = new ConfigKey("ktv.opus.list");
    /**
     * Opus lyric text, separate from opusUrlGetOpusLrc.
     */
    public static final ConfigKey opusLyric = new ConfigKey("ktv.opus.lyric");
    /**
     * Opus praise text.
     */
    public static final ConfigKey opusPraise = new ConfigKey("ktv.opus.praise");
    /**
     * Opus status text, separate from opusUrlOpusStatusV2.
     */
    public static final ConfigKey opusStatus = new ConfigKey("ktv.opus.status");
    /**
     * Player chorus opus text.
     */
    public static final ConfigKey playerChorusOpus = new ConfigKey("ktv.player.chorus_opus");
    /**
     * The player remark list text. It is separate from opusUrlPlayerRemarkList.
     */
    public static final ConfigKey playerRemarkList = new ConfigKey("ktv.player.remark_list");
    /**
     * Search rec list text.
     */
    public static final ConfigKey searchRecList = new ConfigKey("ktv.search.rec_list");
    /**
     * Self opus list text.
     */
    public static final ConfigKey selfOpusList = new ConfigKey("ktv.self.opus_list");
    /**
     * Singer entrance list text.
     */
    public static final ConfigKey singerEntranceList = new ConfigKey("ktv.singer.entrance_list");
    /**
     * Song info list text.
     */
    public static final ConfigKey songInfoList = new ConfigKey("ktv.song.info_list");
    /**
     * Song report text.
     */
    public static final ConfigKey songReport = new ConfigKey("ktv.song.report");
    /**
     * Song stuck point text.
     */
    public static final ConfigKey songStuckPoint = new ConfigKey("ktv.song.stuck_point");
    /**
     * Song video text.
     */
    public static final ConfigKey songVideo = new ConfigKey("ktv.song.video");
    /**
     * The withdraw texts run from here. Some carry a url segment, and others put the name straight
     * after ktv.withdraw.
     */
    public static final ConfigKey withdrawAlipayAuthSign = new ConfigKey("ktv.withdraw.alipay_auth_sign");
    /**
     * Bind bank card text.
     */
    public static final ConfigKey withdrawBindBankCard = new ConfigKey("ktv.withdraw.bind_bank_card");
    /**
     * The device bind and device status checks are separate texts.
     */
    public static final ConfigKey withdrawCheckDeviceBind = new ConfigKey("ktv.withdraw.check_device_bind");
    /**
     * Device status check text.
     */
    public static final ConfigKey withdrawCheckDeviceStatus = new ConfigKey("ktv.withdraw.check_device_status");
    /**
     * City opus list text for withdraw.
     */
    public static final ConfigKey withdrawCityOpusList = new ConfigKey("ktv.withdraw.city_opus_list");
    /**
     * Exchange list text.
     */
    public static final ConfigKey withdrawExchangeList = new ConfigKey("ktv.withdraw.exchange_list");
    /**
     * Fans list text for withdraw.
     */
    public static final ConfigKey withdrawFansList = new ConfigKey("ktv.withdraw.fans_list");
    /**
     * The k_icon_info text.
     */
    public static final ConfigKey withdrawKIconInfo = new ConfigKey("ktv.withdraw.k_icon_info");
    /**
     * The k_num_list text.
     */
    public static final ConfigKey withdrawKNumList = new ConfigKey("ktv.withdraw.k_num_list");
    /**
     * The plain withdraw list text.
     */
    public static final ConfigKey withdrawList = new ConfigKey("ktv.withdraw.list");
    /**
     * The mobile_binded_status text.
     */
    public static final ConfigKey withdrawMobileBindedStatus = new ConfigKey("ktv.withdraw.mobile_binded_status");
    /**
     * From here the withdraw texts carry the url segment.
     */
    public static final ConfigKey withdrawUrlAlipayAuthReturn = new ConfigKey("ktv.withdraw.url.alipay_auth_return");
    /**
     * Real name auth text.
     */
    public static final ConfigKey withdrawUrlRealNameAuth = new ConfigKey("ktv.withdraw.url.real_name_auth");
    /**
     * Safe step info text.
     */
    public static final ConfigKey withdrawUrlSafeStepInfo = new ConfigKey("ktv.withdraw.url.safe_step_info");
    /**
     * Save mobile phone text for withdraw.
     */
    public static final ConfigKey withdrawUrlSaveMobilePhone = new ConfigKey("ktv.withdraw.url.save_mobile_phone");
    /**
     * Save password text for withdraw.
     */
    public static final ConfigKey withdrawUrlSavePwd = new ConfigKey("ktv.withdraw.url.save_pwd");
    /**
     * Unbind alipay text.
     */
    public static final ConfigKey withdrawUrlUnbindAlipay = new ConfigKey("ktv.withdraw.url.unbind_alipay");
    /**
     * Unbind bank text.
     */
    public static final ConfigKey withdrawUrlUnbindBank = new ConfigKey("ktv.withdraw.url.unbind_bank");
    /**
     * Valid real name text.
     */
    public static final ConfigKey withdrawUrlValidRealName = new ConfigKey("ktv.withdraw.url.valid_real_name");
    /**
     * Withdraw info text.
     */
    public static final ConfigKey withdrawUrlWithdrawInfo = new ConfigKey("ktv.withdraw.url.withdraw_info");
    /**
     * The verification code keys, by mobile and by player, are two separate texts.
     */
    public static final ConfigKey withdrawVerificationCodeByMobile = new ConfigKey("ktv.withdraw.verification_code_by_mobile");
    /**
     * The by-player verification code text.
     */
    public static final ConfigKey withdrawVerificationCodeByPlayer = new ConfigKey("ktv.withdraw.verification_code_by_player");
    /**
     * The url-style keys resume here, each with its own text.
     */
    public static final ConfigKey songUrlGetSongRankType = new ConfigKey("ktv.song.url.get_song_rank_type");
    /**
     * Video play report text.
     */
    public static final ConfigKey videoUrlPlayReport = new ConfigKey("ktv.video.url.play_report");
    /**
     * Add album song text under ktv.photo.url.
     */
    public static final ConfigKey photoUrlAddAlbumSong = new ConfigKey("ktv.photo.url.add_album_song");
    /**
     * Source report and sync report are separate texts under ktv.common.url.
     */
    public static final ConfigKey commonUrlSourceReport = new ConfigKey("ktv.common.url.source_report");
    /**
     * Sync report text.
     */
    public static final ConfigKey commonUrlSyncReport = new ConfigKey("ktv.common.url.sync_report");
    /**
     * Reset play time text.
     */
    public static final ConfigKey opus8UrlResetPlayTime = new ConfigKey("ktv.opus8.url.reset_play_time");
    /**
     * Record time report text.
     */
    public static final ConfigKey songUrlRecordTimeReport = new ConfigKey("ktv.song.url.record_time_report");
    /**
     * Record info report text.
     */
    public static final ConfigKey songUrlRecordInfoReport = new ConfigKey("ktv.song.url.record_info_report");
    /**
     * Playback report text.
     */
    public static final ConfigKey songUrlPlaybackReport = new ConfigKey("ktv.song.url.playback_report");
    /**
     * Recommend friend list text.
     */
    public static final ConfigKey friendUrlRecommendFriendList = new ConfigKey("ktv.friend.url.recommend_friend_list");
    /**
     * My contribute list text under ktv.common.ads.
     */
    public static final ConfigKey commonAdsMyContributeList = new ConfigKey("ktv.common.ads.my_contribute_list");
    /**
     * The field name drops the Url word, but its text carries the url segment, and only the text
     * matters for lookup.
     */
    public static final ConfigKey neighborSetTangImg = new ConfigKey("ktv.neighbor.url.set_tang_img");
    /**
     * Search chorus opus text.
     */
    public static final ConfigKey opusUrlSearchChorusOpus = new ConfigKey("ktv.opus.url.search_chorus_opus");
    /**
     * Send contact text under ktv.chat.url.
     */
    public static final ConfigKey chatUrlSendContact = new ConfigKey("ktv.chat.url.send_contact");
    /**
     * Modify setting text.
     */
    public static final ConfigKey userUrlModifySetting = new ConfigKey("ktv.user.url.modify_setting");
    /**
     * Modify head image text.
     */
    public static final ConfigKey userUrlModifyHeadImg = new ConfigKey("ktv.user.url.modify_headimg");
    /**
     * Player distance text.
     */
    public static final ConfigKey userUrlGetPlayerDistance = new ConfigKey("ktv.user.url.get_player_distance");
    /**
     * The get and set no-disturb texts form a pair.
     */
    public static final ConfigKey chatUrlGetNoDisturbSetting = new ConfigKey("ktv.chat.url.get_no_disturb_setting");
    /**
     * Set side of the no-disturb pair.
     */
    public static final ConfigKey chatUrlSetNoDisturbSetting = new ConfigKey("ktv.chat.url.set_no_disturb_setting");
    /**
     * Like neighborSetTangImg, the field name omits the url segment that its text has.
     */
    public static final ConfigKey neighborGetTangRegisterMemberList = new ConfigKey("ktv.neighbor.url.get_tang_register_member_list");
    /**
     * Set start pk remind text. It pairs by name with the documented get remind status key.
     */
    public static final ConfigKey competitionUrlSetStartPkRemind = new ConfigKey("ktv.competition.url.set_start_pk_remind");
    /**
     * Save record segment text.
     */
    public static final ConfigKey songUrlSaveRecordSegment = new ConfigKey("ktv.song.url.save_record_segment");
    /**
     * Delete video text.
     */
    public static final ConfigKey videoUrlDeleteVideo = new ConfigKey("ktv.video.url.delete_video");
    /**
     * Song album text.
     */
    public static final ConfigKey songUrlGetSongAlbum = new ConfigKey("ktv.song.url.get_song_album");
    /**
     * Set opus privacy text.
     */
    public static final ConfigKey opusUrlSetOpusPrivacy = new ConfigKey("ktv.opus.url.set_opus_privacy");
    /**
     * New recommend song text.
     */
    public static final ConfigKey songUrlNewRecommendSong = new ConfigKey("ktv.song.url.new_recommend_song");
    /**
     * Classify action text. It joins the documented accompany classify keys.
     */
    public static final ConfigKey accompanyUrlClassifyAction = new ConfigKey("ktv.accompany.url.classify_action");
    /**
     * Singing stat text.
     */
    public static final ConfigKey songUrlSingingStat = new ConfigKey("ktv.song.url.singing_stat");
    /**
     * Rise-up song index text.
     */
    public static final ConfigKey songUrlRiseUpSongIndex = new ConfigKey("ktv.song.url.rise_up_song_index");
    /**
     * The last key declared. Any key added later is found by getDefaultValue only if fillUrlMap
     * supplies a row for its exact text.
     */
    public static final ConfigKey opus8UrlRecommendRanking = new ConfigKey("ktv.opus8.url.recommend_ranking");

    /**
     * The built-in default address of a key (KtvUrlConfig's table), or null when it has none.
     */
    public static String getDefaultValue(ConfigKey configKey) {
        // The whole check-and-fill runs under the class lock, so two first callers cannot both
        // build the map. Every call takes the lock, even after the map exists.
        synchronized (KtvConfigKeys.class) {
            // Null means no call has finished building yet, so this is the first successful call.
            // If a previous build threw, the field is still null and this call tries again.
            if (defaultValues == null) {
                // The map is filled locally and only then stored. The field therefore never holds
                // a half-filled table, even if fillUrlMap throws partway through.
                java.util.HashMap<String, String> map = new java.util.HashMap<String, String>();
                // Whatever KtvUrlConfig.fillUrlMap puts into the map becomes the entire default
                // table. Nothing in this class adds to or removes from it afterwards.
                KtvUrlConfig.fillUrlMap(map);
                // Published only once, so every later call sees this same map.
                defaultValues = map;
            }
        }
        // A null key returns null, but only after the first call has built the map. A key whose
        // text has no row also returns null, through HashMap.get. For example, the first call with
        // lyricUrlDefault builds the map and then looks up "ktv.lyric.url.default"; a second call
        // with null skips the build and returns null at once. Reading the field here, outside the
        // lock, still sees the map, because this thread took the lock after it was stored.
        return configKey == null ? null : defaultValues.get(configKey.key);
    }

    /**
     * Starts null, and is written only inside getDefaultValue's synchronized block, once.
     */
    private static java.util.HashMap<String, String> defaultValues;
}
