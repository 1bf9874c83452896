package com.zaltatro.ktv.android.protocol.base;

/**
 * Why a protocol request failed. The protocol layer itself reports NETWORK_ERROR (no answer or an
 * HTTP error status), SERVER_ERROR (the server answered with a failed status), PARSE_ERROR (the
 * answer is not the JSON expected), EMPTY_DATA (an empty answer) and NO_CACHE (no cached answer);
 * the other kinds are set by the protocols and their callers.
 */
public enum ProtocolError {
	SERVER_ERROR(1, "服务器错误"),
	REQUEST_FAILED(2, "请求失败"),
	NETWORK_ERROR(3, "网络错误"),
	NETWORK_OFFLINE(4, "网络未连接"),
	LOCAL_ERROR(5, "本地错误"),
	PRECONDITION_FAILED(6, "条件不满足"),
	PARSE_ERROR(7, "数据解析错误"),
	EMPTY_DATA(8, "数据为空"),
	CACHE(9, "缓存错误"),
	TYPE_PARAM(10, "参数错误"),
	FILE_TOO_LARGE(11, "文件太大"),
	LIMITED_RETRY(12, "重试受限"),
	NO_RETRY(12, "不再重试"),
	UNREPORTED_ERROR(13, ""),
	FILE_NOT_FOUND(14, "文件不存在"),
	UPLOAD_FAILED(15, "上传失败"),
	CANCEL(16, "已取消"),
	NOT_FOUND(17, "内容不存在"),
	AUTH_ERROR(18, "认证失败"),
	HTTP_OK(19, ""),
	GENERAL_ERROR(0, "未知错误");

	/** No cached answer: the same error as CACHE, under the name other callers read (one name for one thing). */
	public static final ProtocolError NO_CACHE = CACHE;

	private final int code;
	private final String message;

	ProtocolError(int code, String message) {
		this.code = code;
		this.message = message;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getErrorMessage() {
		return message;
	}
}
