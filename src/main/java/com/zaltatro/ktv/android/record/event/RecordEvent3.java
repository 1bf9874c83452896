package com.zaltatro.ktv.android.record.event;

/**
 * EventBus message of the pitch panel: {@link #event} says what happened, {@link #objs} carry its values.
 */
public class RecordEvent3 {

	public int event;
	public Object obj;
	public Object[] objs;

	public RecordEvent3(int event) {
		this.event = event;
	}

	public RecordEvent3(int event, Object obj) {
		this.event = event;
		this.obj = obj;
	}

	public RecordEvent3(int event, Object[] objs) {
		this.event = event;
		this.objs = objs;
	}
}
