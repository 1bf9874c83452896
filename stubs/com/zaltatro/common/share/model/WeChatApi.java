// Stand-in for the host app's com.zaltatro.common.share.model.WeChatApi (the host app is not part of this project).
package com.zaltatro.common.share.model;

public class WeChatApi {
	public WeChatApi(java.lang.String text) {
	}

	public void handleIntent(android.content.Intent intent, java.lang.Object obj) {
	}

	public boolean isWXAppInstalled() {
		return false;
	}

	public int getWXAppSupportAPI() {
		return 0;
	}

	public void sendMessage(boolean flag, java.lang.Object message) {
	}

	public boolean isInstalled() {
		return false;
	}

	public int getSupportedApiVersion() {
		return 0;
	}
}
