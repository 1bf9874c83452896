package com.zaltatro.ktv.android.share.model;

public class TopicSelectedEvent {
	public int talkId;
	public String title;

	public TopicSelectedEvent() {
	}

	public TopicSelectedEvent(int talkId, String title) {
		this.talkId = talkId;
		this.title = title;
	}

	public int getTalkId() {
		return talkId;
	}

	public String getTitle() {
		return title;
	}
}
