package com.zaltatro.ktv.android.event.bus;

/**
 * A module event on the event bus: its kind and what it carries.
 */
public class KtvBusEvent {

	private final int type;
	private final Object data;

	public KtvBusEvent(int type, Object data) {
		this.type = type;
		this.data = data;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}
}
