/*
 * Pairs an int event code with one untyped payload.
 */
package com.zaltatro.ktv.android.nearby.event;

public class CoverEvent {
	public int event;
	public Object obj;

	public CoverEvent() {
	}

	public CoverEvent(int event, Object obj) {
		this.event = event;
		this.obj = obj;
	}
}
