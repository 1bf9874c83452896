package com.zaltatro.ktv.android.record.helper;

import android.text.TextUtils;

import com.zaltatro.ktv.android.record.entity.TuningInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the tuning value stored with a chorus opus: a JSON object {"state":..,"value":..}, or
 * the two numbers separated by a comma or underscore.
 */
public class ToneParser {

    /**
     * @return the tuning, or null when the text is empty or not a tuning
     */
    public static TuningInfo parseTuning(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String trimmed = text.trim();
        if (trimmed.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(trimmed);
                return new TuningInfo(json.optInt("state", 0), json.optInt("value", 0));
            } catch (JSONException e) {
                return null;
            }
        }
        String[] parts = trimmed.split("[,_]");
        try {
            if (parts.length >= 2) {
                return new TuningInfo(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
            }
            int value = Integer.parseInt(parts[0].trim());
            return new TuningInfo(value != 0 ? 1 : 0, value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
