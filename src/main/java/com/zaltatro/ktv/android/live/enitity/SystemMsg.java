package com.zaltatro.ktv.android.live.enitity;

/**
 * System notice of the live room shown in the chat list.
 */
public class SystemMsg extends BaseChatMsg {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
