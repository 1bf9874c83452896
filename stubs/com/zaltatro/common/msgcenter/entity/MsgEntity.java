// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.MsgEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class MsgEntity {
	public int type;
	public int count;
	public long msgid;
	public java.lang.String tag;
	public long myuid;
	public long addtime;
	public int isDelete;
	public int isLast;
	public int sendState;
	public java.lang.String message;
	public int msgtype;
	public java.lang.String msg;
	public java.lang.String delImgUrl;

	public MsgEntity() {
	}

	public int getType() {
		return 0;
	}

	public long getRelatedId() {
		return 0L;
	}

	public long getResourceId() {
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

	public java.lang.String getResourceName() {
		return "";
	}
}
