// Stand-in for the host app's com.zaltatro.common.share.model.ShareSuccessResult (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareSuccessResult extends ShareSuccess {
	public ShareSuccessResult() {
	}

	public void setMessage(java.lang.String text) {
		super.setMessage(text);
	}
}
