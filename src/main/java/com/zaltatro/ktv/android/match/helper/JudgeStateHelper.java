package com.zaltatro.ktv.android.match.helper;

/**
 * The judge switches of the last competition config (canvass, level, mystery gift, masked singer,
 * original opus) and whether the judge badge was shown, as the match pages read them. They are
 * kept in the judges' preferences, so both config loaders share them.
 */
public class JudgeStateHelper {

    private static JudgeStateHelper instance;

    public static synchronized JudgeStateHelper getInstance() {
        if (instance == null) {
            instance = new JudgeStateHelper();
        }
        return instance;
    }

    private JudgeStateHelper() {
    }

    private static JudgesPreferences prefs() {
        return JudgesPreferences.getInstance();
    }

    public void setJudgeCanvassSwitch(int canvassSwitch) {
        prefs().setCanvassSwitch(canvassSwitch);
    }

    /**
     * 1 when the canvass is on: the share dialog then shows the canvass tab.
     */
    public int getJudgeMode() {
        return prefs().getCanvassSwitch();
    }

    public void setJudgeLevelSwitch(int levelSwitch) {
        prefs().setLevelSwitch(levelSwitch);
    }

    /**
     * 0 counts the first player's selections as judge votes; otherwise the judge number is shown.
     * Follows the judge level switch.
     */
    public int getVoteSource() {
        return prefs().getLevelSwitch();
    }

    public void setMysteryGift(String mysteryGift) {
        prefs().setMysteryGiftConfig(mysteryGift);
    }

    public void setMaskedSingerSwitch(int maskedSingerSwitch) {
        prefs().setMaskedSingerSwitch(maskedSingerSwitch);
    }

    public int getMaskedSingerSwitch() {
        return prefs().getMaskedSingerSwitch();
    }

    public void setOriginalOpusSwitch(int originalOpusSwitch) {
        prefs().setOriginalOpusSwitch(originalOpusSwitch);
    }

    /**
     * 1 when a recording judged as not really sung is reported and the user is told.
     */
    public int getSingMode() {
        return prefs().getOriginalOpusSwitch();
    }

    public void setOriginalOpusVolumeNum(int volumeNum) {
        prefs().setOriginalOpusVolume(volumeNum);
    }

    /**
     * The volume threshold sent with a not-really-sung report.
     */
    public int getReportParam() {
        return prefs().getOriginalOpusVolume();
    }

    public boolean hasShownJudgeBadge() {
        return prefs().isJudgeBadgeShown();
    }

    public void markBadgeShown() {
        prefs().setJudgeBadgeShown();
    }
}
