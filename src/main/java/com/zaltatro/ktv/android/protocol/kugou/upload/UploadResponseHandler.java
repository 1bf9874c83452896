/*
 * Serves as the shared response side for the upload requests, and turns failures into numeric
 * codes for reporting. It accepts every status, header and body so that parsing always runs. While
 * the request is in flight it saves the raw body as a string and records the HTTP status.
 * Subclasses parse responseBody into their task. Callers then use computeErrorCode after an
 * exception or computeFallbackCode after a server-side error, and send the result through
 * reportUploadStats. That step sets APM parameters and splits the code by its second digit into a
 * network, server, HTTP or other error report.
 */
package com.zaltatro.ktv.android.protocol.kugou.upload;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmManager;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.network.NetworkCallbacks;
import com.zaltatro.common.network.NetworkConstants;
import com.zaltatro.common.network.protocol.RequestPackage;
import com.zaltatro.common.network.protocol.ResponsePackage;
import com.zaltatro.common.statistics.error.NetErrorCodeUtil;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.common.helper.ProtocolErrorReporter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CountFormatter;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.Header;

/**
 * 上传，查询信息响应体处理基类
 */
public abstract class UploadResponseHandler<T> implements NetworkCallbacks.ResponseStateListener, ResponsePackage<T> {
	/**
	 * Only set when non-empty bytes arrive, decoded with the platform default charset, and it
	 * stays null otherwise.
	 */
	protected String responseBody;
	//统计每个请求的http 响应状态码
	private int responseCode = -1;

	public int getResponseCode() {
		return responseCode;
	}

	@Override
	public boolean isAcceptableBody(String url) {
		return true;
	}

	/**
	 * 设置响应的状态码
	 */
	@Override
	public boolean isAcceptableStatusCode(int statusCode) {
		// Every status is accepted, so error bodies still reach setContext and the subclass
		// parser.
		responseCode = statusCode;
		return true;
	}

	@Override
	public boolean isAcceptableHeaders(Header[] arg0) {
		return true;
	}

	@Override
	public void setContext(byte[] data) {
		if (data != null && data.length != 0)
			responseBody = new String(data);
	}

	@Override
	public void onHeaderException(int reason, String ipAddr, int attempCount, Header[] arg3) {
		// On a header or content exception, the attempt count is what gets stored, and
		// getResponseCode returns that afterwards.
		this.responseCode = attempCount;
	}

	@Override
	public void onContentException(int reason, String ipAddr, int attempCount, byte[] arg) {
		this.responseCode = attempCount;
	}

	public NetworkConstants.ResponseType getResponseType() {
		return NetworkConstants.ResponseType.BYTES;
	}

	/**
	 * 上传接口错误上报
	 */
	protected void reportUploadError(RequestPackage request, UploadResponseHandler response, Exception e, int factoryId, String description) {
		if (request == null || response == null || e == null)
			return;
		int statusCode = response.getResponseCode();
		// A status of 200 or 206 means the transfer worked, so the exception is reported as a
		// parse error; any other status, including -1, is reported as a network error.
		switch (statusCode) {
			case 200:
			case 206:
				// 成功的状态码
				ProtocolErrorReporter.report(KGCommonApplication.getContext(), factoryId, request.getUrl(), ProtocolError.PARSE_ERROR, NetErrorCodeUtil.getErrorCode(e), e, description);
				break;
			default:
				ProtocolErrorReporter.report(KGCommonApplication.getContext(), factoryId, request.getUrl(), ProtocolError.NETWORK_ERROR, NetErrorCodeUtil.getErrorCode(e), e, description);
				break;
		}
	}

	/**
	 * 上传接口响应码统计
	 */
	protected void reportUploadStats(int para, int para2, int para3, String format, Hashtable<String, Object> para1) {
		// Without parameters, nothing is reported at all, including the code statistics.
		if (para1 == null || para1.size() == 0) {
			return;
		}
		// Entries are joined as key:value@. For example, bucket=ksongaud gives "bucket:ksongaud@",
		// in Hashtable iteration order.
		String para1Str = "";
		Set<Entry<String, Object>> entrySet = para1.entrySet();
		Iterator<Entry<String, Object>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Entry<String, Object> next = iterator.next();
			para1Str += next.getKey() + ":" + next.getValue() + "@";
		}

