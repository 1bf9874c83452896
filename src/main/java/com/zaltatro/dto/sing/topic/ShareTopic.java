/*
 * Carries a title, an int talkId and a long opusNum, each with only a getter.
 */
package com.zaltatro.dto.sing.topic;

public class ShareTopic {
	private long opusNum;
	private int talkId;
	private String title;

	public long getOpusNum() {
		return opusNum;
	}

	public int getTalkId() {
		return talkId;
	}

	public String getTitle() {
		return title;
	}
}
