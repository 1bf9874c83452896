package com.zaltatro.ktv.android.common.event;

/**
 * An EventBus message of the module: {@link #event} says what happened; {@link #objs} or
 * {@link #position} carry its value, depending on the constructor used.
 */
public class BaseEvent2 {

	public int event;
	public Object[] objs;
	public int position;

	public BaseEvent2() {
	}

	public BaseEvent2(int event) {
		this.event = event;
	}

	public BaseEvent2(int event, Object[] objs) {
		this.event = event;
		this.objs = objs;
	}

	public BaseEvent2(int event, int position) {
		this.event = event;
		this.position = position;
	}
}
