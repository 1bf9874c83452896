// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.ChatMsgEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class ChatMsgEntity {
	public int getType() {
		return 0;
	}

	public long getSourceOpusId() {
		return 0L;
	}

	public long getOpusId() {
		return 0L;
	}

	public java.lang.String getCommentId() {
		return "";
	}

	public MsgSender getSender() {
		return sender;
	}

	private MsgSender sender = new MsgSender();

	public void setSender(MsgSender sender) {
		this.sender = sender;
	}

	public java.lang.String getOpusName() {
		return "";
	}
}
