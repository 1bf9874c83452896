// Stand-in for the Alipay SDK's authorization task (the SDK is not served here).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers an authorization without authorizing: resultStatus 6001 (cancelled) and no auth code,
 * unless a test sets another answer with {@link #setResult}.
 */
public class AuthTask {
	public static final String NOT_AUTHORIZED = "6001";

	private static volatile String resultStatus = NOT_AUTHORIZED;
	private static volatile String resultText = "";
	private static volatile String lastAuthInfo;

	public AuthTask(Activity activity) {
	}

	/** For tests: the result the next authorizations answer with (status and the result text). */
	public static void setResult(String status, String result) {
		resultStatus = status != null ? status : NOT_AUTHORIZED;
		resultText = result != null ? result : "";
	}

	/** For tests: the sign of the last authorization asked for. */
	public static String getLastAuthInfo() {
		return lastAuthInfo;
	}

	public Map<String, String> authV2(String authInfo, boolean showLoading) {
		lastAuthInfo = authInfo;
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", resultStatus);
		result.put("result", resultText);
		result.put("memo", NOT_AUTHORIZED.equals(resultStatus) ? "cancelled" : "");
		return result;
	}
}
