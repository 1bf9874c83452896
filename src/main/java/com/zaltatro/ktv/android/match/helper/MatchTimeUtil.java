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

    /**
     * The stored rest start, or null while the time config has not been loaded.
     */
    public static String getStoredRestStart() {
        String restStart = ConfigPrefs.getString("keyKtvMatchRestStartTime", "");
        return TextUtils.isEmpty(restStart) ? null : restStart;
    }

    /**
     * Judges vote during the rest window, from rest start to rest end.
     */
    public static String getJudgeStartTime() {
        return getRestStartTime();
    }

    public static String getJudgeEndTime() {
        return getRestEndTime();
    }

    /**
     * Players' voting ends when the rest (judging) starts.
     */
    public static String getVoteEnd() {
        return getRestStartTime();
    }

    /**
     * The day's match ends with the result; the monthly settlement on the month's last day follows it.
     */
    public static String getMatchTime() {
        return getResultTime();
    }

    public static String getEndTime() {
        return getResultTime();
    }

    public static String getMonthlySettleTime() {
        return getResultTime();
    }

    /**
     * The day whose vote runs now, as "M月d日".
     */
    public static String getCurrentPeriod() {
        return new java.text.SimpleDateFormat("M月d日", java.util.Locale.CHINA).format(new java.util.Date());
    }
}
