// Stand-in for the host app's com.zaltatro.common.share.model.ShareSuccess (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareSuccess extends ShareResult {
	public ShareSuccess() {
	}

	private int code;
	private java.lang.String message = "";

	public void setMessage(java.lang.String text) {
		this.message = text;
	}

	public int getCode() {
		return code;
	}

	public java.lang.String getMessage() {
		return message;
	}

	public void setCode(int value) {
		this.code = value;
	}
}
