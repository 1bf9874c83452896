package com.zaltatro.ktv.android.event.friend;

/**
 * Posted on the event bus with the number of players the user follows, once it is known.
 */
public class AttentionCountEvent {

	private final int count;

	public AttentionCountEvent(int count) {
		this.count = count;
	}

	public int getCount() {
		return count;
	}
}
