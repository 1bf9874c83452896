/*
 * Holds the module's default request addresses together with the server and chat endpoints that
 * its requests use. initUrls is the entry point: given a non-null map, it calls fillUrlMap only
 * until one fill completes, which a static flag records. fillUrlMap writes one entry per
 * KtvConfigKeys constant through putUrl, and putUrl skips any constant whose key string is null or
 * of length zero. Each value is either a full address with scheme and host or a path with no host,
 * and the map stores it exactly as written. The public volatile fields serverHost, chatHost and
 * chatPort can be replaced from any thread; no method in the class reads them.
 */
package com.zaltatro.ktv.android.common.constant;

import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;

import java.util.HashMap;

/**
 * Every member is static and no instance state exists, so the filled flag and the endpoint fields
 * are shared by every caller in the process.
 */
public class KtvUrlConfig {

	/**
	 * Starts false, so the first non-null map passed to initUrls gets filled. It is set to true
	 * only after fillUrlMap returns inside initUrls. Because it is volatile, a true value written
	 * by one thread is seen by later reads in another thread. If fillUrlMap throws part way
	 * through, the flag stays false and the next initUrls call fills again from the top.
	 */
	private static volatile boolean initialized = false;

	// Scheme, host and port that every request of the module is sent to; the backend stand-in sets its own address here.
	public static volatile String serverHost = "http://127.0.0.1";

	// Host and port of the live room's chat server (its socket); the chat stand-in sets its own address here.
	public static volatile String chatHost = "127.0.0.1";
	/**
	 * Held as a plain int separate from chatHost. Nothing in this class reads, validates or
	 * range-checks it; its value belongs to whoever sets it.
	 */
	public static volatile int chatPort = 8088;

	/** The address of a key, as the module's other requests resolve it. */
	public static String getDefaultUrl(ConfigKey key) {
		// Does not consult any map filled by initUrls or fillUrlMap. The whole lookup, including
		// the result for a key with no default, is decided by ConfigKeyHelper.
		return ConfigKeyHelper.getDefaultUrl(key);
	}

	/**
	 * Fills the given map at most once per loaded class. The first call with a non-null map that
	 * completes sets the flag, and every later call returns without touching its argument. For
	 * example, calling it with map A and then with a new empty map B fills A and leaves B empty.
	 * Code that needs the defaults in a second map has to call fillUrlMap directly.
	 */
	public static void initUrls(HashMap<String, String> urlMap) {
		// A null map is rejected before the flag is read or written, so a later call with a real
		// map is still filled.
		if (urlMap == null) {
			return;
		}
		// Once the flag is true the method ends here, even when the map is a different object from
		// the one that was filled first.
		if (!initialized) {
			// Runs before the flag is set, so the flag reports only a fill that finished. An
			// exception thrown here passes to the caller and leaves the flag false.
			fillUrlMap(urlMap);
			// No other statement in the class assigns this flag, so after this point initUrls
			// cannot fill any map again.
			initialized = true;
		}
	}

	// 配置键名为空时不写入默认地址
	private static void putUrl(HashMap<String, String> urlMap, ConfigKey configKey,
							   String defaultValue) {
		// TextUtils.isEmpty returns true both for null and for a string of length zero, so a key
		// whose string is either of these gets no entry. The configKey object itself is
		// dereferenced without a check, so a null constant throws NullPointerException here. The
		// if has no braces, so it guards only the put on the next line.
		if (!TextUtils.isEmpty(configKey.key))
		urlMap.put(configKey.key, defaultValue);
	}

