/*
 * Turns a delimited string of key=value pairs into a JSONObject of string values.
 */
package com.zaltatro.ktv.android.sendgift.pay;

import org.json.JSONObject;

public class ParamsParser {
	/**
	 * 解析 key=value 形式的参数串
	 */
	public static JSONObject parseParams(String resultParams, String splitString) {
		JSONObject object = new JSONObject();
		try {
			// splitString is a regular expression. A null input throws inside the try block, so an
			// empty object is returned.
			String[] values = resultParams.split(splitString);
			for (int i = 0; i < values.length; i++) {
				// The limit of 2 keeps any later '=' in the value. Pieces without '=' are skipped,
				// and a repeated key keeps its last value. For example, "a=1&b={x=2}" split on "&"
				// gives a="1" and b="x=2".
				String[] item = values[i].split("=", 2);
				if (item.length < 2) {
					continue;
				}
				// 处理item[1]值被{}包住的情况
				if (item[1].startsWith("{") && item[1].endsWith("}")) {
					item[1] = item[1].substring(1, item[1].length() - 1);
				}
				object.put(item[0], item[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object;
	}
}
