/*
 * Parses the map the Alipay client returns into getters in two passes: first the three top-level
 * keys, then the result string split on '&' into key=value fields. Any key that is missing leaves
 * its field null, and a null map or null result ends parsing early.
 */
package com.zaltatro.ktv.android.withdrawscash.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay authorization: resultStatus ("9000" done), memo, and result, whose
 * "&"-joined fields carry result_code ("200" granted) and auth_code. With removeBrackets the
 * quotes around the field values are dropped.
 */
public class AlipayAuthResult {
	private String resultStatus;
	private String result;
	private String memo;
	private String resultCode;
	private String authCode;
	private String alipayOpenId;

	public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		for (Map.Entry<String, String> entry : rawResult.entrySet()) {
			if (TextUtils.equals(entry.getKey(), "resultStatus")) {
				resultStatus = entry.getValue();
			} else if (TextUtils.equals(entry.getKey(), "result")) {
				result = entry.getValue();
			} else if (TextUtils.equals(entry.getKey(), "memo")) {
				memo = entry.getValue();
			}
		}
		if (result == null) {
			return;
		}
		// Fields are read in order, so a later duplicate of a key overwrites an earlier one.
		for (String field : result.split("&")) {
			int eq = field.indexOf('=');
			// Skips fields with no '=' or an empty key; the first '=' splits, so "a=b=c" gives key
			// "a" and value "b=c".
			if (eq <= 0) {
				continue;
			}
			String key = field.substring(0, eq);
			String value = field.substring(eq + 1);
			if (removeBrackets) {
				value = removeBrackets(value);
			}
			if ("alipay_open_id".equals(key)) {
				alipayOpenId = value;
			} else if ("auth_code".equals(key)) {
				authCode = value;
			} else if ("result_code".equals(key)) {
				resultCode = value;
			}
		}
	}

	private static String removeBrackets(String value) {
		// Strips one pair of surrounding double quotes, so "\"abc\"" becomes abc; a lone quote
		// (length 1) is left as it is.
		if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getAlipayOpenId() {
		return alipayOpenId;
	}
}
