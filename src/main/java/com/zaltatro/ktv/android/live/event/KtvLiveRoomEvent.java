/*
 * Defines the integer codes for live-room events, and an event object that carries one of these
 * codes plus an optional room id. Each constructor passes the code and its payload straight to
 * UserInfoFetcher. The payload is a single object, an object array or an int. setRoomId returns
 * the same instance, so a room id can be attached while the event is being built. The codes are
 * not contiguous: 295 and 298–303 are not defined here.
 */
package com.zaltatro.ktv.android.live.event;

import com.zaltatro.ktv.android.common.event.UserInfoFetcher;

public class KtvLiveRoomEvent extends UserInfoFetcher {
	public static final int KTV_LIVE_ROOM_EVENT_SEND_CHAT = 291;
	public static final int KTV_LIVE_ROOM_EVENT_TOGGLE_ORIN = 292;
	public static final int KTV_LIVE_ROOM_EVENT_DIALOG_SEND_GIFT = 293;
	public static final int KTV_LIVE_ROOM_EVENT_SHARE = 294;
	public static final int KTV_LIVE_ROOM_EVENT_QUIT = 296;
	public static final int KTV_LIVE_ROOM_EVENT_SONG = 297;
	/** 隐藏当前播放的歌曲信息 */
	public static final int KTV_LIVE_ROOM_EVENT_HIDE_CUR_SONG = 304;
	/** 发送礼物  */
	public static final int KTV_LIVE_ROOM_EVENT_SEND_GIFT = 305;
	/** 切歌   */
	public static final int KTV_LIVE_ROOM_EVENT_CUT_SONG = 306;
	/** 切换是否播放已点歌曲   */
	public static final int KTV_LIVE_ROOM_EVENT_TOGGLE_PLAY_SONG = 307;
	/** 通知歌曲下载状态 */
	public static final int KTV_LIVE_ROOM_EVENT_DOWNLOAD_STATE = 308;
	/** 歌曲下载完成后进行切歌动作的通知事件 */
	public static final int KTV_LIVE_ROOM_EVENT_DOWNLOAD_READY = 309;
	/** 主播演唱新歌*/
	public static final int KTV_LIVE_ROOM_EVENT_ANCHOR_SING = 310;
	/** 嘉宾点歌 */
	public static final int KTV_LIVE_ROOM_EVENT_GUEST_SELECT_SONG = 311;
	/** 弹出用户个人资料弹窗 */
	public static final int KTV_LIVE_ROOM_EVENT_POPUP_USER_CARD = 312;
	/** 针对某个房间不同的消息通知 */
	public static final int KTV_LIVE_ROOM_EVENT_ON_INFO2 = 313;
	/** 播放结束*/
	public static final int KTV_LIVE_ROOM_EVENT_PLAYER_COMPLETE = 320;
	/** 播放器准备完毕 */
	public static final int KTV_LIVE_ROOM_EVENT_PLAYER_PREPARED = 321;
	/** 播放分数等级*/
	public static final int KTV_LIVE_ROOM_EVENT_SCORE_LEVEL = 322;
	/** 关闭歌曲 */
	public static final int KTV_LIVE_ROOM_EVENT_CLOSE_SONG = 323;
	/** 关注成功 */
	public static final int KTV_LIVE_ROOM_EVENT_FOCUS_SUCCESS = 324;  
	/** 面板切换 */
	public static final int KTV_LIVE_ROOM_EVENT_PANNEL_CHANGE = 325;
	/** 面板关闭切换 */
	public static final int KTV_LIVE_ROOM_EVENT_PANNEL_CLOSE = 326;
	/** 直播间内，发现没有录音权限*/ 
	public static final int KTV_LIVE_ROOM_EVENT_NO_RECORD_PERMISSION = 327;
	/**主持人设置跳转专区*/
	public static final int KTV_LIVE_ROOM_EVENT_GO_TO_ZONE=328;
	/**精选红点是否显示*/
	public static final int KTV_LIVE_ROOM_EVENT_RED_POINT_REFRESH=329;
	
	/**
	 * Stays 0 until setRoomId is called. The field is public, so it can also be read or written
	 * directly.
	 */
	public int roomId;
	
	public KtvLiveRoomEvent(int event) {
		super(event);
	}
	
	/**
	 * Returns this so that building an event and tagging it fit in one expression, e.g. new
	 * KtvLiveRoomEvent(KTV_LIVE_ROOM_EVENT_QUIT).setRoomId(id).
	 */
	public KtvLiveRoomEvent setRoomId(int roomId) {
		this.roomId = roomId;
		return this;
	}
	
	public int getRoomId() {
		return roomId;
	}

	public KtvLiveRoomEvent(int event, Object obj) {
		super(event, obj);
	}
	
	public KtvLiveRoomEvent(int event, Object[] eventData) {
		super(event, eventData);
	}

	public KtvLiveRoomEvent(int event, int arg1) {
		super(event, arg1);
	}
}
