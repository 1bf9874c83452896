/*
 * Lists the integer codes for chat message kinds and maps each code to the body class that
 * ChatMsg.getBody parses into. isInviteMsg groups the seven invitation codes, and ChatMsg.toString
 * uses it to add its prefix. A code with no mapping, including UN_SUPPORT, makes getClass return
 * null.
 */
package com.zaltatro.dto.sing.news.body;

import com.zaltatro.dto.sing.news.body.chatbody.ChatImageMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteHaveSingMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteRejectReceiveSongMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatInviteSingMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatReceiveSongMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRefuseInviteMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequireContactMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequireInfoMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatRequirePicMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatSingerAppealMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatTextMsg;
import com.zaltatro.dto.sing.news.body.chatbody.ChatVoiceMsg;

/****
 * 聊天类型
 * 
 */
public class ChatMsgType {
	public static final int UN_SUPPORT = 999;

	public static final int TEXT = 1;
	public static final int IMAGE = 2;
	public static final int VOICE = 3;
	
	public static final int GET_ALBUM = 8;
	public static final int GET_CONTACT = 9;
	public static final int SEND_CONTACT = 10;
	public static final int GET_INFO = 11;
	
	/**
	 * The invitation codes are 13, 14, 17, 18, 20, 21 and 22, so a range test from 13 to 22 is not
	 * the same as isInviteMsg, because it would also take 15, 16 and 19.
	 */
	public static final int INVITE_SONG = 13;  // 收到约歌
	public static final int INVITE_HAVE_SING = 14;  // 有惊喜啦
	public static final int INVITE_REJECT_SING = 20;  // 拒绝了 - 打赏记录
	public static final int INVITE_REJECT_RECEIVE_SONG = 17;  // 拒绝了 - 收到此歌
	public static final int INVITE_HAVE_APPEAL = 18;  //申诉结果
	public static final int INVITE_CONFIRM_RECEIVE_SONG = 21;  //确定收下了歌
	public static final int INVITE_RANDOM_SING = 22;  //约的是随机歌曲

	public static boolean isInviteMsg(int type){
		return type == INVITE_SONG || type == INVITE_HAVE_SING || type == INVITE_REJECT_SING
				|| type == INVITE_REJECT_RECEIVE_SONG || type == INVITE_HAVE_APPEAL|| type == INVITE_CONFIRM_RECEIVE_SONG
				|| type == INVITE_RANDOM_SING;
	}
	
	/**
	 * Returns a raw Class, so callers get no compile-time type, and ChatMsg.getBody casts the
	 * parsed object unchecked.
	 */
	public static Class getClass(int type){
		if(type == TEXT){
			return ChatTextMsg.class;
		}else if(type == IMAGE){
			return ChatImageMsg.class;
		}else if(type == VOICE){
			return ChatVoiceMsg.class;
		}else if(type == INVITE_SONG){
			return ChatInviteSingMsg.class;
		}else if(type == INVITE_HAVE_SING){
			return ChatInviteHaveSingMsg.class;
		}else if(type == INVITE_REJECT_SING){
			return ChatRefuseInviteMsg.class;
		}else if(type == INVITE_CONFIRM_RECEIVE_SONG){
			return ChatReceiveSongMsg.class;
		}else if(type == INVITE_REJECT_RECEIVE_SONG){
			return ChatInviteRejectReceiveSongMsg.class;
		}else if(type == INVITE_HAVE_APPEAL){
			return ChatSingerAppealMsg.class;
		}else if(type == INVITE_RANDOM_SING){
			return ChatInviteSingMsg.class;
		}else if(type == GET_ALBUM){
			return ChatRequirePicMsg.class;
		}else if(type == GET_CONTACT){
			return ChatRequireContactMsg.class;
		}else if(type == GET_INFO){
			return ChatRequireInfoMsg.class;
		}else if(type == SEND_CONTACT){
			return SendContactMsg.class;
		}else {
			return null;
		}
	}
}
