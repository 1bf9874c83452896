// Stand-in for the host app's com.zaltatro.common.share.model.ShareStatus (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareStatus {
	public int getCode() {
		return 0;
	}

	public java.lang.Object getMessage() {
		return null;
	}
}
