package com.zaltatro.ktv.android.protocol.kugou.entity;

/**
 * The upload server's answer about one file: status 1 is success; offset and size say where the
 * next block starts and how much is still expected (offset -1 and size 0: the file is complete).
 */
public class UploadFileEntity {

	public int status;
	public long offset;
	public long size;
	public int errorCode;
	public String error;
	/** What went wrong on this side (no answer, unreadable answer), for the error report. */
	public String clientErrorMsg;
}
