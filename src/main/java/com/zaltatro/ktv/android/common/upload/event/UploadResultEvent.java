package com.zaltatro.ktv.android.common.upload.event;

/**
 * The end of an opus upload, posted on the EventBus: the result code (0 for success), its message
 * and the opus id the server gave.
 */
public class UploadResultEvent {

	public static final int CODE_SUCCESS = 0;

	private final int code;
	private final String message;
	private final long opusId;

	public UploadResultEvent(int code, String message, long opusId) {
		this.code = code;
		this.message = message;
		this.opusId = opusId;
	}

	public boolean isSuccess() {
		return code == CODE_SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public long getOpusId() {
		return opusId;
	}
}
