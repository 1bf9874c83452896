/*
 * Pairs an int event code with an untyped payload, both held in public mutable fields.
 */
package com.zaltatro.ktv.android.core.event;

public class KtvEvent {
	public int event;
	public Object data;

	public KtvEvent() {
	}

	public KtvEvent(int event, Object data) {
		this.event = event;
		this.data = data;
	}

	public int getEvent() {
		return event;
	}

	public Object getData() {
		return data;
	}
}
