// Stand-in for the host app's com.zaltatro.common.msgcenter.commonui.ChatDependInfo (the host app is not part of this project).
package com.zaltatro.common.msgcenter.commonui;

public class ChatDependInfo {
	public java.lang.Object avatarUrl;
	public java.lang.Object nickname;

	public ChatDependInfo(java.lang.String text, int value, int value2) {
	}
}
