/*
 * Carries one answer from a data model to its screen and names the codes for it. These are request
 * types, result codes, data sources and request modes. The groups reuse the same numbers, for
 * example LOAD and SUCCESS are both 1 while FAIL, NET and NORMAL are all 0. So a value means
 * something only through the field it sits in. The setters return the event, so an answer can be
 * built and tagged in one chain.
 */
package com.zaltatro.ktv.android.common.event;

/**
 * What a data model hands its screen: which request it answers (type), how it went (code, status,
 * state and message) and the loaded data, with where the data came from.
 */
public class CommandEvent extends BaseEvent {

	// ---- requests ----
	public static final int LOAD = 1;
	/**
	 * The request types run 1 to 6, and TYPE_FIRST_PAGE shares 3 with REQUEST_FIRST_PAGE.
	 */
	public static final int LOAD_WITHOUT_LOCATION = 2;
	public static final int REQUEST_FIRST_PAGE = 3;
	public static final int TYPE_FIRST_PAGE = REQUEST_FIRST_PAGE;
	public static final int TYPE_LOADED = 4;
	public static final int TYPE_GET_TANG_LEAD_OPUS_INFO = 5;
	public static final int COMMAND_REFRESH = 6;

	// ---- results ----
	public static final int SUCCESS = 1;
	/**
	 * All these names are 1, so a code compared with any of them gives the same result.
	 */
	public static final int CODE_SUCCESS = SUCCESS;
	public static final int TYPE_SUCCESS = SUCCESS;
	public static final int STATUS_SUCCESS = SUCCESS;
	public static final int STATE_SUCCESS = SUCCESS;
	/**
	 * The code field defaults to 0, so an event made with only a type counts as failed under
	 * isSuccess().
	 */
	public static final int FAIL = 0;

	// ---- where the data came from ----
	public static final int NET = 0;
	public static final int FROM_NETWORK = NET;
	public static final int CACHE = 1;
	public static final int FROM_CACHE = CACHE;
	public static final int SOURCE_CACHE = CACHE;

	// ---- request modes ----
	public static final int NORMAL = 0;
	public static final int MODE_FULL = 1;

	private int type;
	private int code;
	private String message;
	private Object data;
	/**
	 * An event that never calls setSource reads as loaded from the network.
	 */
	private int source = NET;
	private int requestType;
	private int requestMode = NORMAL;
	/**
	 * Kept apart from code: the failure path sets code to FAIL and puts its own error code here.
	 */
	private int errorType;

	public CommandEvent(int type) {
		this.type = type;
	}

	public CommandEvent(int type, int code, Object data) {
		this.type = type;
		this.code = code;
		this.data = data;
	}

	public CommandEvent(int type, int code, String message, Object data) {
		this(type, code, data);
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public int getCommand() {
		return type;
	}

	public int getRequestType() {
		return requestType;
	}

	/**
	 * Returns this so the call can follow the constructor, as in new CommandEvent(t, c,
	 * d).setRequestType(r).
	 */
	public CommandEvent setRequestType(int requestType) {
		this.requestType = requestType;
		return this;
	}

	public int getRequestMode() {
		return requestMode;
	}

	public CommandEvent setRequestMode(int requestMode) {
		this.requestMode = requestMode;
		return this;
	}

	/** The result: {@link #SUCCESS} or a failure code. */
	public int getCode() {
		return code;
	}

	public int getStatus() {
		return code;
	}

	public int getState() {
		return code;
	}

	public boolean isSuccess() {
		// Only code 1 counts as success; any other value, 0 included, is a failure.
		return code == SUCCESS;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}

	public int getSource() {
		return source;
	}

	public int getFrom() {
		return source;
	}

	public CommandEvent setSource(int source) {
		this.source = source;
		return this;
	}

	public int getErrorType() {
		return errorType;
	}

	public CommandEvent setErrorType(int errorType) {
		this.errorType = errorType;
		return this;
	}
}
