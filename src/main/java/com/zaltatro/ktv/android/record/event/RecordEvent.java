package com.zaltatro.ktv.android.record.event;

/**
 * EventBus message of the record pages. {@link #event} says what happened; {@link #type},
 * {@link #obj} or {@link #objs} carry its value, depending on the constructor used.
 */
public class RecordEvent {

	public int event;
	public int type;
	public Object obj;
	public Object[] objs;
	/** Set by the trim panel when the event comes from a trim run. */
	public boolean fromTrim;

	public RecordEvent() {
	}

	public RecordEvent(int event) {
		this.event = event;
	}

	public RecordEvent(int event, int type) {
		this.event = event;
		this.type = type;
	}

	public RecordEvent(int event, Object obj) {
		this.event = event;
		this.obj = obj;
	}

	public RecordEvent(int event, Object[] objs) {
		this.event = event;
		this.objs = objs;
	}
}
