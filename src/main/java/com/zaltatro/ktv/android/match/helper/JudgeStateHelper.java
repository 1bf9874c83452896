package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * Keeps the judge switches of the last competition config (canvass, level, mystery gift, masked
 * singer, original opus) and whether the judge badge was shown. Values survive restarts.
 */
public class JudgeStateHelper {

    private static final String PREF_NAME = "JudgeStatePreference";
    private static JudgeStateHelper instance;

    private final SharedPreferences preferences;

    public static synchronized JudgeStateHelper getInstance() {
        if (instance == null) {
            instance = new JudgeStateHelper(KGCommonApplication.getContext());
        }
        return instance;
    }

    private JudgeStateHelper(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setJudgeCanvassSwitch(int canvassSwitch) {
        preferences.edit().putInt("judge_canvass_switch", canvassSwitch).apply();
    }

    /**
     * 1 when the canvass is on: the share dialog then shows the canvass tab.
     */
    public int getJudgeMode() {
        return preferences.getInt("judge_canvass_switch", 0);
    }

    public void setJudgeLevelSwitch(int levelSwitch) {
        preferences.edit().putInt("judge_level_switch", levelSwitch).apply();
    }

    /**
     * 0 counts the first player's selections as judge votes; otherwise the judge number is shown.
     * Follows the judge level switch.
     */
    public int getVoteSource() {
        return preferences.getInt("judge_level_switch", 0);
    }

    public void setMysteryGift(String mysteryGift) {
        preferences.edit().putString("judge_mystery_gift", mysteryGift).apply();
    }

    public String getMysteryGift() {
        return preferences.getString("judge_mystery_gift", null);
    }

    public void setMaskedSingerSwitch(int maskedSingerSwitch) {
        preferences.edit().putInt("masked_singer_switch", maskedSingerSwitch).apply();
    }

    public int getMaskedSingerSwitch() {
        return preferences.getInt("masked_singer_switch", 0);
    }

    public void setOriginalOpusSwitch(int originalOpusSwitch) {
        preferences.edit().putInt("original_opus_switch", originalOpusSwitch).apply();
    }

    /**
     * 1 when a recording judged as not really sung is reported and the user is told.
     */
    public int getSingMode() {
        return preferences.getInt("original_opus_switch", 0);
    }

    public void setOriginalOpusVolumeNum(int volumeNum) {
        preferences.edit().putInt("original_opus_volume_num", volumeNum).apply();
    }

    /**
     * The volume threshold sent with a not-really-sung report.
     */
    public int getReportParam() {
        return preferences.getInt("original_opus_volume_num", 0);
    }

    public boolean hasShownJudgeBadge() {
        return preferences.getBoolean("judge_badge_shown", false);
    }

    public void markBadgeShown() {
        preferences.edit().putBoolean("judge_badge_shown", true).apply();
    }
}
