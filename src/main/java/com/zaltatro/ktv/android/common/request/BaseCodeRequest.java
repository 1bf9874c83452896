package com.zaltatro.ktv.android.common.request;

/**
 * A request posted on the EventBus with a code saying what is asked and its parameters; the
 * receiver answers through {@link #onResult(Object...)}, which the poster overrides.
 */
public class BaseCodeRequest extends BaseRequest {

	public int code;
	public Object param;
	public Object[] params;
	public int intParam;

	public BaseCodeRequest(int code) {
		this.code = code;
	}

	public BaseCodeRequest(int code, Object param) {
		this.code = code;
		this.param = param;
	}

	public BaseCodeRequest(int code, Object[] params) {
		this.code = code;
		this.params = params;
	}

	public BaseCodeRequest(int code, int param) {
		this.code = code;
		this.intParam = param;
		this.param = param;
	}

	/** The receiver's answer; nothing by default. */
	public void onResult(Object... objs) {
	}
}
