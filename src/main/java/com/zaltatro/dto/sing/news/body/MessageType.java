/*
 * Lists the integer codes of notification messages and maps each code to the body class it is
 * parsed into. Unlike ChatMsgType.getClass, an unmatched code returns UnsupportMsg rather than
 * null, so a caller always gets a class.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.news.SysInvitePlayerMessage;

/****
 * 消息类型
 * 
 */
public class MessageType {
	public static final int REQUIRE_PIC = 208;// 索取杯照
	public static final int REQUIRE_CONTACT = 209;// 索取联系方式
	/**
	 * Both 210 here and ChatMsgType's 10 map to SendContactMsg.
	 */
	public static final int SEND_CONTACT = 210;// 发送联系方式
	public static final int REQUIRE_INFO = 211;// 索取画像
	
	public static final int SEND_GIFT = 612;// 送礼物
	
	/**
	 * The invite codes from 213 to 222 match ChatMsgType's 13 to 22 with 200 added; e.g. 217 here
	 * pairs with 17 there.
	 */
	public static final int INVITE_SING = 213;  //收到约歌
	public static final int INVITE_SING_FINISH = 214;  //收到约歌反馈
	
	public static final int REFUSE_RECEIVE_SONG = 217;  //被拒收歌曲
	public static final int SINGER_APPEAL = 218;  //歌手申诉
	
	public static final int REFUSE_RECORD = 220;  //拒绝录制
	public static final int HAS_RECEIVE_SONG = 221;  //被接收歌曲
	public static final int RANDOM_SING = 222;  //随机约歌
	
	// 作品评论
	public static final int OPUS_COMMENT = 601;
	// 作品转发
	public static final int OPUS_FORWARD = 602;
	// 作品点赞
	public static final int OPUS_PRAISE = 603;
	// 转发评论
	public static final int OPUS_FORWARD_COMMENT = 604;
	// 转发点赞
	public static final int PRAISE_FORWARD = 605;
	// 关注
	public static final int FOCUS = 606;
	// 回复评论
	public static final int REPLY_COMMENT = 607;
	
	// 聊天消息提示
	public static final int CHAT = 16;
	
	//排名提醒
	public static final int RANK_REMIND = 620;
	
	//系统消息
	public static final int SYSTEM = 699;

	

	/**
	 * Tests the codes in order and returns the first match. CHAT, REFUSE_RECORD, HAS_RECEIVE_SONG
	 * and RANDOM_SING have no branch, so like any unknown code they fall through to UnsupportMsg;
	 * e.g. 222 gives UnsupportMsg while 213 gives InviteSingMsg.
	 */
	public static Class getClass(int type) {
		if(type == OPUS_COMMENT){
			return OpusCommentMsg.class;
			
		}else if(type == OPUS_FORWARD){
			return OpusForwardMsg.class;
			
		}else if(type == OPUS_PRAISE){
			return OpusPraiseMsg.class;
			
		}else if(type == OPUS_FORWARD_COMMENT){
			return OpusForwardCommentMsg.class;
			
		}else if(type == PRAISE_FORWARD){
			return PraiseForwardMsg.class;
			
		}else if(type == FOCUS){
			return FocusMsg.class;
			
		}else if(type == REPLY_COMMENT){
			return ReplyCommentMsg.class;
			
		}else if(type == REQUIRE_PIC){
			return RequirePicMsg.class;
		
		}else if (type == REQUIRE_CONTACT) {
			return RequireContactMsg.class;
			
		}else if (type == SEND_CONTACT) {
			return SendContactMsg.class;
			
		}else if (type == REQUIRE_INFO) {
			return RequireInfoMsg.class;
			
		}else if (type == SEND_GIFT) {
			return SendGiftMsg.class;
			
		}else if (type == INVITE_SING) {
			return InviteSingMsg.class;
			
		}else if(type == INVITE_SING_FINISH) {
			return InviteSingFinishMsg.class;
			
		}else if(type == REFUSE_RECEIVE_SONG) {
			return RefuseReceiveSongMsg.class;
			
		}else if(type == SINGER_APPEAL) {
			return SingerAppealMsg.class;
			
		}else if(type == RANK_REMIND) {
			return RankRemindMsg.class;
			
		}else if(type == SYSTEM) {
			// System code 699 parses into SysInvitePlayerMessage, which pairs a SysMessage with
			// invite players and does not extend BaseBody.
			return SysInvitePlayerMessage.class;
			
		}else {
			return UnsupportMsg.class;
		}
	}
}
