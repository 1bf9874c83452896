package com.zaltatro.ktv.android.live.enitity;

/**
 * A ready-made chat phrase of the live room.
 */
public class LiveTalk {
	private String talkContent;

	public String getTalkContent() {
		return talkContent;
	}

	public void setTalkContent(String talkContent) {
		this.talkContent = talkContent;
	}
}
