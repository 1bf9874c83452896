package com.zaltatro.ktv.android.protocol.base;

/**
 * Receives the outcome of a protocol request. Protocols call one of the success forms (onSuccess,
 * success, onResult) and one of the failure forms (onFail, fail, onError, onFailure, onFailed);
 * an implementation overrides the forms it likes, and a call of any other form reaches them.
 */
public interface ProtocolListener<T> {
	default void onSuccess(T result) {
		ProtocolDispatch.success(this, "onSuccess", result);
	}

	default void success(T result) {
		ProtocolDispatch.success(this, "success", result);
	}

	default void onResult(T result) {
		ProtocolDispatch.success(this, "onResult", result);
	}

	default void onFail(int errorCode, String errorMessage, ProtocolError error) {
		ProtocolDispatch.fail(this, "onFail", errorCode, errorMessage, error);
	}

	default void fail(int errorCode, String errorMessage, ProtocolError error) {
		ProtocolDispatch.fail(this, "fail", errorCode, errorMessage, error);
	}

	default void onError(int errorCode, String errorMessage, ProtocolError error) {
		ProtocolDispatch.fail(this, "onError", errorCode, errorMessage, error);
	}

	default void onFailure(int errorCode, String errorMessage, ProtocolError error) {
		ProtocolDispatch.fail(this, "onFailure", errorCode, errorMessage, error);
	}

	default void onFailed(int errorCode, String errorMessage, ProtocolError error) {
		ProtocolDispatch.fail(this, "onFailed", errorCode, errorMessage, error);
	}
}
