package com.zaltatro.ktv.android.common.request;

import com.zaltatro.ktv.android.record.event.RecordEvent;

/**
 * A request posted on the EventBus with a code saying what is asked and its parameters: the record
 * page hears it as the {@link RecordEvent} it is (the code its event, an int parameter its type); the
 * receiver answers through {@link #onResult(Object...)}, which the poster overrides.
 */
public class BaseCodeRequest extends RecordEvent {

	public BaseCodeRequest(int code) {
		super(code);
	}

	public BaseCodeRequest(int code, Object param) {
		super(code, param);
	}

	public BaseCodeRequest(int code, Object[] params) {
		super(code, params);
	}

	public BaseCodeRequest(int code, int param) {
		super(code, param);
	}

	/** The receiver's answer; nothing by default. */
	public void onResult(Object... objs) {
	}
}
