// Stand-in for the host app's com.zaltatro.common.share.model.ShareResult (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareResult {
	public int getCode() {
		return 0;
	}

	public java.lang.CharSequence getMessage() {
		return "";
	}

	public int getStatus() {
		return 0;
	}
}
