/*
 * Carries one public int count, 0 when built without arguments.
 */
package com.zaltatro.ktv.android.eventbus.dynamic;

public class FollowingCountEvent {
	public int count;

	public FollowingCountEvent() {
	}

	public FollowingCountEvent(int count) {
		this.count = count;
	}
}
