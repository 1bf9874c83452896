// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.MsgEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class MsgEntity {
	public int type;
	public int count;
	public long msgid;
	public java.lang.CharSequence tag;
	public java.lang.Object myuid;
	public boolean addtime;
	public java.lang.Object isDelete;
	public java.lang.Object isLast;
	public java.lang.Object sendState;
	public java.lang.String message;
	public int msgtype;
	public java.lang.CharSequence msg;
	public java.lang.Object delImgUrl;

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

	public java.lang.Object getSender() {
		return null;
	}

	public java.lang.String getResourceName() {
		return "";
	}
}
