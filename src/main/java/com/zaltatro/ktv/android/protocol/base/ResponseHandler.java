package com.zaltatro.ktv.android.protocol.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;

/**
 * Turns a server answer into an entity of type T and hands it to the outcome methods. The answer
 * is a JSON object {"status":1, "data":{...}}: status 1 is success and "data" is parsed into T; any
 * other status is a SERVER_ERROR carrying "error_code"/"errcode" and "error". An answer without a
 * "status" field is parsed whole. An answer that is not such JSON is a PARSE_ERROR.
 */
public abstract class ResponseHandler<T> {

	protected static final Gson GSON = new Gson();

	/** The entity type the answer's data is parsed into. */
	public final Type responseType;

	public ResponseHandler(Type type) {
		this.responseType = type;
	}

	public ResponseHandler(Class<T> clazz) {
		this.responseType = clazz;
	}

	public Type getType() {
		return responseType;
	}

	// ---- outcome methods: override the ones used ----

	public void onSuccess(T result, boolean fromCache) {
	}

	public void onResponse(T result, boolean fromCache) {
		onResultNormal(result, fromCache);
	}

	public void onResultNormal(T result, boolean fromCache) {
		onSuccess(result, fromCache);
	}

	public void onParsed(T result, boolean fromCache) {
		onResponse(result, fromCache);
	}

	public void onFail(int errorCode, String errorMessage, ProtocolError error) {
	}

	public void onResponseError(int errorCode, String errorMessage, ProtocolError error) {
		onFailure(errorCode, errorMessage, error);
	}

	public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
		onError(errorCode, errorMessage, error);
	}

	public void onError(int errorCode, String errorMessage, ProtocolError error) {
		onFailed(errorCode, errorMessage, error);
	}

	public void onFailed(int errorCode, String errorMessage, ProtocolError error) {
		fail(errorCode, errorMessage, error);
	}

	public void fail(int errorCode, String errorMessage, ProtocolError error) {
		onFail(errorCode, errorMessage, error);
	}

	/**
	 * Extra failure hook of requests of type 1: the failure's code and, for a failed server
	 * status, the server's error code (else 0). Called after the failure methods.
	 */
	public void onErrorWithCode(int netCode, String netMessage, ProtocolError error, int errorCode) {
	}

	/** Failure with the message key chosen by the failure mode; used when the mode is not 0. */
	public void onFailureWithCount(int errorCode, String errorMessage, ProtocolError error, int msgKey) {
	}

	private int failureMode;
	private int requestType;

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getRequestType() {
		return requestType;
	}

	/** 0 reports failures through onResponseError; any other mode through onFailureWithCount. */
	public void setFailureMode(int failureMode) {
		this.failureMode = failureMode;
	}

	public int getFailureMode() {
		return failureMode;
	}

	/** Delivers a parsed entity. */
	public void dispatchSuccess(T result, boolean fromCache) {
		onParsed(result, fromCache);
	}

	/** Delivers a failure. */
	public void dispatchFail(int errorCode, String errorMessage, ProtocolError error) {
		if (failureMode != 0) {
			onFailureWithCount(errorCode, errorMessage, error, failureMode);
		} else {
			onResponseError(errorCode, errorMessage, error);
		}
		if (requestType == 1) {
			onErrorWithCode(errorCode, errorMessage, error, error == ProtocolError.SERVER_ERROR ? errorCode : 0);
		}
	}

	/**
	 * Parses an answer body. Returns normally with the entity, or throws ResponseException for a
	 * failed status or malformed JSON.
	 */
	@SuppressWarnings("unchecked")
	public T parse(String body) throws ResponseException {
		if (body == null || body.trim().length() == 0) {
			throw new ResponseException(0, "empty response", ProtocolError.EMPTY_DATA);
		}
		try {
			JsonElement root = JsonParser.parseString(body);
			JsonElement data = root;
			if (root.isJsonObject()) {
				JsonObject obj = root.getAsJsonObject();
				if (obj.has("status") && obj.get("status").isJsonPrimitive()) {
					int status = obj.get("status").getAsInt();
					if (status != 1) {
						throw new ResponseException(errorCode(obj), errorText(obj), ProtocolError.SERVER_ERROR);
					}
					data = obj.has("data") ? obj.get("data") : null;
				}
			}
			if (data == null || data.isJsonNull()) {
				return null;
			}
			if (responseType == String.class) {
				return (T) (data.isJsonPrimitive() ? data.getAsString() : data.toString());
			}
			return (T) GSON.fromJson(data, responseType);
		} catch (ResponseException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new ResponseException(0, String.valueOf(e.getMessage()), ProtocolError.PARSE_ERROR);
		}
	}

	/** Parses and delivers an answer body. */
	public void handle(String body, boolean fromCache) {
		onResponse(body, fromCache);
	}

	/**
	 * Receives the raw answer body; by default parses it and delivers the entity or the failure.
	 * A handler that parses the body itself overrides this.
	 */
	public void onResponse(String body, boolean fromCache) {
		handleBody(body, fromCache);
	}

	/** The default handling of an answer body: parse it and deliver the entity or the failure. */
	protected final void handleBody(String body, boolean fromCache) {
		T result;
		try {
			result = parse(body);
		} catch (ResponseException e) {
			dispatchFail(e.code, e.getMessage(), e.error);
			return;
		}
		dispatchSuccess(result, fromCache);
	}

	private static int errorCode(JsonObject obj) {
		for (String k : new String[]{"error_code", "errcode", "errorCode", "err_code"}) {
			if (obj.has(k) && obj.get(k).isJsonPrimitive()) {
				try {
					return obj.get(k).getAsInt();
				} catch (NumberFormatException ignored) {
				}
			}
		}
		return 0;
	}

	private static String errorText(JsonObject obj) {
		for (String k : new String[]{"error", "errmsg", "message", "msg"}) {
			if (obj.has(k) && obj.get(k).isJsonPrimitive()) {
				return obj.get(k).getAsString();
			}
		}
		return ProtocolError.SERVER_ERROR.getMessage();
	}

	/** A failed answer: the server's or the client's code, a message and the kind. */
	public static class ResponseException extends Exception {
		public final int code;
		public final ProtocolError error;

		public ResponseException(int code, String message, ProtocolError error) {
			super(message);
			this.code = code;
			this.error = error;
		}
	}
}
