// Stand-in for the host app's com.zaltatro.common.share.model.ShareFailure (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareFailure extends ShareError {
	public ShareFailure() {
	}

	private java.lang.String message = "";

	public void setMessage(java.lang.String text) {
		this.message = text;
	}

	public java.lang.String getMessage() {
		return message;
	}
}
