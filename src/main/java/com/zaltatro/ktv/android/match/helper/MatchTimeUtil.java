package com.zaltatro.ktv.android.match.helper;

import android.text.TextUtils;

import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.ktv.framework.common.util.ConfigPrefs;

public class MatchTimeUtil {
    /**
     * Returns a config only when rest start, rest end and result time are all stored. The
     * stop-vote time may be empty. Otherwise it returns null, which callers must handle.
     */
    public static MatchTimeConfigure loadTimeConfig() {
        String restStartTime = ConfigPrefs.getString("keyKtvMatchRestStartTime", "");
        String restEndTime = ConfigPrefs.getString("keyKtvMatchRestEndTime", "");
        String resultTime = ConfigPrefs.getString("keyKtvMatchResultTime", "");
        String stopVoteStarttime = ConfigPrefs.getString("keyKtvMatchStopVoteStarttime", "");

        if (!TextUtils.isEmpty(restStartTime) && !TextUtils.isEmpty(restEndTime) && !TextUtils.isEmpty(resultTime)) {
            MatchTimeConfigure config = new MatchTimeConfigure();
            config.setRestStart(restStartTime);
            config.setRestEnd(restEndTime);
            config.setResultTime(resultTime);
            config.setStopVoteStartTime(stopVoteStarttime);
            return config;
        }
        return null;
    }

    /**
     * These getters fall back to defaults: rest 17:00–18:00, and result and stop-vote at 18:00.
     */
    public static String getResultTime() {
        return ConfigPrefs.getString("keyKtvMatchResultTime", "18:00");
    }

    public static String getStopVoteStartTime() {
        return ConfigPrefs.getString("keyKtvMatchStopVoteStarttime", "18:00");
    }

    /**
     * Reads the same key with the same default as getRestEndTime.
     */
    public static String getRestEndTimeOrDefault() {
        return ConfigPrefs.getString("keyKtvMatchRestEndTime", "18:00");
    }

    public static String getRestStartTime() {
        return ConfigPrefs.getString("keyKtvMatchRestStartTime", "17:00");
    }

    public static String getRestEndTime() {
        return ConfigPrefs.getString("keyKtvMatchRestEndTime", "18:00");
    }
}
