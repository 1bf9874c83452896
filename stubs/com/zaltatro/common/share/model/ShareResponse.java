// Stand-in for the host app's com.zaltatro.common.share.model.ShareResponse (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareResponse {
	public int getErrorCode() {
		return 0;
	}

	public java.lang.String getErrorMessage() {
		return "";
	}

	public int getCode() {
		return 0;
	}

	public java.lang.Object getMessage() {
		return null;
	}
}
