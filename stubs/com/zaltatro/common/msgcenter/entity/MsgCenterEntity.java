// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.MsgCenterEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class MsgCenterEntity {
	public int getMsgType() {
		return 0;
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
