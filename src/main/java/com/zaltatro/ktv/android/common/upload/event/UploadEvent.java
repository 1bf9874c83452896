package com.zaltatro.ktv.android.common.upload.event;

/**
 * A step of an opus upload, posted on the EventBus: what happened (type), a message and the
 * upload's data.
 */
public class UploadEvent {

	private final int type;
	private final String message;
	private final Object data;

	public UploadEvent(int type, String message, Object data) {
		this.type = type;
		this.message = message;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
