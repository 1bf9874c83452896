package com.zaltatro.ktv.android.live.event;

/**
 * The tag picked for a live room being created (" " when the tag was cleared).
 */
public class CreateTagEvent {
	public final String tag;

	public CreateTagEvent(String tag) {
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}
}
