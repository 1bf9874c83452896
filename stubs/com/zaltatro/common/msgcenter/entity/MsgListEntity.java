// Stand-in for the host app's com.zaltatro.common.msgcenter.entity.MsgListEntity (the host app is not part of this project).
package com.zaltatro.common.msgcenter.entity;

public class MsgListEntity {
	public java.util.List<com.zaltatro.common.msgcenter.entity.MsgEntity> list;
	public int errorCode;
	public static final int ERROR_NET = 1;
	public static final int ERROR_DATA = 2;
	public int status;
	public static final int STATUS_SUCCESS = 3;
	public static final int STATUS_FAILURE = 4;
	public java.util.List<com.zaltatro.common.msgcenter.entity.MsgEntity> entities;
	public int errorType;
	public static final int ERROR_TYPE_NETWORK = 5;
	public static final int ERROR_TYPE_DATA = 6;
	public java.util.List<com.zaltatro.common.msgcenter.entity.MsgEntity> msgList;
	public int code;
	public static final int CODE_SUCCESS = 7;
	public static final int CODE_FAILURE = 8;
	public static final int STATUS_FAILED = 9;
	public java.util.List<com.zaltatro.common.msgcenter.entity.MsgEntity> msgs;

	public boolean isSuccess() {
		return status == STATUS_SUCCESS;
	}

	public boolean isValid() {
		return isSuccess();
	}
}
