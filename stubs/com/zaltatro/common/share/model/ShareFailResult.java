// Stand-in for the host app's com.zaltatro.common.share.model.ShareFailResult (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareFailResult extends ShareFailure {
	public ShareFailResult() {
	}

	public void setMessage(java.lang.String text) {
		super.setMessage(text);
	}
}
