package com.zaltatro.ktv.android.protocol.base;

/**
 * A protocol's result callback. Implementations override the forms they use: the success forms
 * forward to onSuccess and the failure forms to onFail, whose defaults do nothing.
 */
public interface ProtocolCallback<T> {
	default void onSuccess(T result) {
	}

	default void onFail(int errorCode, String errorMessage, ProtocolError error) {
	}

	default void onResult(T result) {
		onSuccess(result);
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
}
