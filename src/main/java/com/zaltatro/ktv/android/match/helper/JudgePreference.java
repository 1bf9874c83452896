/*
 * Keeps the judge screens' small persistent flags and values in one named preference store,
 * reached through a singleton that is created lazily. Each reader has a writer on the same literal
 * key, so renaming a key in only one of them makes the reader silently return its default. Many
 * keys have a match or user id appended directly, which gives one entry per id. Readers fall back
 * to null, false, 0 or 1 when nothing was stored. The mask download entry carries a day prefix
 * that its reader strips only on the same day.
 */
package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.common.preferences.BasePreferences;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.TimeFormat;

import java.io.File;
import java.util.Date;

public class JudgePreference
        extends BasePreferences {

    /**
     * The only object of this class; because the constructor is private, getInstance is the one
     * place it is made, so methods calling through instance rather than this reach the same store.
     */
    private static JudgePreference instance;
    private static String preferenceName = "JudgesPreference";

    private JudgePreference(String pref) {
        super(pref);
    }

    /**
     * Creates the store on the first call and hands back that same object on every later call.
     */
    public static JudgePreference getInstance() {
        if (instance == null) {
            instance = new JudgePreference(preferenceName);
        }
        return instance;
    }

    /**
     * 上次进入评委页红点出现的时间
     */
    public String getRedPointTime(int matchId) {
        // The id is appended with no separator, so match 12 reads key judges_red_point_time12;
        // null means no time was saved for that match.
        return instance.getString("judges_red_point_time" + matchId, null);
    }

    public void setRedPointTime(int matchId, String time) {
        instance.putString("judges_red_point_time" + matchId, time);
    }

    /**
     * 评委页是否有红点
     */
    public boolean hasRedPoint(int matchId) {
        return instance.getBoolean("judges_have_red_point" + matchId, false);
    }

    public void setHasRedPoint(int matchId, boolean hasRedPoint) {
        instance.putBoolean("judges_have_red_point" + matchId, hasRedPoint);
    }

    /**
     * 听歌提示是否显示过了
     */
    public boolean isListenTipsShown() {
        return instance.getBoolean("listen_tips", false);
    }

    public void markListenTipsShown() {
        instance.putBoolean("listen_tips", true);
    }

    /**
     * 当天是否显示过listen Tip
     */
    public boolean isListenTipsShownToday(String todayDateStr) {
        boolean isShown = false;
        String lastTimeShow = instance.getString("listen_tips_day", null);
        // A missing or empty stored value counts as not shown; otherwise the stored day must equal
        // todayDateStr character for character, so callers must use the same format they passed to
        // setListenTipsDay.
        if (!StringUtils.isEmpty(lastTimeShow)) {
            isShown = lastTimeShow.equals(todayDateStr);
        }

        return isShown;
    }

    public void setListenTipsDay(String todayDateStr) {
        instance.putString("listen_tips_day", todayDateStr);
    }

    public String getResultDialogShow(int matchId) {
        return instance.getString("judge_result_dialog_show" + matchId, null);
    }

    public String getMaskDownloadPath(long curTime) {
        String value = instance.getString("judge_mask_download", null);
        if (value != null) {
            String date = TimeFormat.formatDate(new Date(curTime), "yyyy-MM-dd");
            // Only a prefix built from curTime's own day is removed, so a value saved on that day
            // comes back as the bare path, while one saved on another day keeps its old prefix.
            // String.replace removes every occurrence of that prefix, not just the leading one.
            value = value.replace(date + File.pathSeparator, "");
        }

        return value;
    }

    public void setMaskDownload(long curTime, String value) {
        // Prefixes the value with curTime's day and File.pathSeparator (a colon on Android), so
        // getMaskDownloadPath can tell same-day entries from older ones.
        String date = TimeFormat.formatDate(new Date(curTime), "yyyy-MM-dd");
        instance.putString("judge_mask_download", date + File.pathSeparator + value);
    }

    /**
     * 获得保存的评委页结果
     */
    public String getJudgeResultValue(int matchId) {
        return instance.getString("judge_result_value" + matchId, null);
    }

    public void setJudgeResultValue(int matchId, String value) {
        instance.putString("judge_result_value" + matchId, value);
    }

    /**
     * 删除保存的评委页结果
     */
    public void removeJudgeResultValue(int matchId) {
        // Deletes the entry, so getJudgeResultValue for that match returns null again.
        instance.remove("judge_result_value" + matchId);
    }

    /**
     * 将评委页切换演出的提示记为已经显示过了
     */
    public void markSwitchPlayTipsShown() {
        instance.putBoolean("judge_switch_play_tips", true);
    }

    /**
     * 评委页切换演出的提示是否显示过了
     */
    public boolean isSwitchPlayTipsShown() {
        return instance.getBoolean("judge_switch_play_tips", false);
    }

    /**
     * 记录是否有私信
     */
    public void markPrivateLetterSent(int matchId) {
        instance.putBoolean("have_pri_lett_" + matchId, true);
    }

    /**
     * 清空私信记录
     */
    public void clearPrivateLetter(int matchId) {
        // Removing the key instead of writing false makes hasPrivateLetter fall back to its false
        // default.
        instance.remove("have_pri_lett_" + matchId);
    }

    public boolean hasPrivateLetter(int matchId) {
        return instance.getBoolean("have_pri_lett_" + matchId, false);
    }

    /**
     * 退出弹窗上次显示的时间
     */
    public void setExitDialogLastTime(long showTime) {
        instance.putLong("judge_exit_dialog_show_last_time", showTime);
    }

    /**
     * 获得退出弹窗上次显示的时间
     */
    public long getExitDialogLastTime() {
        // 0 means no time was ever recorded.
        return instance.getLong("judge_exit_dialog_show_last_time", 0L);
    }

    /**
     * 拉票开关
     */
    public int getCanvassSwitch() {
        // Defaults to 1 when nothing was saved, as the level and masked-singer switches also do.
        return instance.getInt("kevJudgeCanvassSwitch", 1);
    }

    public void setCanvassSwitch(int canvassSwitch) {
        instance.putInt("kevJudgeCanvassSwitch", canvassSwitch);
    }

    /**
     * 等级分享是否显示过引导了
     */
    public boolean isLevelShareGuideShown() {
        return instance.getBoolean("judge_level_go_share_show_guide", false);
    }

    /**
     * 标记等级分享显示了引导
     */
    public void markLevelShareGuideShown() {
        instance.putBoolean("judge_level_go_share_show_guide", true);
    }

    /**
     * K歌卡仓库的引导是否显示过了
     */
    public boolean isKCardGuideShown() {
        return instance.getBoolean("k_card_in_warehouse_show_guide", false);
    }

    /**
     * 标记K歌卡仓库的引导显示过了
     */
    public void markKCardGuideShown() {
        instance.putBoolean("k_card_in_warehouse_show_guide", true);
    }

    /**
     * 等级引导是否显示过了
     */
    public boolean isLevelGuideShown() {
        return instance.getBoolean("judge_level_guide_show_guide", false);
    }

    /**
     * 标记等级引导已经显示过了
     */
    public void markLevelGuideShown() {
        instance.putBoolean("judge_level_guide_show_guide", true);
    }

    /**
     * 等级开关
     */
    public int getLevelSwitch() {
        return instance.getInt("ktvjudgeLevelSwitch", 1);
    }

    /**
     * 设置等级开关的状态
     */
    public void setLevelSwitch(int levelSwitch) {
        instance.putInt("ktvjudgeLevelSwitch", levelSwitch);
    }

    /**
     * 神秘礼物线索配置
     */
    public String getMysteryGiftConfig() {
        return instance.getString("clue_mysterygift_config", null);
    }

    public void setMysteryGiftConfig(String massages) {
        instance.putString("clue_mysterygift_config", massages);
    }

    /**
     * 线索是否显示过点击提示
     */
    public boolean isClueClickTipShown(int matchId) {
        // Per-match flag: marking match 3 leaves the tip unshown for every other match.
        return instance.getBoolean("clue_click_tips_show" + matchId, false);
    }

    /**
     * 将线索的点击提示标记为显示过
     */
    public void markClueClickTipShown(int matchId) {
        instance.putBoolean("clue_click_tips_show" + matchId, true);
    }

    /**
     * 猜歌手功能开关
     */
    public int getMaskedSingerSwitch() {
        return instance.getInt("ktvMaskedSingerSwitch", 1);
    }

    public void setMaskedSingerSwitch(int maskedSingerSwitch) {
        instance.putInt("ktvMaskedSingerSwitch", maskedSingerSwitch);
    }

    /**
     * 猜歌手的引导是否显示过了
     */
    public boolean isMaskedSingerGuideShown() {
        return instance.getBoolean("masked_singer_guide_clue_show", false);
    }

    /**
     * 将猜歌手的引导标记为显示过了
     */
    public void markMaskedSingerGuideShown() {
        instance.putBoolean("masked_singer_guide_clue_show", true);
    }

    public boolean isGiveClueTipShown(int matchId) {
        return instance.getBoolean("give_clue_show_tips" + matchId, false);
    }

    public void markGiveClueTipShown(int matchId) {
        instance.putBoolean("give_clue_show_tips" + matchId, true);
    }

    /**
     * Whether the tip on checking scores was closed.
     */
    public boolean isCheckScoreTipHidden() {
        return instance.getBoolean("judge_check_score_tip_hidden", false);
    }

    public void hideCheckScoreTip() {
        instance.putBoolean("judge_check_score_tip_hidden", true);
    }

    /**
     * The judge type kept for the user; 0 when none was kept.
     */
    public int getJudgeType() {
        return instance.getInt("judge_type", 0);
    }

    /**
     * Whether the user turned off the tip shown before sending a clue card to a friend.
     */
    public boolean isShareTipDisabled(int userId) {
        // Keyed per user id, so each user id keeps its own flag in the shared store.
        return instance.getBoolean("judge_clue_share_tip_disabled" + userId, false);
    }

    public void disableShareTip(int userId) {
        instance.putBoolean("judge_clue_share_tip_disabled" + userId, true);
    }
}
