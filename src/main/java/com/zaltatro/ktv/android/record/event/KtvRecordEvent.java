package com.zaltatro.ktv.android.record.event;

/**
 * EventBus message to the sync-sing page: {@link #event} says what happened, {@link #objs} carry its values.
 */
public class KtvRecordEvent {

	public int event;
	public Object obj;
	public Object[] objs;

	public KtvRecordEvent(int event) {
		this.event = event;
	}

	public KtvRecordEvent(int event, Object obj) {
		this.event = event;
		this.obj = obj;
	}

	public KtvRecordEvent(int event, Object[] objs) {
		this.event = event;
		this.objs = objs;
	}
}