	/**
	 * Writes the defaults from top to bottom with HashMap.put, which replaces any value already
	 * held for the same key string. If the map already holds a value for a key, the default
	 * overwrites it. If a key string is written twice, the map keeps the later value. Unlike
	 * initUrls, it keeps no flag and makes no null check: calling it twice rewrites the same
	 * entries, and a null map throws NullPointerException at the first put that passes the key
	 * check.
	 */
	public static void fillUrlMap(HashMap<String, String> urlMap) {
		// 歌词客户端接口:根据hash下载歌词接口
		putUrl(urlMap, KtvConfigKeys.lyricUrlDefault, "http://mobilecdn.zaltatro.com/new/app/i/krc.php");
		// 歌词客户端接口:根据文件hash或歌曲名获取相关歌词搜索列表接口
		putUrl(urlMap, KtvConfigKeys.lyricUrlSearch, "http://lyrics.zaltatro.com/search");
		// 歌词客户端接口:下载指定歌词接口
		putUrl(urlMap, KtvConfigKeys.lyricUrlDownload, "http://lyrics.zaltatro.com/download");
		// 伴奏客户端接口:根据hash下载伴奏接口
		putUrl(urlMap, KtvConfigKeys.accompanyUrlTracker, "http://trackercdn.zaltatro.com/i/");
		// 伴奏客户端接口:伴奏搜索列表接口
		putUrl(urlMap, KtvConfigKeys.accompanyUrlSearchV2, "http://accsongsearch.zaltatro.com/accsong_search_v2");
		// 伴奏客户端接口:获取用户输入关键词提示接口
		putUrl(urlMap, KtvConfigKeys.accompanyUrlSearchTips, "http://searchtip.zaltatro.com/getAccompanySearchTip");
		// 伴奏客户端接口:歌手头像
		putUrl(urlMap, KtvConfigKeys.accompanyUrlSingerAvatar, "http://searchtip.zaltatro.com/getSingerAvatar");
		// Like the lyric entries above, this value carries its own scheme and host. The entries
		// that follow are mostly paths with no host.
		putUrl(urlMap, KtvConfigKeys.lyricUrlReplyR, "http://feedback.lyrics.zaltatro.com/v1/replyr");
		// K歌HTTP客户端接口:用户之间关系相关接口
		// K歌HTTP客户端接口:用户之间关系相关接口:搜索玩家接口
		putUrl(urlMap, KtvConfigKeys.relationUrlSearchPlayerV2, "/json/v2/cdn/es/searchPlayer");
		// K歌HTTP客户端接口:用户之间关系相关接口:添加或者修改玩家个人信息接口
		putUrl(urlMap, KtvConfigKeys.userUrlUpdatePlayerDetailV2, "/json/v2/user/update_playerdetail");
		// K歌HTTP客户端接口:用户之间关系相关接口:获取玩家个人信息页面接口
		putUrl(urlMap, KtvConfigKeys.userUrlGetPlayerDetailV2, "/json/v2/cdn/user/get_playerdetail");
		// K歌HTTP客户端接口:用户之间关系相关接口:获取自己的个人信息
		putUrl(urlMap, KtvConfigKeys.userUrlGetMyDetailV2, "/json/v2/user/get_my_playerdetail");
		// K歌HTTP客户端接口:相册相关接口
		// K歌HTTP客户端接口:相册相关接口:添加相册接口
		putUrl(urlMap, KtvConfigKeys.photoUrlAddV2, "/json/v2/player/add_playerAlbumInfo");
		// K歌HTTP客户端接口:相册相关接口:删除自己相册里的某张图片
		putUrl(urlMap, KtvConfigKeys.photoUrlDeleteV2, "/json/v2/player/delete_playerAlbuminfo");
		// K歌HTTP客户端接口:相册相关接口:个人获取自己的相册
		putUrl(urlMap, KtvConfigKeys.photoUrlMyListV2, "/json/v2/player/get_login_albumList");
		// K歌HTTP客户端接口:相册相关接口:获取某个用户的相册
		putUrl(urlMap, KtvConfigKeys.photoUrlPlayerListV2, "/json/v2/cdn/player/get_player_albumList");
		// K歌HTTP客户端接口:相册相关接口:获取用户相册列表
		putUrl(urlMap, KtvConfigKeys.photoUrlGetUserAlbumList, "/json/v2/player/get_user_albumList");
		// K歌HTTP客户端接口:相册相关接口:举报相册
		putUrl(urlMap, KtvConfigKeys.photoUrlReportV2, "/json/v2/photo/report_album");
		// K歌HTTP客户端接口:明星相关接口:获取主播信息接口
		putUrl(urlMap,KtvConfigKeys.starUrlGetAnchorInfoV2, "/json/v2/cdn/fx/get_fx_star_info");
		/*
		 * K歌HTTP客户端接口:作品相关接口
         */
		// K歌HTTP客户端接口:作品相关接口:我的作品详细信息接口
		putUrl(urlMap, KtvConfigKeys.opusUrlMyInfoV2, "/json/v2/cdn/opus/get_opusinfo/v03");
		// K歌HTTP客户端接口:作品相关接口:获取作品基本信息接口 v04
		putUrl(urlMap, KtvConfigKeys.opusUrlGetOpusInfoV04, "/json/v2/cdn/opus/get_opusinfo/v04");
		// K歌HTTP客户端接口:作品相关接口:其他用户的作品列表信息接口 - > v02
		putUrl(urlMap, KtvConfigKeys.opusUrlOtherPlayerOpusListV2, "/json/v2/cdn/opus/get_player_opuslist/v02");
		// K歌HTTP客户端接口:作品相关接口:自己的作品列表信息接口
		putUrl(urlMap, KtvConfigKeys.opusUrlMyOpusListV2, "/json/v2/opus/get_my_opuslist");
		// K歌HTTP客户端接口:作品相关接口:我的听-自己所演唱的作品列表
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetMyOpusListForListen, "/json/v2/opus/get_my_opuslist_for_listen");
		// K歌HTTP客户端接口:作品相关接口:所有用户的作品列表信息接口 - > v02
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetOpusListV2, "/json/v2/cdn/opus/get_opuslist/v02");
		// K歌HTTP客户端接口:作品相关接口:自己的作品列表信息接口 - > v02
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetMyOpusListV2, "/json/v2/opus/get_my_opuslist/v02");
		// K歌HTTP客户端接口:作品相关接口:获取作品的评论列表-json
		putUrl(urlMap, KtvConfigKeys.opusUrlCommentListV02Json, "/json/v2/cdn/opus/comment_list/v02");
		// K歌HTTP客户端接口:作品相关接口:统计分享数
		putUrl(urlMap, KtvConfigKeys.opusUrlForwardCountV2, "/json/v2/opus/forward_count");
		// K歌HTTP客户端接口:作品相关接口:作品分享
		putUrl(urlMap, KtvConfigKeys.opusUrlShareV2, "/json/v2/opus/share");
		// K歌HTTP客户端接口:作品相关接口:礼物作品分享
		putUrl(urlMap, KtvConfigKeys.opus8UrlShareOpusGift, "/json/v2/opus/share_opus_gift");
        /*
         * K歌HTTP客户端接口:作品相关接口V3 - 作品分享
         */
		putUrl(urlMap, KtvConfigKeys.opus8UrlShareV3, "/json/v2/opus/share/v03");

		/*
		 * K歌HTTP客户端接口:作品相关接口V4 - 作品分享
         */
		putUrl(urlMap, KtvConfigKeys.opus8UrlShareV4, "/json/v2/opus/share/v04");
		// K歌HTTP客户端接口:作品相关接口:作品分享 v05
		putUrl(urlMap, KtvConfigKeys.opusUrlShareV05, "/json/v2/opus/share/v05");
		// K歌HTTP客户端接口:作品相关接口:获取某个作品的点赞列表接口-json
		putUrl(urlMap, KtvConfigKeys.opusUrlPraiseListV2, "/json/v2/cdn/opus/praiseList");
		// K歌HTTP客户端接口:作品相关接口:获取某个作品的点赞状态接口-json
		putUrl(urlMap, KtvConfigKeys.opusUrlPraiseStatusJson, "/json/v2/opus/praiseStatus");
		// K歌HTTP客户端接口:作品相关接口:作品转发接口
		putUrl(urlMap, KtvConfigKeys.opusUrlForwardV2, "/json/v2/opus/forward/v2");
		// K歌HTTP客户端接口:作品相关接口:获取推荐作品列表接口
		putUrl(urlMap, KtvConfigKeys.opusUrlReferralListV2, "/json/v2/cdn/opus/get_referral_opus_list");
		// K歌HTTP客户端接口:作品相关接口:获取最新作品列表接口
		putUrl(urlMap, KtvConfigKeys.opusUrlNewOpusListV2, "/json/v2/cdn/opus/getNewOpusList");
        /*
         * K歌HTTP客户端接口:同城相关接口
         */
		// K歌HTTP客户端接口:同城相关接口:获取用户同城财富接口
		putUrl(urlMap, KtvConfigKeys.cityUrlPlayerCityWealth, "/json/v2/player_city_wealth");
		// K歌HTTP客户端接口:同城相关接口:获取用户同城财富接口 - > CDN
		putUrl(urlMap, KtvConfigKeys.cityUrlPlayerCityWealthCdn, "/json/v2/cdn/player_city_wealth");
		// K歌HTTP客户端接口:同城相关接口:获取用户同城财富列表接口
		putUrl(urlMap, KtvConfigKeys.cityUrlPlayerCityWealthList, "/json/v2/player_city_wealth_list");
		// K歌HTTP客户端接口:同城相关接口:获取用户同城财富列表接口 - > CDN
		putUrl(urlMap, KtvConfigKeys.cityUrlPlayerCityWealthListCdn, "/json/v2/cdn/player_city_wealth_list");
        /*
         * K歌HTTP客户端接口:排行相关接口
         */
		// K歌HTTP客户端接口:排行相关接口:合唱排行榜接口
		putUrl(urlMap, KtvConfigKeys.rankUrlGetChorusOpusList, "/json/v2/cdn/opus/get_chorus_opus_list");
		// K歌HTTP客户端接口:排行相关接口:p2p合唱排行榜
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetP2pChorusOpusList, "/json/v2/cdn/opus/get_p2p_chorus_opus_list");
		// K歌HTTP客户端接口:录音试听接口 - >V2
		putUrl(urlMap, KtvConfigKeys.opus8UrlRecordListenV2, "/json/v2/opus/recordListen_v2");
		// K歌HTTP客户端接口:举报作品接口
		putUrl(urlMap, KtvConfigKeys.opusUrlReportOpusV2, "/json/v2/opus/report_opus");
		// K歌HTTP客户端接口:排行相关接口:本地礼物作品排行V02
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetLbsGiftList02, "/sing7/lbs/json/v2/lbs/module/get_lbs_gift_opus_list/v02");
		// Its path starts with /json/v2 rather than the /sing7/lbs prefix used by the entries just
		// before and after it. putUrl adds no shared prefix, so each value keeps whatever start it
		// is written with.
		putUrl(urlMap, KtvConfigKeys.opus8UrlRecommendRanking, "/json/v2/opus/recommend_ranking");
		// K歌HTTP客户端接口:排行相关接口:全国各地区礼物作品排行
		putUrl(urlMap, KtvConfigKeys.rankUrlLbsGetCityGiftOpusList, "/sing7/lbs/json/v2/lbs/module/get_city_gift_opus_list");
		// K歌HTTP客户端接口:排行相关接口:作品荣誉查询
		putUrl(urlMap, KtvConfigKeys.rankUrlLbsOpusHonorQuery, "/json/v2/cdn/lbs/opus_honor_query");
        /*
         * K歌HTTP客户端接口:作品相关接口
         */
		//K歌HTTP客户端接口:作品相关接口:获取三个热门作品列表
		putUrl(urlMap, KtvConfigKeys.opusUrlGetThreeHotOpusList, "json/v2/cdn/opus/get_three_hot_opus_list");

		// Pairs with the next line. The two paths differ only in their last segment,
		// get_appendinfo versus get_appendinfo2, and they sit under separate keys, so each caller
		// picks one by its key.
		putUrl(urlMap, KtvConfigKeys.opusUrlGetAppendInfo, "/json/v2/cdn/opus/get_appendinfo");
		// K歌HTTP客户端接口:作品相关接口:获取作品附加信息 - >CDN
		putUrl(urlMap, KtvConfigKeys.opusUrlGetAppendInfo2Cdn, "/json/v2/cdn/opus/get_appendinfo2");
		// The next line stores the same last segment without the /cdn/ part. The two values live
		// under different keys, so editing one path leaves the other as it is.
		putUrl(urlMap, KtvConfigKeys.opusUrlGetOpusHotCdn, "/json/v2/cdn/opus/get_opusHot");
		// Counterpart of the previous entry, with no /cdn/ segment in the path.
		putUrl(urlMap, KtvConfigKeys.opusUrlGetOpusHot, "/json/v2/opus/get_opusHot");
		// K歌HTTP客户端接口:作品相关接口:获取邀唱作品的歌词
		putUrl(urlMap, KtvConfigKeys.opusUrlGetOpusLrc, "/json/v2/cdn/opus/inviter/get_opuslrc");
		// K歌HTTP客户端接口: 作品相关接口 : 搜索推荐作品
		putUrl(urlMap, KtvConfigKeys.opusUrlSearchOpusRec, "/json/v2/cdn/opus/search_opus_rec");

        /*
         * K歌HTTP客户端接口:动态相关接口
         */
		// K歌HTTP客户端接口:动态相关接口:好友+关注动态列表接口
		putUrl(urlMap, KtvConfigKeys.friendUrlEventListV2, "/json/v2/event/friend_event_list");
		// 个人页转发动态列表
		putUrl(urlMap, KtvConfigKeys.opusUrlPlayerForwardEventV2, "/json/v2/event/player_forward_event");
		// 别的用户转发列表动态列表
		putUrl(urlMap, KtvConfigKeys.eventUrlOthersPlayerForward, "/json/v2/event/others_player_forward_event");
		// K歌HTTP客户端接口:动态相关接口:明星 动态列表接口
		putUrl(urlMap, KtvConfigKeys.starUrlEventV2, "/json/v2/cdn/event/star_event_list");
        /*
         * K歌HTTP客户端接口:关系相关接口
         */
		// K歌HTTP客户端接口:关系相关接口:获取关注列表接口
		putUrl(urlMap, KtvConfigKeys.friendUrlFocusListV02, "/json/v2/cdn/friend/get_focus_list/v02");
		// K歌HTTP客户端接口:关注相关接口:获取自己的关注列表接口
		putUrl(urlMap, KtvConfigKeys.friendUrlMyFocusListV2, "/json/v2/friend/get_my_focus_list");
		// K歌HTTP客户端接口:关系相关接口:获取粉丝列表接口
		putUrl(urlMap, KtvConfigKeys.friendUrlFansListV2, "/json/v2/cdn/friend/get_fans_list");
        /*
         * K歌HTTP客户端接口:私信相关接口
         */
		// K歌HTTP客户端接口:私信相关接口:删除我的私信 - >V2
		putUrl(urlMap, KtvConfigKeys.messageUrlDelMyV2, "/json/v2/delete/myMessage");
		// K歌HTTP客户端接口:私信相关接口:我的私信 - >V2
		putUrl(urlMap, KtvConfigKeys.messageUrlMyV2, "/json/v2/user/myMessage");
		// K歌HTTP客户端接口:私信相关接口:获取系统消息 - >V2
		putUrl(urlMap, KtvConfigKeys.messageUrlSysV2Json, "/json/v2/system/sysMessage");
		// K歌HTTP客户端接口:私信相关接口:发送私信指定某人 - >V2
		putUrl(urlMap, KtvConfigKeys.messageUrlSendV2, "/json/v2/send_message");
		// K歌HTTP客户端接口:私信相关接口:私聊消息
		putUrl(urlMap, KtvConfigKeys.privateUrlMessageChat, "/json/v2/message_private_chat");
        /*
         * K歌HTTP客户端接口:礼物相关接口
         */
		// K歌HTTP客户端接口:礼物相关接口:获取礼物列表
		putUrl(urlMap, KtvConfigKeys.giftUrlGiftList, "/json/v2/cdn/gift/list");
		// K歌HTTP客户端接口:礼物相关接口:查询剩余免费礼物次数
		putUrl(urlMap, KtvConfigKeys.giftUrlFreeGiftQuery, "/json/v2/free_gift_query");
		// K歌HTTP客户端接口:K币相关接口:获取K币余额
		putUrl(urlMap, KtvConfigKeys.kcoinUrlGetBalance, "/json/v2/find_player_money");
		// K歌HTTP客户端接口:礼物相关接口:发送礼物
		putUrl(urlMap, KtvConfigKeys.giftUrlSendGift, "/json/v2/send_gift");
		// K歌HTTP客户端接口:K币相关接口:免费获取k币
		putUrl(urlMap, KtvConfigKeys.kcoinUrlGetFree, "/json/v2/cdn/get_kmoney_free");
		// Same path as the free-coin entry above, except that it adds the _new suffix and drops
		// the /cdn/ segment.
		putUrl(urlMap, KtvConfigKeys.kcoinUrlGetFreeV2, "/json/v2/get_kmoney_free_new");
		// Puts /cdn/ back into the path of the previous line. Three keys now hold three different
		// paths for related requests, and nothing in this class chooses among them.
		putUrl(urlMap, KtvConfigKeys.kcoinUrlGetFreeCdnV2, "/json/v2/cdn/get_kmoney_free_new");
        /*
         * K歌HTTP客户端接口:版本升级相关接口
         */
		// K歌HTTP客户端接口:版本升级相关接口:软件升级接口
		putUrl(urlMap, KtvConfigKeys.versionUrlCheckUpdate, "/json/v2/cdn/version_upgrade");
        /*
         * K歌HTTP客户端接口:个人财富相关接口
         */
		// K歌HTTP客户端接口:个人财富相关接口:常用榜单礼物 - >V2
		putUrl(urlMap, KtvConfigKeys.giftUrlTopPlayerList, "/json/v2/gift/top_player_list");
		// K歌HTTP客户端接口:个人财富相关接口:常用榜单礼物 - >CDN
		putUrl(urlMap, KtvConfigKeys.giftUrlTopPlayerListCdn, "/json/v2/cdn/gift/top_player_list");
		// K歌HTTP客户端接口:个人财富相关接口:常用榜单粉丝 - >V2
		putUrl(urlMap, KtvConfigKeys.giftUrlFansDevoteList, "/json/v2/gift/fans_devote_list");
		// K歌HTTP客户端接口:个人财富相关接口:常用榜单粉丝 - >CDN
		putUrl(urlMap, KtvConfigKeys.giftUrlFansDevoteListCdn, "/json/v2/cdn/gift/fans_devote_list");
		// K歌HTTP客户端接口:个人财富相关接口:获取礼物消费列表 - >V2
		putUrl(urlMap, KtvConfigKeys.giftUrlPlayerSendList, "/json/v2/gift/player_send_list");
		// K歌HTTP客户端接口:个人财富相关接口:获取礼物消费列表 - >CDN
		putUrl(urlMap, KtvConfigKeys.giftUrlPlayerSendListCdn, "/json/v2/cdn/gift/player_send_list");

		//K歌HTTP客户端接口:礼物背包列表
		putUrl(urlMap, KtvConfigKeys.giftUrlWarehouseList, "/json/v2/gift_warehouse_list");
        /*
         * K歌HTTP客户端接口:邀请作品
         */
		// K歌HTTP客户端接口:邀请作品:热门邀请作品
		putUrl(urlMap, KtvConfigKeys.userUrlInviteOpus, "/json/v2/invite/opus");
		// Has no comment, like most of the invite entries from here to the end of the group. Each
		// key maps to its own path under /json/v2/invite/ or /json/v2/cdn/invite/.
		putUrl(urlMap, KtvConfigKeys.inviteUrlOpusLottery, "/json/v2/invite/opus_lottery");
		// K歌HTTP客户端接口:邀请作品:获取用户邀请相关状态
		putUrl(urlMap, KtvConfigKeys.userUrlGetPlayerInviteInfo, "/json/v2/cdn/user/get_player_invite_info");
		// K歌HTTP客户端接口:邀请作品:添加点唱列表
		putUrl(urlMap, KtvConfigKeys.userUrlAddSong, "/json/v2/user/add_song");
		// K歌HTTP客户端接口:邀请作品:删除点唱列表
		putUrl(urlMap, KtvConfigKeys.userUrlDeleteSong, "/json/v2/user/delete_song");
		// K歌HTTP客户端接口:邀请作品:查询个人点唱列表
		putUrl(urlMap, KtvConfigKeys.userUrlSongList, "/json/v2/user/song_list");
		// K歌HTTP客户端接口:邀请作品:查询个人点唱列表 - >CDN
		putUrl(urlMap, KtvConfigKeys.userUrlSongListCdn, "/json/v2/cdn/user/song_list");
		// K歌HTTP客户端接口:邀请作品:查询某首歌是否在点唱列表中
		putUrl(urlMap, KtvConfigKeys.userUrlCheckSong, "/json/v2/user/check_song");
		// Starts a run of uncommented invite entries. Every value in the run begins with a slash,
		// so each one is a path with no host.
		putUrl(urlMap, KtvConfigKeys.inviteUrlType, "/json/v2/invite/type");
		putUrl(urlMap, KtvConfigKeys.inviteUrlSetting, "/json/v2/invite/setting");
		putUrl(urlMap, KtvConfigKeys.inviteUrlMessage, "/json/v2/invite/message");
		// Its path is the message path from the line above with /del appended. The two are
		// separate keys, so changing one path does not move the other.
		putUrl(urlMap, KtvConfigKeys.inviteUrlMessageDel, "/json/v2/invite/message/del");
		putUrl(urlMap, KtvConfigKeys.inviteUrlReject, "/json/v2/invite/reject");
		// Written on every fill together with the reject entry above, each under its own key.
		putUrl(urlMap, KtvConfigKeys.inviteUrlAccept, "/json/v2/invite/accept");
		putUrl(urlMap, KtvConfigKeys.inviteUrlAppeal, "/json/v2/invite/appeal");
		putUrl(urlMap, KtvConfigKeys.inviteUrlRecord, "/json/v2/invite/record");
		putUrl(urlMap, KtvConfigKeys.inviteUrlAchievementList, "/json/v2/invite/achievement_list");
		// Differs from the previous line only by the /cdn/ segment after /json/v2.
		putUrl(urlMap, KtvConfigKeys.inviteUrlAchievementListCdn, "/json/v2/cdn/invite/achievement_list");
		putUrl(urlMap, KtvConfigKeys.inviteUrlAchievement, "/json/v2/invite/achievement");
		// Same /cdn/ pairing as the achievement_list lines above, applied here to the achievement
		// path.
		putUrl(urlMap, KtvConfigKeys.inviteUrlAchievementCdn, "/json/v2/cdn/invite/achievement");
		// The opus_info path appears in this group only in its /cdn/ form. No counterpart without
		// /cdn/ is written in the group.
		putUrl(urlMap, KtvConfigKeys.inviteUrlOpusInfoCdn, "/json/v2/cdn/invite/opus_info");
		putUrl(urlMap, KtvConfigKeys.inviteUrlCheck, "/json/v2/invite/check");
		// 全民邀唱页
		putUrl(urlMap, KtvConfigKeys.wholeInviteSongList, "/json/v2/cdn/get_whole_invite_opus_list");
		// K歌HTTP客户端接口：获取附近接受邀唱的用户列表
		putUrl(urlMap, KtvConfigKeys.inviteUrlGetLbsPlayerList, "/json/v2/lbs/get_lbs_invite_player_list");
		// K歌HTTP客户端接口：获取邀唱状态
		putUrl(urlMap, KtvConfigKeys.inviteUrlGetInviteOpusStatus, "/json/v2/get_invite_status");

		// 积分信息
		putUrl(urlMap, KtvConfigKeys.inviteUrlCredit, "/json/v2/invite/credit");
		// 积分来源
		putUrl(urlMap, KtvConfigKeys.inviteUrlToWhom, "/json/v2/invite/to/whom");
		// 我的翻唱
		putUrl(urlMap, KtvConfigKeys.playerUrlSingSongList, "/json/v2/cdn/user/sing_song_list");

		//更多作品
		putUrl(urlMap, KtvConfigKeys.inviteUrlOpusAllList, "/json/v2/invite/opus/all_list");
		// The /cdn/ counterpart of the all_list path just above, stored under its own key.
		putUrl(urlMap, KtvConfigKeys.inviteUrlCdnOpusAllList, "/json/v2/cdn/invite/opus/all_list");
		// The stored string is used as written. Any edit to it changes the value for this key and
		// for no other.
		putUrl(urlMap, KtvConfigKeys.inviteUrlExpiryStatus, "/json/v2/invite/expriy_status");

        /*
         * K歌HTTP客户端接口:充值相关接口
         */
		// 充值相关接口:支付宝充值
		putUrl(urlMap, KtvConfigKeys.rechargeUrlByAlipay, "/json/v2/recharge_by_alipay");
		// 充值相关接口:充值验证
		putUrl(urlMap, KtvConfigKeys.rechargeUrlOrderStatus, "/json/v2/recharge_order_status");
		// 充值相关接口:充值配置
		putUrl(urlMap, KtvConfigKeys.rechargeUrlChargeConfig, "/json/v2/charge_config");
		// 充值相关接口:充值配置:cdn
		putUrl(urlMap, KtvConfigKeys.rechargeUrlChargeConfigCdn, "/json/v2/cdn/charge_config");
		// 充值相关接口:充值记录
		putUrl(urlMap, KtvConfigKeys.rechargeUrlRecord, "/json/v2/recharge_record");
		// 充值相关接口:银联充值
		putUrl(urlMap, KtvConfigKeys.rechargeUrlByUnionpay, "/json/v2/recharge_by_unionPay");
		// 充值相关接口:话费卡充值
		putUrl(urlMap, KtvConfigKeys.rechargeUrlByPhoneCard, "/json/v2/recharge_by_phone_card");
		// 充值相关接口:微信充值
		putUrl(urlMap, KtvConfigKeys.rechargeUrlWxApp, "/json/v2/recharge_by_wxApp");

        /*
         * K歌HTTP客户端接口:歌曲相关接口
         */
		// 歌曲相关接口:热门歌手
		putUrl(urlMap, KtvConfigKeys.songUrlHotSingerV2, "/json/v2/cdn/all_hot_singer_list");
		// 歌曲相关接口:热门歌手
		putUrl(urlMap, KtvConfigKeys.songUrlAllHotSingerV2, "/json/v2/cdn/all_hot_singer_list/v02");
		// 歌曲相关接口:全部歌手排序
		putUrl(urlMap, KtvConfigKeys.songUrlAllSingerV2, "/json/v2/cdn/sortedSingerList");
		// 歌曲相关接口:关键词匹配
		putUrl(urlMap, KtvConfigKeys.songUrlKeywordV2, "/json/v2/cdn/keyword");
		// 歌曲相关接口:歌手歌曲
		putUrl(urlMap, KtvConfigKeys.songUrlSingerCdnV2, "/json/v2/cdn/singer/v02.do");
		// 歌曲相关接口:获取已更新hash的歌曲列表
		putUrl(urlMap, KtvConfigKeys.songUrlGetSongHashStatus, "/json/v2/cdn/get_songHash_status.do");
		// 歌曲相关接口:新歌100首
		putUrl(urlMap, KtvConfigKeys.songUrlNewHundred, "/json/v2/cdn/song_new_hundred.do");
		// 歌曲相关接口:点歌记录
		putUrl(urlMap, KtvConfigKeys.songUrlRecordV2, "/json/v2/record.do");
		// 歌曲相关接口:歌曲排行
		putUrl(urlMap, KtvConfigKeys.songUrlTopV2, "/json/v2/cdn/songTop");
        /*
         * K歌HTTP客户端接口:主题相关接口
         */
		// K歌HTTP客户端接口:主题相关接口:主题分类列表
		putUrl(urlMap, KtvConfigKeys.themeUrlCategoryV2, "/json/v2/cdn/theme_list");
		// K歌HTTP客户端接口:主题相关接口:主题歌曲列表
		putUrl(urlMap, KtvConfigKeys.themeUrlSongListV2, "/json/v2/cdn/themeSongIndex.do");
		// K歌HTTP客户端接口:获取歌曲最新状态实时接口
		putUrl(urlMap, KtvConfigKeys.songUrlGetSongStatusRealtime, "/json/v2/get_song_status_realtime.do");
		// Same path as the realtime status entry above, with _v2 placed before the .do suffix.
		// Both keys keep their own value.
		putUrl(urlMap, KtvConfigKeys.songUrlGetSongStatusRealtimeV2, "/json/v2/get_song_status_realtime_v2.do");
		// K歌HTTP客户端接口:获取最新歌曲hash实时接口
		putUrl(urlMap, KtvConfigKeys.songUrlGetNewestHashRealtime, "json/v2/get_song_newest_hash_realtime.do");
		// Like the line above it, this value has no leading slash, while most paths in the map
		// start with one. putUrl stores it unchanged and adds no slash.
		putUrl(urlMap, KtvConfigKeys.songUrlGetNewestHashRealtimeV2, "json/v2/get_song_newest_hash_realtime_v2.do");
		// 生成song_id
		putUrl(urlMap, KtvConfigKeys.songUrlGenSongIdV2, "/json/v2/genSongId.do");
		// 获取歌曲信息
		putUrl(urlMap, KtvConfigKeys.songUrlInfoV2, "/json/v2/cdn/get_song_info.do");
		// K歌HTTP客户端接口:主题相关接口:主题歌曲记录
		putUrl(urlMap, KtvConfigKeys.themeUrlSongRecordV2, "/json/v2/theme/theme_song_record.do");
		// K歌HTTP客户端接口:主题相关接口:历史主题列表
		putUrl(urlMap, KtvConfigKeys.songUrlHistoryThemeV2, "/json/v2/cdn/his_theme_list.do");
		// K歌HTTP客户端接口:主题相关接口:获取主题信息
		putUrl(urlMap, KtvConfigKeys.themeUrlInfoV2, "json/v2/cdn/theme/get_theme_info.do");
		// K歌HTTP客户端接口:获取歌曲视频信息
		putUrl(urlMap, KtvConfigKeys.songUrlGetSongVideo, "/json/v2/cdn/song/get_song_video.do");
		// K歌HTTP客户端接口:镜像查询
		putUrl(urlMap, KtvConfigKeys.songUrlGetScreenMirror, "/json/v2/cdn/song/get_screen_mirror.do");

        /*
         * K歌HTTP客户端接口:个人页面相关接口
         */
		// K歌HTTP客户端接口:个人页面相关接口:获取个人页最新消息提示数量
		putUrl(urlMap, KtvConfigKeys.userUrlPlayerGetAllInfoNum, "/json/v2/user/player_get_all_info_num");
		// K歌HTTP客户端接口:个人页面相关接口:获取个人页附加信息
		putUrl(urlMap, KtvConfigKeys.userUrlPlayerGetAttachInfo, "/json/v2/user/player_get_attach_info");
		// Adds /v02 to the path of the info-count entry above. The older and the newer key are
		// both filled.
		putUrl(urlMap, KtvConfigKeys.userUrlPlayerGetAllInfoNumV2, "/json/v2/user/player_get_all_info_num/v02");
		// The /v02 form of the attach-info path above. The form without the suffix stays in the
		// map under its own key.
		putUrl(urlMap, KtvConfigKeys.userUrlPlayerGetAttachInfoV2, "/json/v2/user/player_get_attach_info/v02");
		// Same as the previous line with /cdn/ inserted, which gives three keys for attach-info
		// paths.
		putUrl(urlMap, KtvConfigKeys.userUrlPlayerGetAttachInfoCdnV2, "/json/v2/cdn/user/player_get_attach_info/v02");

		// 邀唱详情
		putUrl(urlMap, KtvConfigKeys.inviteUrlDetail, "/json/v2/invite/detail");

        /*
         * K歌HTTP客户端接口:聊天消息相关接口
         */
		// 举报聊天
		putUrl(urlMap, KtvConfigKeys.chatUrlReportPrivateChat, "/json/v2/report_private_chat");
		// 我的全部消息列表
		putUrl(urlMap, KtvConfigKeys.chatUrlAllMyMessageList, "/json/v2/all_mymessage_list");
		// 删除群会话消息列表
		putUrl(urlMap, KtvConfigKeys.chatUrlDelGroupMessageList, "/json/v2/del_group_message_list");
		// 删除某个id的全部会话
		putUrl(urlMap, KtvConfigKeys.chatUrlDelIdentMessageInfo, "/json/v2/del_ident_message_info");
		// 查询榜单消息状态
		putUrl(urlMap, KtvConfigKeys.chatUrlRankingMessageState, "/json/v2/ranking_message_state");
		// 设置榜单消息
		putUrl(urlMap, KtvConfigKeys.chatUrlRankingMessageSetting, "/json/v2/ranking_message_setting");

		// Has no comment. Its path lies under /json/v2/cdn/to/new/ and, like the rest, is stored
		// without a host.
		putUrl(urlMap, KtvConfigKeys.inviteNewOpusInfo, "/json/v2/cdn/to/new/opus");

        /*
         * K歌HTTP客户端接口: 奖状相关接口
         */
		// 获取奖状列表
		putUrl(urlMap, KtvConfigKeys.playerUrlGetPlayerAchievement, "/json/v2/cdn/achievement/get_player_achievement");
		// 获取奖状历史列表
		putUrl(urlMap, KtvConfigKeys.playerUrlGetPlayerAchievementHistory, "/json/v2/cdn/achievement/get_player_achievement_history");
		// 获取城市前三奖状
		putUrl(urlMap, KtvConfigKeys.rankUrlGetPlayerAchievementTopThreeCity, "/json/v2/cdn/achievement/get_player_achievement_topthree_city");

        /*
         * K歌HTTP客户端接口: 歌手空间相关接口
         */
		// 获取歌手主页信息
		putUrl(urlMap, KtvConfigKeys.singspaceUrlGetPlayerInfo, "/json/v2/cdn/user/singspace/get_playerinfo");

		// 获取自己的歌手主页信息
		putUrl(urlMap, KtvConfigKeys.singspaceUrlGetMyPlayerInfo, "/json/v2/user/singspace/get_my_playerinfo");


		// Has no comment. The .do suffix is part of the stored value, so it is kept in the map.
		putUrl(urlMap, KtvConfigKeys.songUrlTopHotSongIndex, "/json/v2/cdn/topHotSongIndex.do");
		// The /v03.do form of the hot singer list. The /v02 path for the same list is written
		// earlier under another key, and both stay in the map.
		putUrl(urlMap, KtvConfigKeys.songUrlAllHotSingerListV3, "/json/v2/cdn/all_hot_singer_list/v03.do");


		// banner列表
		putUrl(urlMap, KtvConfigKeys.opusUrlGetBannerList, "/json/v2/cdn/opus/get_banner_list");

		// 新歌索引
		putUrl(urlMap, KtvConfigKeys.songUrlNewSongIndex, "/json/v2/cdn/newSongIndex.do");
		// Newer form of the previous line, in which /v02 replaces the .do suffix. Each of the two
		// keys keeps its own path.
		putUrl(urlMap, KtvConfigKeys.songUrlNewSongIndexV2, "/json/v2/cdn/newSongIndex/v02");

		// 对唱歌词
		putUrl(urlMap, KtvConfigKeys.lyricUrlChorus, "http://lyrics.zaltatro.com/chorus");

		// 片段歌词
		putUrl(urlMap, KtvConfigKeys.songUrlGetKrcSegmentData, "/json/v2/cdn/get_krcsegment_data.do");

		// 与原唱相关的列表
		putUrl(urlMap, KtvConfigKeys.opus8UrlRelevantChorus, "/json/v2/opus/relevant_chorus_opus");
		// The /cdn/ counterpart of the relevant-chorus path on the line above.
		putUrl(urlMap, KtvConfigKeys.opus8UrlRelevantChorusCdn, "/json/v2/cdn/opus/relevant_chorus_opus");

		// 删除我的合唱作品
		putUrl(urlMap, KtvConfigKeys.opus8UrlDelMyChorus, "/json/v2/opus/del_my_chorus_opus");

		// 置顶某条与原唱相关的合唱作品
		putUrl(urlMap, KtvConfigKeys.opus8UrlTopRelevantChorus, "/json/v2/opus/top_relevant_chorus_opus");

		// 取消置顶某条与原唱相关的合唱作品
		putUrl(urlMap, KtvConfigKeys.opus8UrlCancelTopRelevantChorus, "/json/v2/opus/cancel_top_relevant_chorus_opus");

		// 好友合唱推荐列表
		putUrl(urlMap, KtvConfigKeys.ktvUrlFriendsChorusOpus, "/json/v2/opus/get_chorus_friend_recommend_list");

		// 热门合唱作品
		putUrl(urlMap, KtvConfigKeys.opus8UrlHotChorus, "/json/v2/cdn/opus/hot_chorus_opus");

		// 明星合唱歌曲列表
		putUrl(urlMap, KtvConfigKeys.starUrlChorusSongList, "/json/v2/cdn/star_chorus_song_list");

		// 和我合唱的作品列表
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetChorusJoinmeOpusList, "/json/v2/opus/get_chorus_joinme_opuslist");

		// 好友合唱作品
		putUrl(urlMap, KtvConfigKeys.opusUrlFriendChorusOpus, "/json/v2/opus/freind_chorus_opus");

		// 合唱作品列表
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetChorusList, "/json/v2/cdn/opus/get_chorus_opuslist");
		// 我的合唱
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetMyChorusList, "/json/v2/opus/get_my_chorus_opuslist");
		// 删除合唱作品
		putUrl(urlMap, KtvConfigKeys.opus8UrlDelRelevantChorus, "/json/v2/opus/del_relevant_chorus_opus");

		// A full page address with scheme and host, not a path. Values like this are stored
		// exactly as given, and nothing in this class combines them with serverHost.
		putUrl(urlMap, KtvConfigKeys.staticUrlChorus, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/KSongSwiper/views/index.html");
		// Returns to a path with no host, ending in the .do suffix.
		putUrl(urlMap, KtvConfigKeys.opusUrlChorusCollect, "/json/v2/opus/choruscollect.do");

		// 和我合唱的未读数
		putUrl(urlMap, KtvConfigKeys.opusUrlGetChorusJoinmeUnread, "/json/v2/opus/get_chorus_joinme_unread.do");
		// 邀请合唱
		putUrl(urlMap, KtvConfigKeys.inviteUrlInviteOpusChorus, "/json/v2/invite_opus_chorus");

		// 关注的人演唱的作品列表
		putUrl(urlMap, KtvConfigKeys.eventUrlFollowingSingEventList, "/json/v2/event/following_sing_event_list");
		// Adds _v02 to the path on the line above. Both keys are written on every fill.
		putUrl(urlMap, KtvConfigKeys.eventUrlFollowingSingEventListV02, "/json/v2/event/following_sing_event_list_v02");


		// First of five pitch entries. The next three add _v2, _v3.do and _v4.do to the same base
		// path, each under its own key.
		putUrl(urlMap, KtvConfigKeys.songUrlSongPitch, "/json/v2/cdn/song/song_pitch");
		// The _v2 form, which still has no .do suffix.
		putUrl(urlMap, KtvConfigKeys.songUrlSongPitchV2, "/json/v2/cdn/song/song_pitch_v2");
		// From this version on, the pitch paths end in .do.
		putUrl(urlMap, KtvConfigKeys.songUrlSongPitchV3, "/json/v2/cdn/song/song_pitch_v3.do");
		// The highest pitch version written here. The older versions stay in the map as well, so a
		// caller's key decides which one it gets.
		putUrl(urlMap, KtvConfigKeys.songUrlSongPitchV4, "/json/v2/cdn/song/song_pitch_v4.do");
		// Unlike the four pitch paths above it, this path has no /cdn/ segment.
		putUrl(urlMap, KtvConfigKeys.songUrlPitchLrcOriginWarn, "/json/v2/song/pitch_lrc_origin_warn.do");

		// 歌曲喜欢记录
		putUrl(urlMap, KtvConfigKeys.songUrlSongLikeRecord, "/json/v2/song_like_record.do");

		// 评分排名概率配置
		putUrl(urlMap, KtvConfigKeys.songUrlScoreRankOddsSetting, "/json/v2/cdn/song/score_rank_odds_setting.do");

		// K歌HTTP客户端接口:动态相关接口:好友+关注动态列表接口 v02
		putUrl(urlMap, KtvConfigKeys.friendUrlEventListV02, "/json/v2/event/friend_event_list/V02");

		// banner广告
		putUrl(urlMap, KtvConfigKeys.adUrlGetBanner, "/json/v2/cdn/ads/get_banner");
		// Shares the /json/v2/cdn/ads/ prefix with the banner entry above it.
		putUrl(urlMap, KtvConfigKeys.adUrlGetAccompany, "/json/v2/cdn/ads/get_accompany");
		// Lies under /cdn/web/ rather than /cdn/ads/, though it is grouped with the ad entries.
		putUrl(urlMap, KtvConfigKeys.adUrlGetMicrophoneAdv, "/json/v2/cdn/web/get_microphone_adv");

		//热门列表
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetHotOpusAllList, "/json/v2/cdn/opus/get_hot_opus_all_list");
		// The month form of the hot list on the line above, under a separate key.
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetHotOpusMonthList, "/json/v2/cdn/opus/get_hot_opus_month_list");
		// Adds p2p to the all-time hot list path. The plain form is written two lines above.
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetHotP2pOpusAllList, "/json/v2/cdn/opus/get_hot_p2p_opus_all_list");
		// Adds p2p to the month form, which completes the four combinations of all or month with
		// and without p2p.
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetHotP2pOpusMonthList, "/json/v2/cdn/opus/get_hot_p2p_opus_month_list");
		// Appends /p2p to the getNewOpusList path that is written earlier in the file under
		// another key.
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetNewListP2p, "/json/v2/cdn/opus/getNewOpusList/p2p");
		// Another path with /p2p appended after the list name rather than placed inside it.
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetHotOpusListP2p, "/json/v2/cdn/opus/get_hot_opus_list/p2p");
		// Has no comment. It is a /cdn/ path under opus/, like its neighbours.
		putUrl(urlMap, KtvConfigKeys.opus8UrlRankExplain, "/json/v2/cdn/opus/rank_explain");

		//分享作品私信
		putUrl(urlMap, KtvConfigKeys.opus8UrlShareOpusMessage, "/json/v2/share_opus_message");

