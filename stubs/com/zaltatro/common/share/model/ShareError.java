// Stand-in for the host app's com.zaltatro.common.share.model.ShareError (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareError extends ShareResult {
	public java.lang.CharSequence getErrorMessage() {
		return "";
	}

	public java.lang.CharSequence getMessage() {
		return "";
	}
}
