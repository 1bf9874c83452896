package com.zaltatro.ktv.android.protocol.base;

/**
 * A ResponseHandler whose entity is the answer's "data" as text. The answer body and the parsed
 * text are both Strings, so the body form of onResponse is the only one here; the parsed text goes
 * straight to onSuccess.
 */
public abstract class StringResponseHandler extends ResponseHandler<String> {

	public StringResponseHandler() {
		super(String.class);
	}

	public StringResponseHandler(Class<String> clazz) {
		super(clazz);
	}

	/** Receives the answer body. */
	@Override
	public void onResponse(String body, boolean fromCache) {
		handleBody(body, fromCache);
	}

	@Override
	public void onParsed(String result, boolean fromCache) {
		onSuccess(result, fromCache);
	}
}
