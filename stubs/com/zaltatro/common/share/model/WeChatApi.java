// Stand-in for the host app's com.zaltatro.common.share.model.WeChatApi (the host app is not part of this project).
// There is no WeChat app here: it counts as not installed unless a test or the start example says
// otherwise with setWeChat. Messages sent to it are kept (getSent), and nothing leaves the device.
package com.zaltatro.common.share.model;

import java.util.ArrayList;
import java.util.List;

public class WeChatApi {

	/** A message handed to WeChat: to the timeline (moments) or to a chat, and its body. */
	public static class Sent {
		public final boolean timeline;
		public final Object message;

		Sent(boolean timeline, Object message) {
			this.timeline = timeline;
			this.message = message;
		}
	}

	private static boolean installed;
	private static int supportedApi;
	private static final List<Sent> sent = new ArrayList<Sent>();

	public WeChatApi(java.lang.String text) {
	}

	/** Says whether WeChat is installed and which API level it supports; clears what was sent. */
	public static synchronized void setWeChat(boolean isInstalled, int supportedApiVersion) {
		installed = isInstalled;
		supportedApi = supportedApiVersion;
		sent.clear();
	}

	public static synchronized List<Sent> getSent() {
		return new ArrayList<Sent>(sent);
	}

	public void handleIntent(android.content.Intent intent, java.lang.Object obj) {
	}

	public boolean isWXAppInstalled() {
		return isInstalled();
	}

	public int getWXAppSupportAPI() {
		return getSupportedApiVersion();
	}

	public void sendMessage(boolean flag, java.lang.Object message) {
		synchronized (WeChatApi.class) {
			if (installed) {
				sent.add(new Sent(flag, message));
			}
		}
	}

	public boolean isInstalled() {
		synchronized (WeChatApi.class) {
			return installed;
		}
	}

	public int getSupportedApiVersion() {
		synchronized (WeChatApi.class) {
			return supportedApi;
		}
	}
}
