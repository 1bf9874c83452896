/*
 * Extends MsgEntity with public fields for a system push, which are read and written directly
 * because there are no accessors; ints default to 0 and references to null.
 */
package com.zaltatro.dto.sing.news;

import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.dto.sing.scommon.PlayerBase;

public class SysMessage extends MsgEntity {
	public int ktvType;
	public PlayerBase playerBase;
	public int playerId;
	public int opusId;
	public int ktvMsgtype;//系统推送消息类型;11:通知粉丝唱歌, 20:询问价格,21:不考虑,22:金额太低,23:曲库问题
	public String content;
	public String alert;
	public int jumpType;
	public int platForm;
	public String buttonText;
	public String sendUrl;
}
