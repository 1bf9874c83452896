// Stand-in for the host app's com.zaltatro.common.share.model.WXShare (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class WXShare {
	public WXShare(java.lang.String text) {
	}

	public void handleIntent(android.content.Intent intent, java.lang.Object obj) {
	}

	public boolean isWXAppInstalled() {
		return false;
	}

	public int getWXAppSupportAPI() {
		return 0;
	}

	public void sendMessage(boolean flag, com.tencent.mm.sdk.modelmsg.WXMediaMessage wXMediaMessage) {
	}
}
