package com.zaltatro.ktv.android.protocol.base;

/**
 * Receives the outcome of a protocol request. Implementations override the success and failure
 * forms their protocol calls (onSuccess/onFail or success/fail); the other forms forward to
 * onSuccess and onFail, whose defaults do nothing.
 */
public interface ProtocolListener<T> {
	default void onSuccess(T result) {
	}

	default void onFail(int errorCode, String errorMessage, ProtocolError error) {
	}

	default void success(T result) {
		onSuccess(result);
	}

	default void fail(int errorCode, String errorMessage, ProtocolError error) {
		onFail(errorCode, errorMessage, error);
	}

	default void onError(int errorCode, String errorMessage, ProtocolError error) {
		onFail(errorCode, errorMessage, error);
	}

	default void onFailure(int errorCode, String errorMessage, ProtocolError error) {
		onFail(errorCode, errorMessage, error);
	}

	default void onFailed(int errorCode, String errorMessage, ProtocolError error) {
		onFail(errorCode, errorMessage, error);
	}
}
