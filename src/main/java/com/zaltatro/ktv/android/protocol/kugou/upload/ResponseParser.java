package com.zaltatro.ktv.android.protocol.kugou.upload;

import com.zaltatro.common.network.protocol.RequestPackage;

import java.util.Hashtable;

/**
 * 上传信息响应体解析基类：保存响应串，由子类解析到结果对象；错误码生成与上报同 UploadResponseHandler。
 */
public abstract class ResponseParser<T> extends UploadResponseHandler<T> {

	/** The answer body; null while no body has arrived. */
	protected String responseString;

	@Override
	public void setContext(byte[] data) {
		super.setContext(data);
		responseString = responseBody;
	}

	/** Parses responseString into data; an empty answer leaves data unchanged. */
	public abstract void parseData(T data);

	/** The HTTP status of the answer, -1 while none was seen. */
	@Override
	public int getStatusCode() {
		return getResponseCode();
	}

	/** Reports a request that threw, by the status seen. */
	public void handleRequestException(RequestPackage request, ResponseParser<?> parser, Exception e, int factoryId, String description) {
		reportUploadError(request, parser, e, factoryId, description);
	}

	/** The error code of a request that threw at the given step. */
	public int mapExceptionCode(Exception e, int errorType) {
		return computeErrorCode(e, errorType);
	}

	/** The error code of an answer with the server's error code, -1 when there is none. */
	public int mapErrorCode(int errorCode, int errorType) {
		return computeFallbackCode(errorCode, errorType);
	}

	public void reportStatistics(int requestType, int originalCode, int errorCode, String url, Hashtable<String, Object> params) {
		reportUploadStats(requestType, originalCode, errorCode, url, params);
	}
}