//////////////////////////////////////////////比赛接口
		//获取比赛信息
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetCompetitionInfo, "/json/v2/competition/get_competition_info");

		//去评鉴
		putUrl(urlMap, KtvConfigKeys.competitionUrlToJudge, "/json/v2/cdn/competition/to_judge");

		//评鉴选择提交
		putUrl(urlMap, KtvConfigKeys.competitionUrlJudgeSelect, "/json/v2/competition/judge_select");

		//查询参赛歌手信息
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetCompetitorInfo, "/json/v2/competition/get_competitor_info");

		//比赛banner列表
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetBannerList, "/json/v2/cdn/competition/get_banner_list");

		// 获取评鉴信息
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetJudgeInfo, "/json/v2/competition/get_judge_info");

		//查询参赛歌手状态
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetCompetitorState, "/json/v2/competition/get_competitor_state");

		//我参加过的比赛列表
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetMyCompetitionList, "/json/v2/competition/get_my_competition_list");

		//每日冠军排行榜
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetDayMvpList, "/json/v2/cdn/competition/get_day_mvp_list");

		//月度冠军排行榜
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetPlayerMonthMvpList, "/json/v2/cdn/competition/get_player_month_mvp_list");

		// 获取评鉴列表
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetJudgeListSecond, "/json/v2/cdn/competition/get_judge_list");

		//游戏规则
		putUrl(urlMap, KtvConfigKeys.staticUrlGameRule, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/GameRule/views/index.html");

		// 评鉴红点
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetJudgeRedpoint, "/json/v2/competition/get_judge_redpoint");


		//拉取双方关系
		putUrl(urlMap, KtvConfigKeys.userUrlGetPlayerRelations, "/json/v2/user/get_player_relations");
		//对战赛PK榜
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetPkRank, "/json/v2/cdn/competition/get_pk_rank");
		//对战赛历届冠军榜
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetHistoryRank, "/json/v2/cdn/competition/get_history_rank");
		//对战赛PK详情
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetPkMatchDetailV02, "/json/v2/cdn/competition/get_pk_match_detail_v02");
		//推荐列表
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetDayMvpRecommendList, "/json/v2/cdn/competition/get_day_mvp_recommend_list");

		//比赛歌单
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetSongMenu, "/json/v2/cdn/competition/get_song_menu");
		//比赛奖牌历史
		putUrl(urlMap, KtvConfigKeys.playerUrlGetPlayerCompMedalHistory, "/json/v2/cdn/achievement/get_player_comp_medal_history");

		//规则
		putUrl(urlMap, KtvConfigKeys.staticUrlCmtRule, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/cmtRule/views/index.html");

		//获取面具信息
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetMasks, "/json/v2/cdn/competition/get_masks");

		//对战赛pk中信息
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetPkingInfoV02, "/json/v2/competition/get_pking_info_v02");

		//获取作品比赛信息
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetOpusCompetitionInfo, "/json/v2/cdn/competition/get_opus_competition_info");

		//每日评鉴汇总
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetDayJudgeSummaryCdn, "/json/v2/cdn/competition/get_day_judge_summary");

		//每日评鉴详情
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetDayJudgeDetail, "/json/v2/cdn/competition/get_day_judge_detail");

		//每日评鉴汇总
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetDayJudgeSummary, "/json/v2/competition/get_day_judge_summary");

		// An uncommented competition entry whose path has no /cdn/ segment.
		putUrl(urlMap, KtvConfigKeys.competitionUrlThankForJudge, "/json/v2/competition/thank_for_judge");


		// Its path has an extra /send/ segment before the last part, unlike the flat competition
		// paths around it.
		putUrl(urlMap, KtvConfigKeys.competitionUrlFailOpusPlay, "/json/v2/competition/send/fail_opus_play");

		//开始PK提醒状态
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetStartPkRemindStatus, "/json/v2/competition/get_start_pk_remind_status");

		//查询用户的卡牌列表
		putUrl(urlMap, KtvConfigKeys.competitionUrlListKcardSummary, "/json/v2/competition/list_kcard_summary");

		//开启卡牌包
		putUrl(urlMap,KtvConfigKeys.competitionUrlUnpuckKcardToGiftWarehouse, "/json/v2/competition/unpuck_kcard_to_gift_warehouse");

		//可释放的卡牌列表
		putUrl(urlMap, KtvConfigKeys.competitionUrlListReleasableKcard, "/json/v2/competition/list_releasable_kcard");

		//获取玩家投票汇总
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetPlayerVoteSummary, "/json/v2/competition/get_player_vote_summary");

		//获取作品状态
		putUrl(urlMap, KtvConfigKeys.opusUrlOpusStatusV2, "/json/v2/opus/getOpusStatus");

		// Has no comment. The path lies under /json/v2/opus/ with no /cdn/ segment.
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetFavoriteList, "/json/v2/opus/get_favorite_list");

		// K歌HTTP客户端接口:关系相关接口:屏蔽通讯录/取消
		putUrl(urlMap, KtvConfigKeys.friendUrlBlockPhoneContact, "/json/v2/friend/block_phone_contact");

		// K歌HTTP客户端接口:关系相关接口:上传通讯录
		putUrl(urlMap, KtvConfigKeys.friendUrlImportPhoneContacts, "/json/v2/friend/import_phone_contacts");

		// K歌HTTP客户端接口:关系相关接口:查询上传通讯录标识状态
		putUrl(urlMap, KtvConfigKeys.friendUrlGetPhoneContactsStatus, "/json/v2/friend/get_phone_contacts_status");

		// K歌HTTP客户端接口:关系相关接口:更新上传通讯录标识状态
		putUrl(urlMap, KtvConfigKeys.friendUrlUpdatePhoneContactsStatus, "/json/v2/friend/update_phone_contacts_status");

		// Has no comment. It is the first of a long run of paths under /json/v2/withdraw/ or
		// /json/v2/cdn/withdraw/.
		putUrl(urlMap, KtvConfigKeys.rechargeWithdrawAgreement, "/json/v2/withdraw/agreement");

		// A full page address placed among the withdraw paths. The map holds both forms side by
		// side, with nothing marking which is which beyond the string itself.
		putUrl(urlMap, KtvConfigKeys.rechargeUrlAgreementProtocol, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/KgRule/views/wai-bao.html");

		//获取K豆
		putUrl(urlMap, KtvConfigKeys.rankUrlGetUserKdou, "/json/v2/withdraw/get_user_kdou");

		//安全步骤
		putUrl(urlMap, KtvConfigKeys.rankUrlSafeStep, "/json/v2/withdraw/safe_step");

		//发送验证码
		putUrl(urlMap, KtvConfigKeys.rechargeUrlSaveByMobile, "/json/v2/withdraw/save_byMoblie");

		//更换手机号，发送验证码
		putUrl(urlMap, KtvConfigKeys.rechargeUrlChangeByMobile, "/json/v2/withdraw/change_byMoblie");

		//绑定手机号
		putUrl(urlMap, KtvConfigKeys.rechargeUrlSaveMobilePhone, "/json/v2/withdraw/save_mobilephone");

		//验证手机号和验证码
		putUrl(urlMap, KtvConfigKeys.rechargeUrlValidMobile, "/json/v2/withdraw/valid_mobile");

		//设置密码
		putUrl(urlMap, KtvConfigKeys.rechargeUrlSavePwd, "/json/v2/withdraw/save_pwd");

		//更换安全密码
		putUrl(urlMap, KtvConfigKeys.rechargeUrlChangePwd, "/json/v2/withdraw/change_pwd");

		//芝麻信用签名生成
		putUrl(urlMap, KtvConfigKeys.rechargeUrlZmxyGenerateSign, "/json/v2/withdraw/zmxyGenerateSign");

		//解绑支付宝校验
		putUrl(urlMap, KtvConfigKeys.rechargeUrlWithdrawUnbindlingAlipayValid, "/json/v2/withdraw/withdraw_unbundling_alipay_valid");

		//兑换K币
		putUrl(urlMap, KtvConfigKeys.rechargeUrlChangeKcoinNow, "/json/v2/withdraw/change_kcoin_now");

		//立即提现
		putUrl(urlMap, KtvConfigKeys.rechargeUrlWithdrawNow, "/json/v2/withdraw/withdraw_now");

		//K币明细
		putUrl(urlMap, KtvConfigKeys.rechargeUrlKcoinDetail, "/json/v2/withdraw/kcoin_detail");

		//提现详情页接口
		putUrl(urlMap, KtvConfigKeys.rechargeUrlWithdrawDetailPage, "/json/v2/withdraw/withdraw_detail_page");

		//获取K币数额列表
		putUrl(urlMap, KtvConfigKeys.rankUrlGetKnumList, "/json/v2/withdraw/get_knum_list");
		// Has no comment. It is the month form of the knum list path above.
		putUrl(urlMap, KtvConfigKeys.rankUrlGetMonthKnum, "/json/v2/withdraw/get_month_knum");

		//查找兑换记录
		putUrl(urlMap, KtvConfigKeys.rankUrlGetUserExchangeList, "/json/v2/withdraw/get_user_exchange_list");

		//查找提现记录
		putUrl(urlMap, KtvConfigKeys.rankUrlGetUserWithdrawList, "/json/v2/withdraw/get_user_withdraw_list");

		//转成K币
		putUrl(urlMap, KtvConfigKeys.rechargeUrlChangeToKcoin, "/json/v2/withdraw/change_to_kcoin");

		//提现校验
		putUrl(urlMap, KtvConfigKeys.rechargeUrlValidWithdraw, "/json/v2/withdraw/valid_withdraw");

		//粉丝贡献榜
		putUrl(urlMap, KtvConfigKeys.rankUrlGetFansContributionList, "/json/v2/cdn/withdraw/get_fans_contribution_list");

		//加价支付宝页面
		putUrl(urlMap, KtvConfigKeys.rechargeUrlHikeAlipayPage, "/json/v2/withdraw/hike_alipay_page");

		//获取支付宝信息
		putUrl(urlMap, KtvConfigKeys.rechargeUrlReturnAlipayInfo, "/json/v2/withdraw/return_alipay_info");

		//找回密码
		putUrl(urlMap, KtvConfigKeys.rechargeUrlRetrievePwd, "/json/v2/withdraw/retrieve_pwd");

		//验证手机号和验证码是否通过验证
		putUrl(urlMap, KtvConfigKeys.rechargeUrlValidMobileOk, "/json/v2/withdraw/valid_mobile_ok");

		// A full page address, written with the same scheme and host as several other page entries
		// in the map.
		putUrl(urlMap, KtvConfigKeys.rechargeUrlWithdrawalRule, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/KgRule/views/index.html");

////////////////////////////////////////////////////银行卡相关
		//绑定银行卡
		putUrl(urlMap, KtvConfigKeys.rechargeUrlWithdrawBindingBankCard, "/json/v2/withdraw/binding_bank_card");
		//解绑银行卡
		putUrl(urlMap, KtvConfigKeys.rechargeUrlWithdrawUnbindlingBankCard, "/json/v2/withdraw/unbindling_bank_card");
		//获取银行卡列表
		putUrl(urlMap, KtvConfigKeys.rechargeUrlGetWithdrawBankCardList, "/json/v2/cdn/withdraw/get_withdraw_bank_card_list");
		//获取同城作品列表信息
		putUrl(urlMap, KtvConfigKeys.rechargeUrlWithdrawGetCityOpusList, "/json/v2/cdn/withdraw/get_city_opus_list");
		//守护礼物列表
		putUrl(urlMap, KtvConfigKeys.giftUrlSingleDevoteList, "/json/v2/gift/single_devote_list");
		//送礼物 v2
		putUrl(urlMap, KtvConfigKeys.giftUrlSendGiftV2, "/json/v2/send_gift_v2");

		//礼物列表 v2
		putUrl(urlMap, KtvConfigKeys.giftUrlListV2, "/json/v2/cdn/gift/list_v2");

		//大礼物列表
		putUrl(urlMap, KtvConfigKeys.giftUrlBigGiftList, "/json/v2/cdn/big_gift_list");

		// Adds /v2 to the big gift list path above. Both stay in the map under their own keys.
		putUrl(urlMap, KtvConfigKeys.giftUrlBigGiftListV2, "/json/v2/cdn/big_gift_list/v2");

		//个性化推荐
		putUrl(urlMap, KtvConfigKeys.rankUrlPersonalizedRecommendation, "/json/v2/song/personalized_recommendation");

		// A full page address placed among host-less paths.
		putUrl(urlMap, KtvConfigKeys.staticUrlOppoPermissions, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/oppo/views/index.html");

		// An uncommented path ending in .do, under /cdn/.
		putUrl(urlMap, KtvConfigKeys.songUrlGetKtvHotSearch, "/json/v2/cdn/get_ktv_hot_search.do");

		//个人页转发动态列表 v02
		putUrl(urlMap, KtvConfigKeys.eventUrlPlayerForwardEventV02, "/json/v2/event/player_forward_event/v02");

		//别的用户转发动态列表 v02
		putUrl(urlMap, KtvConfigKeys.eventUrlOthersPlayerForwardEventV02, "/json/v2/event/others_player_forward_event/v02");

		//歌曲反馈
		putUrl(urlMap, KtvConfigKeys.songUrlFeedBack, "/json/v2/song/feed_back");

		// An uncommented /cdn/ path with the .do suffix.
		putUrl(urlMap, KtvConfigKeys.songUrlIntop1w, "/json/v2/cdn/intop1w.do");

		//伴奏分类
		putUrl(urlMap, KtvConfigKeys.accompanyUrlClassify, "/json/v2/cdn/accompanyclassify/index.do");
		// Uses the same /cdn/accompanyclassify/ prefix as the entry above and ends in list.do.
		putUrl(urlMap, KtvConfigKeys.accompanyUrlClassifyList, "/json/v2/cdn/accompanyclassify/list.do");
		// Third path with that prefix, ending in info.do.
		putUrl(urlMap, KtvConfigKeys.accompanyUrlClassifyInfo, "/json/v2/cdn/accompanyclassify/info.do");

		// 好友动态列表
		putUrl(urlMap, KtvConfigKeys.eventUrlFriendEventListV3, "/friendfeed/json/v2/event/module/friend_event_list/V03");
		// 好友动态列表
		putUrl(urlMap, KtvConfigKeys.eventUrlFriendListV04, "/friendfeed/json/v2/event/module/friend_event_list/V04");

		// 获得图片列表
		putUrl(urlMap, KtvConfigKeys.ucenterUrlGetPhotos, "http://usercenter.zaltatro.com/v1/get_photos");
		// 删除图片
		putUrl(urlMap, KtvConfigKeys.ucenterUrlDelPhotos, "http://usercenter.zaltatro.com/v1/del_photos");

//////////////////////////////////////////////附近接口
		//获取附近动态列表
		putUrl(urlMap, KtvConfigKeys.neighborUrlGetLbsEventList, "/json/v2/cdn/lbs/module/get_lbs_event_list");

		// 查询作品报名记录
		putUrl(urlMap, KtvConfigKeys.neighborUrlGetOpusRegisterRecord, "/json/v2/lbs/module/get_opus_register_record");
		// 获取上传信息
		putUrl(urlMap, KtvConfigKeys.neighborUrlGetUploadTangInfo, "/json/v2/lbs/module/get_upload_tang_info");

		// Has no comment. It is the /v03 form of the lbs gift list, and unlike the v02 form
		// written earlier it has no /sing7/lbs prefix.
		putUrl(urlMap, KtvConfigKeys.neighborUrlGetLbsGiftOpusListV03, "/json/v2/lbs/module/get_lbs_gift_opus_list/v03");

		//////////////////////////////////////////////Liveroom
		//主播开启直播
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetPushStream, "/json/v2/liveroom/get_push_stream");
		// A full address on a different host from the page entries, set among the host-less
		// live-room paths.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetMultiKtvStreamAddr, "http://service.ktv.zaltatro.com/video/ktv/live/getmultiktvstreamaddr.json");

		//直播间列表
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetRoominfoListV2, "json/v2/cdn/liveroom/get_roominfo_list/v02");

		//主动下播接口
		putUrl(urlMap, KtvConfigKeys.liveroomUrlAnchorOffRoom, "json/v2/liveroom/anchor_off_room");

		//获取直播间信息接口
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetRoominfo, "json/v2/cdn/liveroom/get_roominfo");

		// 进入直播间接口V2
		putUrl(urlMap, KtvConfigKeys.liveroomUrlEnterRoomV2, "json/v2/cdn/liveroom/enter_room/v02");

		//屏蔽相关接口
		putUrl(urlMap, KtvConfigKeys.liveroomUrlBanPlayer, "json/v2/liveroom/ban_player");

		//创建直播间
		putUrl(urlMap, KtvConfigKeys.liveroomUrlCreateLiveroom, "json/v2/liveroom/create_liveroom");


		//获取点歌列表
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetSongDemandList, "json/v2/cdn/liveroom/get_song_demand_list");

		// Like the live-room entries above it, this value has no leading slash, while the entries
		// from a few lines below start with one. putUrl stores each string as written.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlSetSongDemandList, "json/v2/liveroom/set_song_demand_list");

		// The last live-room path in this stretch without a leading slash.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlDelDemandSong, "json/v2/liveroom/del_demand_song");

		// From here on the live-room paths begin with a slash again.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlAnchorGetDemandList, "/json/v2/cdn/liveroom/anchor_get_demand_list");

		// Player form of the demand list, next to the anchor form above and stored under a
		// separate key.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlPlayerGetDemandList, "/json/v2/cdn/liveroom/player_get_demand_list");

		// A third demand-list path, ending in get_self_demand_list.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetSelfDemandList, "/json/v2/cdn/liveroom/get_self_demand_list");

		// An uncommented /cdn/ live-room path.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetWallPaperList, "/json/v2/cdn/liveroom/get_wall_paper_list");

		// Has no /cdn/ segment, like the demand_song entry below.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlDealDemandSong, "/json/v2/liveroom/deal_demand_song");

		// Shares the /json/v2/liveroom/ prefix with the entry above, again without /cdn/.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlDemandSong, "/json/v2/liveroom/demand_song");

		// Returns to a /cdn/ live-room path.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetRoomViewers, "/json/v2/cdn/liveroom/get_room_viewers");

		//收到的礼物排行榜
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetGiftRanks, "/json/v2/cdn/liveroom/get_gift_ranks");

		// A live-room send_gift path, separate from the general gift paths that are stored earlier
		// under other keys.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlSendGift, "/json/v2/liveroom/send_gift");

		// A live-room path without /cdn/.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlReportLiveroom, "/json/v2/liveroom/report_liveroom");

		// The write side of the sung-song list. The read path, get_anchor_singed_song under /cdn/,
		// follows under its own key.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlAddAnchorSingedSong, "/json/v2/liveroom/add_anchor_singed_song");

		//获取主播已经演唱的歌曲列表
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetAnchorSingedSong, "/json/v2/cdn/liveroom/get_anchor_singed_song");
		//分享直播
		putUrl(urlMap, KtvConfigKeys.liveroomUrlShareLiveroom, "/json/v2/cdn/liveroom/share_liveroom");

		//直播规则
		putUrl(urlMap, KtvConfigKeys.staticUrlCreateLiveroomRule, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/kglive/views/rule.html");
		//财富
		putUrl(urlMap, KtvConfigKeys.staticKgruleWealth, "http://acsing.service.zaltatro.com/sing7/static/staticPub/mobile/KgRule/views/fu-hao.html");
		//明星
		putUrl(urlMap, KtvConfigKeys.staticKgruleStar, "http://acsing.service.zaltatro.com/sing7/static/staticPub/mobile/KgRule/views/ming-xing.html");

		//检查主播是否在直播
		putUrl(urlMap, KtvConfigKeys.liveroomUrlCheckPlayerLiving, "/json/v2/cdn/liveroom/check_player_living");

		// An uncommented /cdn/ live-room path.
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetSlideRoomList, "/json/v2/cdn/liveroom/get_slide_room_list");
		// Lies under /cdn/homepage/ rather than /cdn/liveroom/, although it is placed in the
		// live-room run.
		putUrl(urlMap, KtvConfigKeys.homepageUrlGetSocketList, "/json/v2/cdn/homepage/get_socket_list");
		//检查实名认证信息
		putUrl(urlMap, KtvConfigKeys.liveroomUrlCheckPlayerCertificationInfo, "/json/v2/cdn/liveroom/check_player_certification_info");
		//保存实名认证审核信息
		putUrl(urlMap, KtvConfigKeys.liveroomUrlSaveCertificationManCheckInfo, "/json/v2/liveroom/save_certification_man_check_info");

		// 用户备注列表
		putUrl(urlMap, KtvConfigKeys.opusUrlPlayerRemarkList, "/json/v2/cdn/opus/playerRemarkList");

		// 作品图片列表
		putUrl(urlMap, KtvConfigKeys.opusUrlGetOpusPhotoList, "/json/v2/cdn/opus/getOpusPhotoList");

		// 作品名称检测是否合法
		putUrl(urlMap, KtvConfigKeys.opusUrlOpusNameCheck, "/json/v2/opus/opus_name_check");


		//搜索谈歌
		putUrl(urlMap, KtvConfigKeys.opusUrlSearchTalk, "/json/v2/cdn/opus/search_talk");


		// 比赛歌单 v02
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetSongMenuV02Zip, "/json/v2/cdn/competition/get_song_menu_v02_zip");

		// 每日冠军排行榜 v2
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetDayMvpListV2, "/json/v2/cdn/competition/get_day_mvp_list_v2");

		// 推荐列表 v2
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetDayMvpRecommendListV2, "/json/v2/cdn/competition/get_day_mvp_recommend_list_v2");

		// 扩展歌曲列表
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetSongListZip, "/json/v2/cdn/competition/expand/get_song_list_zip");

		// 获取音效列表
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetLiveroomSoundeffectList, "/json/v2/cdn/liveroom/get_liveroom_soundeffect_list");

		// 拉取在唱歌曲
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetRoomSinging, "/json/v2/cdn/liveroom/get_room_singing");

		// 精选直播间列表
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetSelectionRoomList, "json/v2/cdn/liveroom/get_selection_room_list");

		// 查看活动按钮
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetRoomActivity, "/json/v2/cdn/liveroom/get_room_activity");

		// 用户贵族信息
		putUrl(urlMap, KtvConfigKeys.userUrlGetPlayerVipInfo, "/json/v2/player/get_player_vipinfo");

