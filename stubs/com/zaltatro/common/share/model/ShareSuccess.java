// Stand-in for the host app's com.zaltatro.common.share.model.ShareSuccess (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareSuccess {
	public ShareSuccess() {
	}

	public void setMessage(java.lang.String text) {
	}

	public int getCode() {
		return 0;
	}

	public java.lang.Object getMessage() {
		return null;
	}

	public void setCode(int value) {
	}
}
