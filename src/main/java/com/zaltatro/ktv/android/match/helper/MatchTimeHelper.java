package com.zaltatro.ktv.android.match.helper;

import android.text.TextUtils;

import com.zaltatro.dto.sing.match.MatchTimeConfigure;
import com.zaltatro.ktv.framework.common.util.ConfigManager;

/**
 * The match day's times ("HH:mm") as the match panels show them: the PK rest window (votes pause
 * in it), the vote window up to the result time, and the monthly match start.
 */
public class MatchTimeHelper {

    public static MatchTimeConfigure getConfigure() {
        return MatchTimeConfigs.getMatchTimeConfigure();
    }

    /**
     * The stored rest start, or null while the time config has not been loaded.
     */
    public static String getRestStart() {
        String restStart = ConfigManager.getString("keyKtvMatchRestStartTime", "");
        return TextUtils.isEmpty(restStart) ? null : restStart;
    }

    public static String getPkStartTime() {
        return MatchTimeConfigs.getRestStartTime();
    }

    public static String getPkEndTime() {
        return MatchTimeConfigs.getRestEndTime();
    }

    public static String getResultTime() {
        return MatchTimeConfigs.getResultTime();
    }

    /**
     * Start of the vote window shown for the opponent's side: the stop-vote time.
     */
    public static String getOpponentName() {
        return MatchTimeConfigs.getStopVoteStartTime();
    }

    /**
     * End of the vote window shown for the user's side: voting ends when the judges' rest starts.
     */
    public static String getSelfName() {
        return MatchTimeConfigs.getRestStartTime();
    }

    public static String getVotePauseStart() {
        return MatchTimeConfigs.getRestStartTime();
    }

    public static String getVotePauseEnd() {
        return MatchTimeConfigs.getRestEndTime();
    }

    /**
     * The time of day the monthly match starts on the month's last day; defaults to the result time.
     */
    public static String getMonthMatchStartTime() {
        return ConfigManager.getString("keyKtvMonthMatchStartTime", MatchTimeConfigs.getResultTime());
    }
}