//////////////////////////////////////////////听歌引导接口：
		// 好友推荐作品
		putUrl(urlMap, KtvConfigKeys.listenguideUrlListFriendRecommendOpus, "/json/v2/listenguide/list_friend_recommend_opus.do");
		// 热门推荐作品
		putUrl(urlMap, KtvConfigKeys.listenguideUrlListHotRecommendOpus, "/json/v2/cdn/listenguide/list_hot_recommend_opus.do");

		// 获取该歌曲的作品总数
		putUrl(urlMap, KtvConfigKeys.listenguideUrlGetTotalOpusNumBySong, "/json/v2/cdn/listenguide/get_total_opus_num_by_song.do");
		
		/*
         * 同城推荐作品
         */
		putUrl(urlMap, KtvConfigKeys.listenguideUrlListCityRecommendOpus, "/json/v2/cdn/listenguide/list_city_recommend_opus.do");

		/*
         * 附近推荐作品
         */
		putUrl(urlMap, KtvConfigKeys.listenguideUrlListNearbyRecommendOpus, "/json/v2/listenguide/list_nearby_recommend_opus.do");

		// Has no comment. It closes the listen-guide group with a /cdn/ path ending in .do.
		putUrl(urlMap, KtvConfigKeys.listenguideUrlListen2SingConfig2, "/json/v2/cdn/listenguide/listen_2_sing_config_2.do");

