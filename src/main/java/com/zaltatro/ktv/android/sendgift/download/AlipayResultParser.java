package com.zaltatro.ktv.android.sendgift.download;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the result string of the Alipay client ("resultStatus={9000};memo={};result={...}") into
 * a JSON object of its keys and values; the braces around a value are removed. Parts without '='
 * are skipped; a null string gives an empty object.
 */
public class AlipayResultParser {

	public static JSONObject parse(String result, String separator) {
		JSONObject ret = new JSONObject();
		if (result == null) {
			return ret;
		}
		for (String part : result.split(separator)) {
			int eq = part.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String key = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (value.startsWith("{") && value.endsWith("}")) {
				value = value.substring(1, value.length() - 1);
			}
			try {
				ret.put(key, value);
			} catch (JSONException e) {
				// a null key cannot happen here; the part is skipped
			}
		}
		return ret;
	}
}
