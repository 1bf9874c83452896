// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.MsgCenterEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class MsgCenterEntity {
	private int msgType;
	private long opusId;
	private java.lang.String commentId = "";
	private java.lang.String opusName = "";

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public java.lang.String getCommentId() {
		return commentId;
	}

	public void setCommentId(java.lang.String commentId) {
		this.commentId = commentId;
	}

	public MsgSender getSender() {
		return sender;
	}

	private MsgSender sender = new MsgSender();

	public void setSender(MsgSender sender) {
		this.sender = sender;
	}

	public java.lang.String getOpusName() {
		return opusName;
	}

	public void setOpusName(java.lang.String opusName) {
		this.opusName = opusName;
	}
}
