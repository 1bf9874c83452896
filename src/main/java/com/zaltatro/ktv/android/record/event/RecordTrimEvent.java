package com.zaltatro.ktv.android.record.event;

/**
 * EventBus message of the trim page: {@link #event} 16 carries new trimming info, 17 says a trim
 * has finished, 18 asks to leave, 20 reloads the time codes ({@link #obj} says whether to read the
 * trimmed vocal file).
 */
public class RecordTrimEvent {

	public int event;
	public Object obj;
	/** Whether the score should be computed again once the time codes are reloaded. */
	public boolean refreshScore;

	public RecordTrimEvent(int event) {
		this.event = event;
	}

	public RecordTrimEvent(int event, Object obj) {
		this.event = event;
		this.obj = obj;
	}

	public RecordTrimEvent(int event, Object obj, boolean refreshScore) {
		this.event = event;
		this.obj = obj;
		this.refreshScore = refreshScore;
	}
}
