package com.zaltatro.ktv.android.match.helper;

/**
 * The time of day ("HH:mm") when the judges' results come out.
 */
public class JudgeTimeHelper {

    public static String getJudgeTime() {
        return MatchTimeConfigs.getResultTime();
    }
}
