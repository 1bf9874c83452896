/*
 * Splits a string into key=value pairs stored in a JSONObject.
 */
package com.zaltatro.ktv.android.sendgift.util;

import com.zaltatro.common.utils.LogUtils;

import org.json.JSONObject;

public class KeyValueParser {
    public static JSONObject parse(String str, String pattern) {
        JSONObject ret = new JSONObject();
        try {
            String[] valueStr = str.split(pattern);
            int length = valueStr.length;
            for (int i = 0; i < length; i++) {
                // Limit 2 keeps later '=' in the value, so "a=b=c" gives a→"b=c".
                String[] sK = valueStr[i].split("=", 2);
                // One pair of braces is stripped, so "x={1}" stores "1".
                if (sK[1].startsWith("{") && sK[1].endsWith("}")) {
                    sK[1] = sK[1].substring(1, sK[1].length() - 1);
                }
                ret.put(sK[0], sK[1]);
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return ret;
    }

}