//////////////////////////////////////////////Kroom
		putUrl(urlMap, KtvConfigKeys.kroomUrlGetBannerList, "/ccktv/v1/ktv_room/banner/list");

		// Like the banner entry above, this path starts with /ccktv/v1 rather than /json/v2. Each
		// value holds its whole path, so the two prefixes never share any string.
		putUrl(urlMap, KtvConfigKeys.kroomUrlJoinRoom, "/ccktv/v1/ktv_room/room/join");

		// Sits under ktv_room/room/, like most of the entries in this group.
		putUrl(urlMap, KtvConfigKeys.kroomUrlSendHeartbeat, "/ccktv/v1/ktv_room/room/heartbeat");

		// The base requested/song path. Later lines add /next, /score, /list and /top to it under
		// other keys.
		putUrl(urlMap, KtvConfigKeys.kroomUrlRequestSong, "/ccktv/v1/ktv_room/room/requested/song");

		// Has no comment and sits under ktv_room/room/.
		putUrl(urlMap, KtvConfigKeys.kroomUrlManageMic, "/ccktv/v1/ktv_room/room/manage_mic");

		// The create half of a pair of push-stream-session paths, whose release half follows two
		// lines below.
		putUrl(urlMap, KtvConfigKeys.kroomUrlCreateStreamSession, "/ccktv/v1/ktv_room/room/create_push_stream_session");

		// Adds /next to the requested/song path written above.
		putUrl(urlMap, KtvConfigKeys.kroomUrlNextSong, "/ccktv/v1/ktv_room/room/requested/song/next");

		// Release counterpart of the create-session path. Both are filled together on every fill.
		putUrl(urlMap, KtvConfigKeys.kroomUrlReleaseStreamSession, "/ccktv/v1/ktv_room/room/release_push_stream_session");

		// Lies under ktv_room/switch/ rather than ktv_room/room/.
		putUrl(urlMap, KtvConfigKeys.kroomUrlInfo, "/ccktv/v1/ktv_room/switch/info");

		// Has no comment and sits under ktv_room/room/.
		putUrl(urlMap, KtvConfigKeys.kroomUrlSendChatMsg, "/ccktv/v1/ktv_room/room/send_msg_to");

		//房间喇叭
		putUrl(urlMap, KtvConfigKeys.kroomUrlRoomTrumpet, "/ccktv/v2/ktv_room/room/room_trumpet");

		// The leave path. The exit_room path below is a separate key with a different last
		// segment.
		putUrl(urlMap, KtvConfigKeys.kroomUrlLeave, "/ccktv/v1/ktv_room/room/leave");

		// Separate from the leave path above and stored under its own key.
		putUrl(urlMap, KtvConfigKeys.kroomUrlExit, "/ccktv/v1/ktv_room/room/exit_room");

		// Adds /score to the same requested/song base.
		putUrl(urlMap, KtvConfigKeys.kroomUrlSongScore, "/ccktv/v1/ktv_room/room/requested/song/score");

		// Read half of the speak-right pair. The manage half follows.
		putUrl(urlMap, KtvConfigKeys.kroomUrlGetSpeakRight, "/ccktv/v1/ktv_room/room/get_speak_right");

		// Manage half of the speak-right pair.
		putUrl(urlMap, KtvConfigKeys.kroomUrlManageSpeakRight, "/ccktv/v1/ktv_room/room/manage_speak_right");

		// Has no comment and sits under ktv_room/room/.
		putUrl(urlMap, KtvConfigKeys.kroomUrlQuicklyJoin, "/ccktv/v1/ktv_room/room/get_quickly_join_room");

		// Has no comment and sits under ktv_room/room/.
		putUrl(urlMap, KtvConfigKeys.kroomUrlLike, "/ccktv/v1/ktv_room/room/like");

		// Breaks the /ccktv prefix: this path lies under /json/v2/kroom/module/.
		putUrl(urlMap, KtvConfigKeys.kroomUrlGetKroomStatus, "/json/v2/kroom/module/get_kroom_status");
		// Returns to the /ccktv/v1/ktv_room/room/ prefix.
		putUrl(urlMap, KtvConfigKeys.kroomUrlRoomConfig, "/ccktv/v1/ktv_room/room/room_config");

		// One of two rank paths in this stretch. The rich_rank path follows two lines below.
		putUrl(urlMap, KtvConfigKeys.kroomRoomScoreRank, "/ccktv/v1/ktv_room/room/score_rank");
		// Has no comment and sits under ktv_room/room/.
		putUrl(urlMap, KtvConfigKeys.kroomRoomGetUserList, "/ccktv/v1/ktv_room/room/get_user_list");

		// The second rank path, next to score_rank above.
		putUrl(urlMap, KtvConfigKeys.kroomRoomRichRank, "/ccktv/v1/ktv_room/room/rich_rank");
		// Has no comment and sits under ktv_room/room/.
		putUrl(urlMap, KtvConfigKeys.kroomRoomInviteFriendBySms, "/ccktv/v1/ktv_room/room/invite_friend_by_sms");

		// Starts with /ring/ instead of /ccktv/, so its value shares no prefix with the room
		// entries.
		putUrl(urlMap, KtvConfigKeys.kroomRingSearchRecommend, "/ring/search_recommend");

		// Also starts with /ring/, with a deeper ktv/song/ path.
		putUrl(urlMap, KtvConfigKeys.kroomSongHotKeyword, "/ring/ktv/song/hot_keyword");

		//歌曲管理接口
		putUrl(urlMap, KtvConfigKeys.kroomRoomSongList, "/ccktv/v1/ktv_room/room/requested/song/list");

		// Uses song_del directly after requested/, while the list and top entries around it use
		// requested/song/.
		putUrl(urlMap, KtvConfigKeys.kroomRoomSongDel, "/ccktv/v1/ktv_room/room/requested/song_del");

		// Adds /top to the requested/song base.
		putUrl(urlMap, KtvConfigKeys.kroomRoomSongTop, "/ccktv/v1/ktv_room/room/requested/song/top");

		// Has no comment and sits under ktv_room/room/.
		putUrl(urlMap, KtvConfigKeys.kroomRoomSearch, "/ccktv/v1/ktv_room/room/search");


		// A room_status path under /ccktv. The /json/v2 status path written above lives under a
		// different key.
		putUrl(urlMap, KtvConfigKeys.kroomUrlRoomStatus, "/ccktv/v1/ktv_room/room/room_status");

		// Has no comment and sits under ktv_room/room/.
		putUrl(urlMap, KtvConfigKeys.kroomRoomCreate, "/ccktv/v1/ktv_room/room/create");


		// The room_cover/list path sits directly under /ccktv/v1, outside ktv_room/.
		putUrl(urlMap, KtvConfigKeys.kroomCoverList, "/ccktv/v1/room_cover/list");

		// A page path with no host. Every other key here whose name starts with static holds a
		// full address with scheme and host.
		putUrl(urlMap, KtvConfigKeys.staticKgroomIndex, "/sing7/static/staticPub/mobile/kgroom/views/index.html");

		//下一首歌
		putUrl(urlMap, KtvConfigKeys.kroomUrlNextSongInfo, "/ccktv/v1/ktv_room/room/next_song_info");

		// First of four ticket entries. Three of them lie under ktv_room/ticket/.
		putUrl(urlMap, KtvConfigKeys.kroomTicketGetTicket, "/ccktv/v1/ktv_room/ticket/get_ticket");
		// Has no comment and sits under ktv_room/ticket/.
		putUrl(urlMap, KtvConfigKeys.kroomTicketPurchaseTicket, "/ccktv/v1/ktv_room/ticket/purchase_ticket");
		// Has no comment and sits under ktv_room/ticket/.
		putUrl(urlMap, KtvConfigKeys.kroomTicketGotAmount, "/ccktv/v1/ktv_room/ticket/got_amount");
		// Has no comment. It ends the ticket entries.
		putUrl(urlMap, KtvConfigKeys.kroomTicketReport, "/ccktv/v1/ktv_room/room/report");

		//守护等级
		putUrl(urlMap, KtvConfigKeys.giftUrlGiftPlayerLevelDetail, "/gift/json/v2/gift_player_level_detail");

		/***********************************宝箱**********************************/
		// 领取宝箱
		putUrl(urlMap, KtvConfigKeys.kroomUrlTimeCapsuleReceive, "/ccktv/v1/ktv_room/time_capsule/receive");

		// 获取宝箱信息
		putUrl(urlMap, KtvConfigKeys.kroomUrlTimeCapsuleInfo, "/ccktv/v1/ktv_room/time_capsule/info");

		// 获取房间标签
		putUrl(urlMap, KtvConfigKeys.kroomUrlTagList, "/ccktv/v1/ktv_room/room/room_tag_list");

		// 获取资料卡信息
		putUrl(urlMap, KtvConfigKeys.kroomUrlCardInfo, "/ccktv/v1/ktv_room/room/card_info");

		// 管理员设置
		putUrl(urlMap, KtvConfigKeys.kroomUserManagerSetting, "/ccktv/v1/user/manager_setting");

		/******************************************红包**********************************************/
		// 房间发红包
		putUrl(urlMap, KtvConfigKeys.kroomRedPackSend, "/ccktv/v1/ktv_room/red_pack/send");

		// 红包信息
		putUrl(urlMap, KtvConfigKeys.kroomRedPackInfo, "/ccktv/v1/ktv_room/red_pack/info");

		// 红包领取列表
		putUrl(urlMap, KtvConfigKeys.kroomRedPackGrabList, "/ccktv/v1/ktv_room/red_pack/grab_list");

		// 抢红包
		putUrl(urlMap, KtvConfigKeys.kroomRedPackGrab, "/ccktv/v1/ktv_room/red_pack/grab");

		// 红包列表
		putUrl(urlMap, KtvConfigKeys.kroomRedPackPackList, "/ccktv/v1/ktv_room/red_pack/pack_list");

		// 红包充值
		putUrl(urlMap, KtvConfigKeys.kroomRedPackRechargeCoin, "/ccktv/v1/ktv_room/red_pack/recharge_coin");

		/**************************************上麦**************************************/
		putUrl(urlMap, KtvConfigKeys.kroomUpMicGrabMic, "/ccktv/v1/ktv_room/up_mic/grab_mic");

		//点歌置顶
		putUrl(urlMap, KtvConfigKeys.kroomSongPackTop, "/ccktv/v1/ktv_room/room/requested/song/pack_top");

		//获取置顶歌曲配置
		putUrl(urlMap, KtvConfigKeys.kroomTopSongGetSetting, "/ccktv/v1/ktv_room/room/top_song/get_setting");

		//设置置顶歌曲
		putUrl(urlMap, KtvConfigKeys.kroomTopSongSet, "/ccktv/v1/ktv_room/room/top_song/set");

		//编辑房间
		putUrl(urlMap, KtvConfigKeys.kroomUrlModifyRoom, "/ccktv/v1/ktv_room/room/modify_room");

		// Has /cdn/gift/ followed by a further segment before list_v2.
		putUrl(urlMap, KtvConfigKeys.giftUrlKugroupListV2, "/json/v2/cdn/gift/kugroup/list_v2");

		// An uncommented /cdn/ competition path.
		putUrl(urlMap, KtvConfigKeys.competitionUrlListSongRecommendOpus, "/json/v2/cdn/competition/list_song_recommend_opus");

		// The v3 form of the recommend list. The first form and the v2 form are filled earlier
		// under their own keys, so all three keys hold values.
		putUrl(urlMap, KtvConfigKeys.competitionUrlGetDayMvpRecommendListV3, "/json/v2/cdn/competition/get_day_mvp_recommend_list_v3");

		//获取最新的谈歌列表
		putUrl(urlMap, KtvConfigKeys.opusUrlGetNewestTalkList, "/json/v2/cdn/opus/get_newest_talk_list");

		//获取谈歌详情
		putUrl(urlMap, KtvConfigKeys.opusUrlGetTalkDetail, "/json/v2/cdn/opus/get_talk_detail");

		//获取谈歌详情 v2
		putUrl(urlMap, KtvConfigKeys.opusUrlGetTalkDetailV2, "/json/v2/opus/get_talk_detail_v2");

		//获取谈歌关联热门作品列表
		putUrl(urlMap, KtvConfigKeys.opusUrlGetTalkDetailHotOpus, "/json/v2/opus/get_talk_detail_hot_opus");


		//播放偏移配置
		putUrl(urlMap, KtvConfigKeys.commonPlayOffset, "/json/v2/cdn/play/offset");


		// An uncommented /cdn/homepage/ path.
		putUrl(urlMap, KtvConfigKeys.homepageUrlDiscoverGetHotOpusList, "/json/v2/cdn/homepage/discover_get_hot_opus_list");


		//记录原唱作品
		putUrl(urlMap, KtvConfigKeys.competitionUrlRecordOriginalOpus, "/json/v2/competition/record_original_opus");


		//评鉴奖牌历史
		putUrl(urlMap, KtvConfigKeys.playerUrlGetPlayerJudgeMedalHistory, "/json/v2/cdn/achievement/get_player_judge_medal_history");

		//合唱热门作品列表
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetHot4ChorusList, "/json/v2/cdn/opus/get_hot_opus_4_chorus_list");
		// The city form of a hot list path, with no comment.
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetCityHotList, "/json/v2/cdn/opus/get_city_hot_opus_list");

		//周热门作品列表
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetHotWeekList, "/json/v2/cdn/opus/get_hot_opus_week_list");

		// Friend form of the highest-score list, with no /cdn/ segment. The general /cdn/ form
		// follows.
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetHighestScoreFriendList, "/json/v2/opus/get_highest_score_friend_opus_list");

		// General /cdn/ form of the highest-score list.
		putUrl(urlMap, KtvConfigKeys.opus8UrlGetHighestScoreList, "/json/v2/cdn/opus/get_highest_score_opus_list");

		// Adds _v2 to the path of the previous line. Both are kept.
		putUrl(urlMap, KtvConfigKeys.opusUrlGetHighestScoreOpusListV2, "/json/v2/cdn/opus/get_highest_score_opus_list_v2");

