package com.zaltatro.ktv.android.nearby.event;

/**
 * Tells the group pages that something of a group changed. event says what; obj carries one
 * value, objs several.
 */
public class GroupRefreshEvent {
	public int event;
	public Object obj;
	public Object[] objs;

	public GroupRefreshEvent(int event) {
		this.event = event;
	}

	public GroupRefreshEvent(int event, Object obj) {
		this.event = event;
		this.obj = obj;
	}

	public GroupRefreshEvent(int event, Object... objs) {
		this.event = event;
		this.objs = objs;
	}
}