		ApmManager.getInstance().setStartTime(ApmDataEnum.APM_KTV_AUDIO_UPLOAD, -2L);
		ApmManager.getInstance().addParam(ApmDataEnum.APM_KTV_AUDIO_UPLOAD, "format", format);
		ApmManager.getInstance().addParam(ApmDataEnum.APM_KTV_AUDIO_UPLOAD, "para", String.valueOf(para));
		ApmManager.getInstance().addParam(ApmDataEnum.APM_KTV_AUDIO_UPLOAD, "para1", para1Str);
		ApmManager.getInstance().addParam(ApmDataEnum.APM_KTV_AUDIO_UPLOAD, "para2", String.valueOf(para2));

		reportCodeStatistics(para3);
	}

	/***
	 * 监听请求错误码
	 */
	private void reportCodeStatistics(int code) {
		// Codes below 10, including -1, have too few digits to split and are skipped.
		if (code == -1 || code < 10) {
			return;
		}
		String codeStr = "" + code;
		try {
			// For example, 42000005 splits into "04", "2" and "000005", so it is reported as a
			// server error; 311000005 splits into "03" and "1", a network error.
			String FIRST_FLAG = "0" + codeStr.substring(0, 1);
			String SECOND_FLAG = codeStr.substring(1, 2);
			int THIRD_FLAG = CountFormatter.toInt(codeStr.substring(2), 10);
			// A second digit other than 1 to 4 matches no branch, so nothing is reported for that
			// code.
			if ("1".equals(SECOND_FLAG)) {
				ApmReporter.reportNetworkError(ApmDataEnum.APM_KTV_AUDIO_UPLOAD, FIRST_FLAG, THIRD_FLAG, false);
			} else if ("2".equals(SECOND_FLAG)) {
				ApmReporter.reportServerError(ApmDataEnum.APM_KTV_AUDIO_UPLOAD, FIRST_FLAG, THIRD_FLAG, false);
			} else if ("3".equals(SECOND_FLAG)) {
				ApmReporter.reportHttpError(ApmDataEnum.APM_KTV_AUDIO_UPLOAD, FIRST_FLAG, THIRD_FLAG, false);
			} else if ("4".equals(SECOND_FLAG)) {
				ApmReporter.reportOtherError(ApmDataEnum.APM_KTV_AUDIO_UPLOAD, FIRST_FLAG, THIRD_FLAG, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 失败时的错误码生成规则
	 * 程序定义错误码 + 异常类型错误码 / 服务返回的状态码
	 *
	 * @param errorType 请求过程中哪一步抛的异常
	 */
	public int computeErrorCode(Exception e, int errorType) {
		int errorCode = NetErrorCodeUtil.getErrorCode(e);
		String codeString = "11000000";
		// A known exception code gets the error-type prefix plus "11" and the code's last six
		// digits; for example, type 3 with 1000011 or 1000180 becomes 311000011.
		if (errorCode == 1000005) {
			codeString = errorType + "11000005";
		} else if (errorCode == 1000006) {
			codeString = errorType + "11000006";
		} else if (errorCode == 1000011 || errorCode == 1000180) {
			codeString = errorType + "11000011";
		} else if (errorCode == 1000001) {
			codeString = errorType + "11000001";
		} else if (errorCode == 1000170) {
			codeString = errorType + "11000170";
		} else if (errorCode == 1000032) {
			codeString = errorType + "11000032";
		} else if (errorCode == 1000181) {
			// Otherwise a recorded HTTP status is wrapped above 3000000, so 404 with type 4 gives
			// 43000404. With no status, the result is 11000000, with no type prefix.
			codeString = errorType + "11000181";
		} else if (responseCode > 0) {
			// 服务器状态错误码
			codeString = errorType + String.valueOf(wrapIntoRange(3000000, responseCode));
		}
		// Results such as 411000181 still fit in an int, and -1 is returned only if the text does
		// not parse.
		return StringUtils.parseInt(codeString, -1);
	}

	/**
	 * 成功时的错误码生成规则
	 * 程序定义错误码 + 服务返回的错误码
	 */
	int computeFallbackCode(int errorCode, int errorType) {
		String codeString = "";
		if (errorCode > 0) {
			errorCode = wrapIntoRange(2000000, errorCode);
			codeString = errorType + String.valueOf(errorCode);
		} else {
			return -1;
		}
		return StringUtils.parseInt(codeString, -1);
	}

	/**
	 * Places num between low2 and twice low2. For example, 404 becomes 3000404 with low2 3000000,
	 * and 2500000 stays 2500000 with low2 2000000.
	 */
	private int wrapIntoRange(int low2, int num) {
		if (num > low2) {
			return (num % low2) + low2;
		}
		return num + low2;
	}

}