//////////////////////////////////////////////广告接口
		//购买票
		putUrl(urlMap, KtvConfigKeys.commonAdsBuyTicket, "/json/v2/ads/buy_ticket");

		//购买票并投放
		putUrl(urlMap, KtvConfigKeys.commonAdsBuyTicketAndPutIn, "/json/v2/ads/buy_ticket_and_put_in");

		//获取我的状态
		putUrl(urlMap, KtvConfigKeys.commonAdsMyStatus, "/json/v2/ads/my_status");

		//我的推荐作品
		putUrl(urlMap, KtvConfigKeys.commonAdsMyRecommendOpus, "/json/v2/ads/my_recommend_opus");

		// An uncommented ads path under /json/v2/ads/.
		putUrl(urlMap, KtvConfigKeys.commonAdsMyEndOpus, "/json/v2/ads/my_end_opus");

		// 获取票信息
		putUrl(urlMap, KtvConfigKeys.commonAdsTicketInfo, "/json/v2/ads/ticket_info");

		//热门推荐
		putUrl(urlMap, KtvConfigKeys.commonAdsHotRecommendOpus, "/json/v2/ads/hot_recommend_opus");

		//获取作品状态
		putUrl(urlMap, KtvConfigKeys.commonAdsOpusStatus, "/json/v2/ads/opus_status");

		// Another uncommented ads path, which sits between the opus status and un_recommend
		// entries.
		putUrl(urlMap, KtvConfigKeys.commonAdsOpusPutIn, "/json/v2/ads/opus_put_in");

		//未推荐作品列表
		putUrl(urlMap, KtvConfigKeys.showCommonAdsUnRecommendOpusV2, "/json/v2/ads/un_recommend_opus_v2");
		//按排行获取作品列表
		putUrl(urlMap, KtvConfigKeys.showCommonAdsGetOpusListByRank, "/json/v2/ads/get_opus_list_by_rank");

