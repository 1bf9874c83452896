// Stand-in for the host app's com.zaltatro.common.share.model.WXShare (the host app is not part of this project).
// The same WeChat stand-in as WeChatApi: whether WeChat is installed, and what is sent to it, are kept there.
package com.zaltatro.common.share.model;

public class WXShare extends WeChatApi {
	public WXShare(java.lang.String text) {
		super(text);
	}
}
