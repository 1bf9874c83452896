/*
 * A lazily created singleton over BasePreferences, stored under the name JudgesPreference, that
 * holds flags and values for the judging features. It keeps red points, result dialogs and result
 * values per id, one-time guide and tip flags, feature switches with defaults, and a mask download
 * record stamped with its day. Every accessor reads or writes through the static instance, which
 * exists once getInstance has run, as it has for any call made through it. Keys with an id suffix
 * keep one entry per id, so id 42 uses judges_red_point_time42.
 */
package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.DateUtil;

import java.io.File;
import java.util.Date;

public class JudgesPreferences extends com.zaltatro.common.preferences.BasePreferences {
    private static String prefName = "JudgesPreference";
    private static JudgesPreferences instance;

    /**
     * The first call creates the instance, and later calls return the same object.
     */
    public static JudgesPreferences getInstance() {
        if (instance == null) {
            instance = new JudgesPreferences(prefName);
        }

        return instance;
    }

    private JudgesPreferences(String name) {
        super(name);
    }

    /**
     * Returns null when nothing was stored for this id.
     */
    public String getRedPointTime(long id) {
        return instance.getString("judges_red_point_time" + id, (String) null);
    }

    public void setRedPointTime(long id, String time) {
        instance.putString("judges_red_point_time" + id, time);
    }

    /**
     * False until setHasRedPoint stores true for this id.
     */
    public boolean hasRedPoint(long id) {
        return instance.getBoolean("judges_have_red_point" + id, false);
    }

    public void setHasRedPoint(long id, boolean hasRedPoint) {
        instance.putBoolean("judges_have_red_point" + id, hasRedPoint);
    }

    public boolean isListenTipsShown() {
        return instance.getBoolean("listen_tips", false);
    }

    public void setListenTipsShown() {
        instance.putBoolean("listen_tips", true);
    }

    /**
     * True only when a non-empty day was stored and equals the given string exactly, so callers
     * must pass days in the same format they saved.
     */
    public boolean isListenTipsDay(String day) {
        String savedDay = instance.getString("listen_tips_day", (String) null);
        if (!StringUtils.isEmpty(savedDay) && savedDay.equals(day)) {
            return true;
        } else {
            return false;
        }
    }

    public void setListenTipsDay(String day) {
        instance.putString("listen_tips_day", day);
    }

    public String getResultDialogShow(long id) {
        return instance.getString("judge_result_dialog_show" + id, (String) null);
    }

    public void setResultDialogShow(long id, String date) {
        instance.putString("judge_result_dialog_show" + id, date);
    }

    /**
     * setMaskDownload stores the day, then File.pathSeparator (":" on Android), then the value.
     * Reading with a time on the same day strips that prefix and returns the value; on any other
     * day the prefix does not match and the full stamped string comes back. A value v saved on day
     * D reads as v on D and as D:v later. Returns null when never set.
     */
    public String getMaskDownload(long time) {
        String value = instance.getString("judge_mask_download", (String) null);
        if (value != null) {
            String datePrefix = DateUtil.formatDate(new Date(time), "yyyy-MM-dd") + File.pathSeparator;
            value = value.replace(datePrefix, "");
        }

        return value;
    }

    public void setMaskDownload(long time, String value) {
        String date = DateUtil.formatDate(new Date(time), "yyyy-MM-dd");
        instance.putString("judge_mask_download", date + File.pathSeparator + value);
    }

    public String getResultValue(long id) {
        return instance.getString("judge_result_value" + id, (String) null);
    }

    public void setResultValue(long id, String value) {
        instance.putString("judge_result_value" + id, value);
    }

    /**
     * Removes the key, so getResultValue returns null again.
     */
    public void removeResultValue(long id) {
        instance.remove("judge_result_value" + id);
    }

    public void setSwitchPlayTipsShown() {
        instance.putBoolean("judge_switch_play_tips", true);
    }

    public boolean isSwitchPlayTipsShown() {
        return instance.getBoolean("judge_switch_play_tips", false);
    }

    /**
     * Stores only true; removing the key is the way back to false.
     */
    public void setHasPrivateLetter(int id) {
        instance.putBoolean("have_pri_lett_" + id, true);
    }

