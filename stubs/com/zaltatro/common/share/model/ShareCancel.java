// Stand-in for the host app's com.zaltatro.common.share.model.ShareCancel (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class ShareCancel {
	public ShareCancel() {
	}
}
