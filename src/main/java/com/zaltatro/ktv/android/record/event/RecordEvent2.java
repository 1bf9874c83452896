package com.zaltatro.ktv.android.record.event;

/**
 * EventBus message between the record helpers (trim, tuning, vocal mode, lyric panel): {@link #event} says what happened, {@link #obj} or {@link #objs} carry its value.
 */
public class RecordEvent2 {

	public int event;
	public Object obj;
	public Object[] objs;

	public RecordEvent2(int event) {
		this.event = event;
	}

	public RecordEvent2(int event, Object obj) {
		this.event = event;
		this.obj = obj;
	}

	public RecordEvent2(int event, Object[] objs) {
		this.event = event;
		this.objs = objs;
	}
}
