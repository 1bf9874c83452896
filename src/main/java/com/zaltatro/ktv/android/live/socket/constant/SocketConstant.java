/*
 * Holds the integer command codes that tag socket messages. MessageHelper puts one into each
 * SocketEntity it builds, and IHandleMessage.handleMessage receives one as its cmd argument. Some
 * request and response names share a value: 4 for chat, 5 for enter room and 15 for heartbeat. So
 * a code alone does not tell which direction a message travels.
 */
package com.zaltatro.ktv.android.live.socket.constant;

public class SocketConstant {
	public static final int CMD_RESPONSE_KCOIN_CHANGE = 1;// k币改变
	public static final int CMD_RESPONSE_GUEST_CHANGE = 2;// 嘉宾信息变更
	public static final int CMD_RESPONSE_GUEST_NUM_CHANGE = 3;// 嘉宾上麦数据变更
	public static final int CMD_RESPONSE_CHAT = 4;// 聊天
	public static final int CMD_REQUEST_CHAT = 4;// 聊天
	public static final int CMD_REQUEST_ENTER_ROOM = 5;// 进入房间配置信息
	public static final int CMD_RESPONSE_ENTER_ROOM_CONFIG = 5;// 进入房间配置信息
	public static final int CMD_RESPONSE_ENTER_ROOM = 6;// 进入房间
	public static final int CMD_RESPONSE_ANCHOR_ADEPT_SONG = 7;// 歌手点歌
	public static final int CMD_RESPONSE_SEND_GIFT = 8;// 礼物
	public static final int CMD_RESPONSE_FOCUS_ANCHOR = 9;// 关注主播
	/**
	 * Sits out of numeric order among the response codes. MessageHelper uses it as the command of
	 * the outgoing unfollow message.
	 */
	public static final int CMD_REQUEST_UNFOCUS = 20;// 取消关注
	public static final int CMD_RESPONSE_CONTRIBUTION_RANK_FIRST = 10;// 人气榜首变更
	public static final int CMD_RESPONSE_SYSTEM_MSG = 11;// 系统信息
	public static final int CMD_RESPONSE_PUSH_SONG = 12;// 消除
	public static final int CMD_RESPONSE_RESULT_SONG = 13;// 演唱后返回结果
	public static final int CMD_REQUEST_HB = 15;// 发送heartbeat数据
	public static final int CMD_RESPONSE_HB = 15;// 返回heartbeat数据
	public static final int CMD_RESPONSE_BAN = 16;// 禁止通知
	/**
	 * MessageHelper.makeLeaveRoomMessage also uses this value as the command of the outgoing
	 * leave-room message.
	 */
	public static final int CMD_RESPONSE_QUIT_ROOM = 14;// 退出房间通知
	public static final int CMD_RESPONSE_ANCHOR_QUIT_ROOM = 17;// 主播去他音乐派
	public static final int CMD_RESPONSE_ONLINE_NUM = 18;// 在线人数改变
	public static final int CMD_RESPONSE_FANS_NUM = 19;// 粉丝人数
	public static final int CMD_RESPONSE_ANCHOR_END_LIVE = 21;// 主播结束直播
	public static final int CMD_RESPONSE_BLOCK_ANCHOR_LIVE = 28;// 主播违规封播
}