    public void removeHasPrivateLetter(int id) {
        instance.remove("have_pri_lett_" + id);
    }

    public boolean hasPrivateLetter(int id) {
        return instance.getBoolean("have_pri_lett_" + id, false);
    }

    public void setExitDialogLastShowTime(long time) {
        instance.putLong("judge_exit_dialog_show_last_time", time);
    }

    /**
     * Returns 0 when the dialog was never recorded.
     */
    public long getExitDialogLastShowTime() {
        return instance.getLong("judge_exit_dialog_show_last_time", 0L);
    }

    /**
     * Defaults to 1 when unset, as do the level and original opus switches; the masked singer
     * switch defaults to 0.
     */
    public int getCanvassSwitch() {
        return instance.getInt("kevJudgeCanvassSwitch", 1);
    }

    public void setCanvassSwitch(int value) {
        instance.putInt("kevJudgeCanvassSwitch", value);
    }

    public boolean isLevelShareGuideShown() {
        return instance.getBoolean("judge_level_go_share_show_guide", false);
    }

    public void setLevelShareGuideShown() {
        instance.putBoolean("judge_level_go_share_show_guide", true);
    }

    public boolean isKCardWarehouseGuideShown() {
        return instance.getBoolean("k_card_in_warehouse_show_guide", false);
    }

    public void setKCardWarehouseGuideShown() {
        instance.putBoolean("k_card_in_warehouse_show_guide", true);
    }

    public boolean isKCardGuideShown() {
        return instance.getBoolean("k_card_show_guide", false);
    }

    public void setKCardGuideShown() {
        instance.putBoolean("k_card_show_guide", true);
    }

    /** The mystery gift of the competition config, as JSON. */
    public String getMysteryGift() {
        // Returns an empty string rather than null when unset.
        return instance.getString("ktvJudgeMysteryGift", "");
    }

    public void setMysteryGift(String json) {
        instance.putString("ktvJudgeMysteryGift", json);
    }

    /** When the last daily vote summary was shown (ms). */
    public long getLastVoteSummaryTime() {
        return instance.getLong("ktvJudgeLastVoteSummaryTime", 0L);
    }

    public void setLastVoteSummaryTime(long time) {
        instance.putLong("ktvJudgeLastVoteSummaryTime", time);
    }

    public boolean isLevelGuideShown() {
        return instance.getBoolean("judge_level_guide_show_guide", false);
    }

    public void setLevelGuideShown() {
        instance.putBoolean("judge_level_guide_show_guide", true);
    }

    public int getLevelSwitch() {
        return instance.getInt("ktvjudgeLevelSwitch", 1);
    }

    public void setLevelSwitch(int value) {
        instance.putInt("ktvjudgeLevelSwitch", value);
    }

    public void setMysteryGiftConfig(String config) {
        instance.putString("clue_mysterygift_config", config);
    }

    public void setMaskedSingerSwitch(int value) {
        instance.putInt("ktvMaskedSingerSwitch", value);
    }

    public int getOriginalOpusSwitch() {
        return instance.getInt("kevOiginalOpusSwitch", 1);
    }

    public void setOriginalOpusSwitch(int value) {
        instance.putInt("kevOiginalOpusSwitch", value);
    }

    /**
     * Defaults to -4 when no volume was saved.
     */
    public int getOriginalOpusVolume() {
        return instance.getInt("ktvOriginalOpusvolumeNum", -4);
    }

    public void setOriginalOpusVolume(int value) {
        instance.putInt("ktvOriginalOpusvolumeNum", value);
    }

    /**
     * The same stored volume as {@link #getOriginalOpusVolume()}, under the name the recorder uses.
     */
    public int getOriginalOpusVolumeNum() {
        return getOriginalOpusVolume();
    }

    public int getMaskedSingerSwitch() {
        return instance.getInt("ktvMaskedSingerSwitch", 0);
    }

    public boolean isJudgeBadgeShown() {
        return instance.getBoolean("judge_badge_shown", false);
    }

    public void setJudgeBadgeShown() {
        instance.putBoolean("judge_badge_shown", true);
    }
}
