package com.zaltatro.ktv.android.protocol.base;

/**
 * A failed request as some callbacks receive it: the kind of failure ({@link ProtocolError}) with
 * its code and message.
 */
public class RequestError {
	private final ProtocolError error;

	public RequestError(ProtocolError error) {
		this.error = error;
	}

	public static RequestError from(ProtocolError error) {
		return new RequestError(error);
	}

	public ProtocolError getError() {
		return error;
	}

	public int getCode() {
		return error == null ? 0 : error.getCode();
	}

	public String getMessage() {
		return error == null ? null : error.getMessage();
	}
}
