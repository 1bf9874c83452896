// Stand-in for the host app's com.zaltatro.common.msgcenter.commonui.ChatDependInfo (the host app is not part of this project).
package com.zaltatro.common.msgcenter.commonui;

public class ChatDependInfo implements java.io.Serializable {
	public java.lang.Object avatarUrl;
	public java.lang.Object nickname;

	public java.lang.String key;
	public int userId;
	public int source;

	public ChatDependInfo(java.lang.String text, int value, int value2) {
		this.key = text;
		this.userId = value;
		this.source = value2;
	}

	@Override
	public java.lang.String toString() {
		return "userId=" + userId + ", nickname=" + nickname + ", avatarUrl=" + avatarUrl + ", key=" + key + ", source=" + source;
	}
}