//////////////////////////////////////////////Static页面接口
		//客户端下载页面
		putUrl(urlMap, KtvConfigKeys.staticDownloadV2, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/download/views/v2.html");

		//投稿规则页面
		putUrl(urlMap, KtvConfigKeys.staticRuleTougao, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/KgRule/views/tou-gao.html");
		//推广页面
		putUrl(urlMap, KtvConfigKeys.showCommonStaticPromote, "https://h5.zaltatro.com/apps/promote-example/index.html");

		//////////////////////////////////////////////视频接口
		//获取我的视频列表
		putUrl(urlMap, KtvConfigKeys.videoUrlGetMyVideoList, "/json/v2/video/get_my_videolist");
		//获取用户的视频列表
		putUrl(urlMap, KtvConfigKeys.videoUrlGetVideoList, "/json/v2/cdn/video/get_videolist");
		//获取前三个视频
		putUrl(urlMap, KtvConfigKeys.videoUrlGetTop3Video, "/json/v2/video/get_top3_video");
		//设置视频是否公开
		putUrl(urlMap, KtvConfigKeys.videoUrlIsPublic, "/json/v2/video/isPublic");
		//获取热门视频列表
		putUrl(urlMap, KtvConfigKeys.videoUrlGetHotVideo, "/json/v2/video/get_hot_video");
		//获取热门视频列表V2
		putUrl(urlMap, KtvConfigKeys.videoUrlGetHotVideoV2, "/json/v2/video/get_hot_video_v2");
		//转发视频
		putUrl(urlMap, KtvConfigKeys.videoUrlForward, "/json/v2/video/forward");
		//分享视频私信
		putUrl(urlMap, KtvConfigKeys.chatUrlShareVideoMessage, "/json/v2/share_video_message");
		//获取最热的聊歌视频列表
		putUrl(urlMap, KtvConfigKeys.videoUrlGetTalkHotVideo, "/json/v2/cdn/video/get_talk_hot_video");
		//获取最新的聊歌视频列表
		putUrl(urlMap, KtvConfigKeys.videoUrlGetNewestTalkList, "/json/v2/cdn/video/get_newest_talk_list");
		//获取视频详情
		putUrl(urlMap, KtvConfigKeys.videoUrlGetVideo, "/json/v2/cdn/video/get_video");
		//获取聊歌热门视频列表 v02
		putUrl(urlMap, KtvConfigKeys.videoUrlGetTalkHotVideoV02, "/json/v2/cdn/video/get_talk_hot_video/v02");

		//记录原唱作品
		putUrl(urlMap, KtvConfigKeys.competitionUrlRecordOriginalOpus, "/json/v2/competition/record_original_opus");

		// An uncommented /cdn/ opus path.
		putUrl(urlMap, KtvConfigKeys.opus8UrlSingingSongContext, "/json/v2/cdn/opus/singing_song_context");

		// Has no comment. It is an opus path without /cdn/.
		putUrl(urlMap, KtvConfigKeys.opus8UrlRedPacketConfig, "/json/v2/opus/red_packet_config");

		// Has no comment. It shares its last words with the config path above, but it is a
		// separate key.
		putUrl(urlMap, KtvConfigKeys.opus8UrlOpenRedPacket, "/json/v2/opus/open_red_packet");

		// The _v02.do form of the friend recommend path written earlier. The _v03.do form follows,
		// and all three stay in the map.
		putUrl(urlMap, KtvConfigKeys.listenguideUrlListFriendRecommendOpusV2, "/json/v2/listenguide/list_friend_recommend_opus_v02.do");

		// The newest friend recommend form. The earlier versions are not removed.
		putUrl(urlMap, KtvConfigKeys.listenguideUrlListFriendRecommendOpusV3, "/json/v2/listenguide/list_friend_recommend_opus_v03.do");

		//直播主界面排行
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetLiveMainRank, "/json/v2/cdn/liveroom/get_live_main_rank");

		//直播详情排行
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetLiveDetailRankV2, "/json/v2/cdn/liveroom/get_live_detail_rank/v02");
        /*
           常见问题页面
         */
		putUrl(urlMap, KtvConfigKeys.staticRuleQa, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/KgRule/views/qa.html");

		//获取关注直播间列表
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetFocusLiveList, "/json/v2/liveroom/get_focus_live_list");

		//获取热门歌曲列表
		putUrl(urlMap, KtvConfigKeys.songUrlGetEffectiveHotList, "/json/v2/cdn/song/get_effective_hot_song_list.do");

		//获取飙升歌曲列表
		putUrl(urlMap, KtvConfigKeys.songUrlGetSoaringList, "/json/v2/cdn/song/get_soaring_song_list.do");

		//获取推荐歌单
		putUrl(urlMap, KtvConfigKeys.songUrlGetRecommendListV2, "/json/v2/song/get_recommend_song_list/v02.do");

		//获取主题列表
		putUrl(urlMap, KtvConfigKeys.songUrlGetThemeList, "/json/v2/cdn/song/get_theme_list.do");
		// An uncommented /cdn/homepage/ path placed among song entries.
		putUrl(urlMap, KtvConfigKeys.homepageUrlGetPopupVideo, "/json/v2/cdn/homepage/get_popup_video");
		//获取歌曲信息
		putUrl(urlMap, KtvConfigKeys.songUrlGetSongInfo, "/json/v2/cdn/song/getSongInfo");

		// An uncommented song path ending in .do.
		putUrl(urlMap, KtvConfigKeys.songUrlRecordingStudioFeedback, "/json/v2/song/recording_studio_feed_back.do");

		// Returns to the /ccktv/v1/ktv_room/room/ prefix in the middle of /json/v2 entries.
		putUrl(urlMap, KtvConfigKeys.kroomUrlRecvRank, "/ccktv/v1/ktv_room/room/recv_rank");

		// Another /ccktv room path with no comment.
		putUrl(urlMap, KtvConfigKeys.kroomRoomShareInfo, "/ccktv/v1/ktv_room/room/share_info");

		// An uncommented /cdn/ opus path.
		putUrl(urlMap, KtvConfigKeys.opusUrlSearchRecommendOpus, "/json/v2/cdn/opus/search_recommend_opus");

		//获取热门推荐搜索
		putUrl(urlMap, KtvConfigKeys.songUrlGetKtvHotRecommendSearch, "/json/v2/cdn/get_ktv_hot_recommend_search.do");

		// Has no comment. It is the /v02 form of a discover list path.
		putUrl(urlMap, KtvConfigKeys.homepageUrlGetDiscoverListV2, "/json/v2/cdn/homepage/get_discover_list/v02");

		// A full address on a different host from serverHost's default. The v2 search key written
		// near the top keeps its own full address, separate from this v4 one.
		putUrl(urlMap, KtvConfigKeys.accompanyUrlAccsongSearchV4, "http://accsongsearch.zaltatro.com/accsong_search_v4");
		//提现银行列表
		putUrl(urlMap, KtvConfigKeys.commonFxGetBankList, "https://fx.service.zaltatro.com/VServices/UserService.UserService.getBankList/");
		//提现银行地区列表
		putUrl(urlMap, KtvConfigKeys.commonFxGetBankAddressList, "https://fx.service.zaltatro.com/UServices/UserService/UserService/getBankAddressList");

		//绑定银行卡v2
		putUrl(urlMap, KtvConfigKeys.rechargeUrlWithdrawBindingBankCardV2, "/json/v2/withdraw/binding_bank_card_v2");
		//获取歌曲特征
		putUrl(urlMap, KtvConfigKeys.songUrlGetFeature, "/json/v2/cdn/song/get_feature.do");


		//我的演唱主入口列表
		putUrl(urlMap, KtvConfigKeys.homepageMysingGetMainEnterList, "/json/v2/cdn/mysing/get_main_enter_list");

		//我的演唱歌手入口列表
		putUrl(urlMap, KtvConfigKeys.homepageMysingGetSingerEnterList, "/json/v2/cdn/mysing/get_singer_enter_list");

		//获取我的演唱歌曲列表
		putUrl(urlMap, KtvConfigKeys.songUrlGetMySingSongList, "/json/v2/get_my_singsong_list");

		//处理我的歌曲
		putUrl(urlMap, KtvConfigKeys.songDealMySong, "/json/v2/deal/my_song");

		//恢复聊天权限接口
		putUrl(urlMap, KtvConfigKeys.liveroomUrlResumeChatRight, "/json/v2/liveroom/resume_chat_right");

		//获取直播间热聊列表
		putUrl(urlMap, KtvConfigKeys.liveroomUrlGetHotTalkList, "/json/v2/cdn/liveroom/get_hottalk_list");

		//分享直播推送
		putUrl(urlMap, KtvConfigKeys.liveroomUrlPushShareLiveroom, "/json/v2/liveroom/push_share_liveroom");

		//进入我的房间
		putUrl(urlMap, KtvConfigKeys.liveroomUrlEnterMyRoom, "/json/v2/liveroom/enter_my_room");

		//歌曲反馈日志
		putUrl(urlMap, KtvConfigKeys.songUrlAddSongFeedbackLog, "/json/v2/feedback/add_song_feedback_log.do");

		//任务列表
		putUrl(urlMap, KtvConfigKeys.rankPlayerTaskList, "/json/v2/player/task_list");
		//领花
		putUrl(urlMap, KtvConfigKeys.rankPlayerReceiveFlowers, "/json/v2/player/receive_flowers");
		//抽奖
		putUrl(urlMap, KtvConfigKeys.rankPlayerDrawFlowers, "/json/v2/player/draw_flowers");
		//签到信息
		putUrl(urlMap, KtvConfigKeys.rankPlayerFreeFlower, "/json/v2/player/free_flower");
		//签到领花
		putUrl(urlMap, KtvConfigKeys.rankPlayerSignFlower, "/json/v2/player/sign_flower");

		//搜索页房间搜索
		putUrl(urlMap, KtvConfigKeys.kroomRoomSearchPageKroom, "/ccktv/v1/ktv_room/room/search_page_kroom");

		// Has no comment. It is a sibling of the search-page room path above and shares the same
		// prefix.
		putUrl(urlMap, KtvConfigKeys.kroomRoomSingleSongPageKroom, "/ccktv/v1/ktv_room/room/single_song_page_kroom");

		//获取歌曲特征 v2
		putUrl(urlMap, KtvConfigKeys.songUrlGetFeatureV2, "/json/v2/cdn/song/get_feature_v2.do");

		//歌词搜索
		putUrl(urlMap, KtvConfigKeys.songUrlKrcsSearch, "/json/v2/cdn/krcs_search.do");

		// K歌HTTP客户端接口:发送打招呼消息
		putUrl(urlMap, KtvConfigKeys.commonMsgSayHello, "/json/v2/say_hello_msg");


		//领唱跟唱推荐歌曲列表
		putUrl(urlMap, KtvConfigKeys.songUrlLeadFollowRecomSongList, "/json/v2/lead_follow_recom_song_list.do");
		//获取分段歌词
		putUrl(urlMap, KtvConfigKeys.songUrlLeadFollowKrcSegment, "/json/v2/cdn/lead_follow_krcsegment.do");
		// 上报使用的歌曲
		putUrl(urlMap, KtvConfigKeys.songUrlLeadFollowReportUsedSong, "/json/v2/lead_follow_report_used_song.do");
		//个人页面作品列表
		putUrl(urlMap, KtvConfigKeys.opusUrlLeadFollowPlayerspaceOpusList, "/json/v2/lead_follow_playerspace_opus_list");
		//跟唱作品头像列表
		putUrl(urlMap, KtvConfigKeys.opusUrlLeadFollowHeadimgList, "/opus/json/v2/cdn/lead_follow_lead_opus_follow_headimg_list");
		// 跟唱作品列表
		putUrl(urlMap, KtvConfigKeys.opusUrlLeadFollowOpusFollowList, "/opus/json/v2/cdn/lead_follow_lead_opus_follow_list");
		//获取当前用户的位置
		putUrl(urlMap, KtvConfigKeys.opusUrlOpusLocation, "http://ip.zaltatro.com/location/index");

		//预计等待时间
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetExpectedWaitingTime, "/kings/json/v2/cdn/get_expected_waiting_time");
		//登录：开始匹配
		putUrl(urlMap, KtvConfigKeys.kingsUrlLogin, "/kings/json/v2/login");
		//登出：退出排队
		putUrl(urlMap, KtvConfigKeys.kingsUrlLogout, "/kings/json/v2/logout");
		//上报PK流程到达的关键节点接口
		putUrl(urlMap, KtvConfigKeys.kingsUrlPkKeyNodeReport, "/kings/json/v2/pk_key_node_report");
		//拉取快捷评论列表
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetQuickComments, "/kings/json/v2/cdn/get_quick_comments");
		//玩家评论接口
		putUrl(urlMap, KtvConfigKeys.kingsUrlComment, "/kings/json/v2/comment");
		//心跳
		putUrl(urlMap, KtvConfigKeys.kingsUrlHeartbeat, "/kings/json/v2/heartbeat");
		//获取玩家等级信息
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetPlayerLevel, "/kings/json/v2/cdn/get_player_level");
		//获取等级排行榜
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetLevelRank, "/kings/json/v2/get_level_rank");
		//获取赢局排行榜
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetWinRank, "/kings/json/v2/get_win_rank");
		//获取连胜排行榜
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetWinningStreakRank, "/kings/json/v2/get_winning_streak_rank");
		//获取积分排行榜
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetScoreRank, "/kings/json/v2/get_score_rank");
		//更新用户城市代码接口
		putUrl(urlMap, KtvConfigKeys.kingsUrlUpdatePlayerCityCode, "/kings/json/v2/update_player_city_code");
		//PK记录获取接口
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetPkRecord, "/kings/json/v2/cdn/get_pk_record");
		//获取逃跑信息
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetEscapeInfo, "/kings/json/v2/get_escape_info");
		//好友动态分享
		putUrl(urlMap, KtvConfigKeys.eventUrlFriendEventShare, "/friendfeed/json/v2/event/module/friend_event_share");

		//获取偏好歌曲列表
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetPreferenceSongList, "/kings/json/v2/get_preference_song_list");
		//上报玩家选择上场的歌曲
		putUrl(urlMap, KtvConfigKeys.kingsUrlReportPreferenceSong, "/kings/json/v2/report_preference_song");
		//选择守擂称号
		putUrl(urlMap, KtvConfigKeys.kingsUrlChooseKingsHonor, "/kings/json/v2/choose_kings_honor");

		// Has no comment. The path ends in a /v2 segment after the list name.
		putUrl(urlMap, KtvConfigKeys.commonUrlAddressBookFriendList, "/json/v2/address_book_friend_list/v2");

		//根据KrcId获取歌词token
		putUrl(urlMap, KtvConfigKeys.songUrlGetKrcTokenByKrcId, "/sing7/song/json/v2/cdn/get_krc_token_by_krc_id.do");

		//获取守擂配置v2
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetKingsConfig, "/kings/json/v2/cdn/get_kings_config/v2");

		// A full https address, while most page entries in the map use plain http.
		putUrl(urlMap, KtvConfigKeys.staticKgruleTier, "https://acsing.service.zaltatro.com/sing7/static/staticPub/mobile/KgRule/views/duan-wei.html");

		//上报已查看的擂台歌曲
		putUrl(urlMap, KtvConfigKeys.songUrlKingReportViewedSong, "/song/json/v2/king_report_viewed_song.do");

		// 获取歌曲卡点信息
		putUrl(urlMap, KtvConfigKeys.songUrlGetSongStuckPoint, "/json/v2/get_song_stuck_point.do");


		// A full page address set among kings paths that start with /kings/.
		putUrl(urlMap, KtvConfigKeys.staticUrlApplyRedMic, "http://acsing.zaltatro.com/sing7/static/staticPub/mobile/red_mic/views/index.html");
		// 守护卡记录
		putUrl(urlMap, KtvConfigKeys.kingsUrlGetProtectCardLog, "/kings/json/v2/get_protect_card_log");
		//分享拿守护卡
		putUrl(urlMap,KtvConfigKeys.kingsUrlShareGetProtectCard, "/kings/json/v2/share_get_protect_card");
		//搜索擂台赛内的歌曲
		putUrl(urlMap,KtvConfigKeys.kingsUrlSearchKingsSong, "/song/json/v2/search_kings_song.do");
		//获取玩家财富信息
		putUrl(urlMap,KtvConfigKeys.userUrlGetPlayerRichInfo, "/json/v2/get_player_rich_info");

		////////////////////////////////////////////// video接口
		//获取教学视频
		putUrl(urlMap, KtvConfigKeys.videoUrlGetTeachingVideo, "/json/v2/video/get_teaching_video");

		//获取前三个教学视频
		putUrl(urlMap, KtvConfigKeys.videoUrlGetTeachingVideoTop3, "/json/v2/video/get_teaching_video_top3");
		//K房中心页
		putUrl(urlMap, KtvConfigKeys.kroomUrlCenterPage, "/ccktv/v1/ktv_room/room/center_page");

	}
}
