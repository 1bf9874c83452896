package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;


/**
 * The masked-singer (judge mask) switch from the competition config, and the small entry points
 * that go with it: the day MVP and ranking lists, judge invite texts, counts and judge medals.
 */
public class JudgeMaskPicker {

    /**
     * True while the masked-singer round is on (switch 1): the judge entry is locked then.
     */
    public static boolean isUnlocked() {
        return JudgeStateHelper.getInstance().getMaskedSingerSwitch() == 1;
    }

    /**
     * True when the judge canvass is on, so the vote states are shown.
     */
    public static boolean isEnabled() {
        return JudgeStateHelper.getInstance().getJudgeMode() == 1;
    }

    /**
     * Opens the match ranking on the given tab (the day MVP list is one of its tabs).
     */
    public static void show(Context context, int tab, Bundle args) {
        JudgeUtils.openList(context, tab, args);
    }

    /**
     * Opens the general ranking list on the given tab.
     */
    public static void startListFragment(Context context, int tab, Bundle args) {
        JudgeUtils.openList(context, tab, args);
    }

    public static void setContentText(Context context, TextView textView, String content) {
        JudgeUtils.setContentText(context, textView, content);
    }

    /**
     * Counts of ten thousand and more in units of 万 (12345 gives 1.2万); see JudgeUtils.
     */
    public static String formatCount(int count) {
        return JudgeUtils.formatCount(count);
    }

    public static int getJudgeMedalIcon(int judgeMedal) {
        return JudgeMedalHelper.getMedalIconResId(judgeMedal);
    }
}
