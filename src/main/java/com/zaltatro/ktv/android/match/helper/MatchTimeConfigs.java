/*
 * Reads the match schedule as strings from ConfigManager under fixed keys. getMatchTimeConfigure
 * builds a MatchTimeConfigure only when rest start, rest end and result time are all non-empty,
 * and returns null otherwise; the stop-vote time is copied even if empty. The single getters
 * return the stored value or a default of "17:00" for rest start and "18:00" for the other keys.
 * The judge and period getters are aliases for the rest-window getters.
 */
package com.zaltatro.ktv.android.match.helper;

import android.text.TextUtils;

import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

/**
 * 比赛时间配置管理类
 */
public class MatchTimeConfigs {

    public static MatchTimeConfigure getMatchTimeConfigure() {
        String restStartTime = ConfigManager.getString("keyKtvMatchRestStartTime", "");
        String restEndTime = ConfigManager.getString("keyKtvMatchRestEndTime", "");
        String resultTime = ConfigManager.getString("keyKtvMatchResultTime", "");
        String stopVoteStartTime = ConfigManager.getString("keyKtvMatchStopVoteStarttime", "");

        // Remains null if any of the three required keys is missing. For example, a rest start
        // with no rest end yields null, not a partial object.
        MatchTimeConfigure config = null;
        if (!TextUtils.isEmpty(restStartTime) && !TextUtils.isEmpty(restEndTime) && !TextUtils.isEmpty(resultTime)) {
            config = new MatchTimeConfigure();
            config.setRestStart(restStartTime);
            config.setRestEnd(restEndTime);
            config.setResultTime(resultTime);
            config.setStopVoteStartTime(stopVoteStartTime);
        }

        return config;
    }

    public static String getResultTime() {
        // Unlike getMatchTimeConfigure, this getter substitutes a default instead of reporting a
        // missing value.
        return ConfigManager.getString("keyKtvMatchResultTime", "18:00");
    }

    public static String getStopVoteStartTime() {
        return ConfigManager.getString("keyKtvMatchStopVoteStarttime", "18:00");
    }

    public static String getRestEndTime() {
        return ConfigManager.getString("keyKtvMatchRestEndTime", "18:00");
    }

    public static String getRestStartTime() {
        return ConfigManager.getString("keyKtvMatchRestStartTime", "17:00");
    }

    /**
     * Reads the same key with the same default as getRestEndTime, so both always agree.
     */
    public static String getRestEndTimeFallback() {
        return ConfigManager.getString("keyKtvMatchRestEndTime", "18:00");
    }

    /**
     * Judges vote during the rest window, from rest start to rest end.
     */
    public static String getJudgeStartTime() {
        return getRestStartTime();
    }

    /**
     * Judge end and period end both resolve to the rest end key, so changing that key moves both
     * at once.
     */
    public static String getJudgeEndTime() {
        return getRestEndTime();
    }

    public static String getPeriodEndTime() {
        return getRestEndTime();
    }

    public static String getResultTimeText() {
        return getResultTime();
    }
}
