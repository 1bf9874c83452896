package com.zaltatro.ktv.android.common.result;

/**
 * One result a data model hands to its screen: a data result (state success, with the data and
 * where it came from) or an error result (state fail, with the error's code and message). A
 * success may carry a warning code and a tip message for the screen to show with the data.
 */
public class ApiResult {

	/** Result types. */
	public static final int TYPE_DATA = 1;
	public static final int TYPE_ERROR = 2;

	/** States (also read as status). */
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAIL = 0;
	public static final int STATUS_SUCCESS = STATE_SUCCESS;
	public static final int STATUS_FAIL = STATE_FAIL;

	/** Codes of a result: plain success, success with a warning, failure. */
	public static final int CODE_SUCCESS = 0;
	public static final int CODE_WARNING = 1;
	public static final int CODE_PROMPT = CODE_WARNING;
	public static final int CODE_FAIL = -1;

	/** How a message is to be shown. */
	public static final int MESSAGE_TYPE_NONE = 0;
	public static final int MESSAGE_TYPE_TIP = 1;

	/** Where the data came from. */
	public static final int SOURCE_NET = 0;
	public static final int SOURCE_CACHE = 1;

	private int type;
	private int state;
	private int code;
	private int errorCode;
	private String message;
	private int messageType = MESSAGE_TYPE_NONE;
	private Object data;
	private int source = SOURCE_NET;

	public ApiResult(int type, int state, int code, Object data) {
		this.type = type;
		this.state = state;
		this.code = code;
		this.data = data;
	}

	/** A data result from the network or the cache. */
	public static ApiResult data(Object data, int source) {
		ApiResult result = new ApiResult(TYPE_DATA, STATE_SUCCESS, CODE_SUCCESS, data);
		result.source = source;
		return result;
	}

	/** A data result with a message for the screen to show with it (a warning tip). */
	public static ApiResult warning(Object data, String message) {
		ApiResult result = new ApiResult(TYPE_DATA, STATE_SUCCESS, CODE_WARNING, data);
		result.message = message;
		result.messageType = MESSAGE_TYPE_TIP;
		return result;
	}

	public static ApiResult error(int errorCode, String message) {
		ApiResult result = new ApiResult(TYPE_ERROR, STATE_FAIL, CODE_FAIL, null);
		result.errorCode = errorCode;
		result.message = message;
		return result;
	}

	public int getType() {
		return type;
	}

	public int getState() {
		return state;
	}

	public int getStatus() {
		return state;
	}

	public boolean isSuccess() {
		return state == STATE_SUCCESS;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/** The message of an error result ("" when there is none). */
	public String getErrorMessage() {
		return message == null ? "" : message;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public Object getData() {
		return data;
	}

	public int getSource() {
		return source;
	}
}
