package com.zaltatro.ktv.android.match.helper;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.match.activity.MatchRankFragment;
import com.zaltatro.ktv.android.match.activity.MvpDayListFragment;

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
     * Opens the day MVP list (it has a single list, so the tab is not used).
     */
    public static void show(Context context, int tab, Bundle args) {
        FragmentLauncher.startFragment(MvpDayListFragment.class, args);
    }

    /**
     * Opens the general ranking list on the given tab.
     */
    public static void startListFragment(Context context, int tab, Bundle args) {
        Bundle bundle = args != null ? args : new Bundle();
        bundle.putInt("ktvSwipeTabCurrentIndex", tab);
        FragmentLauncher.startFragment(MatchRankFragment.class, bundle);
    }

    public static void setContentText(Context context, TextView textView, String content) {
        LinkTextHelper.setLinkText(context, textView, content);
    }

    /**
     * Counts of ten thousand and more are shown in units of 万 with one decimal (12345 gives 1.2万).
     */
    public static String formatCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        int tenths = count / 1000;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "万";
        }
        return (tenths / 10) + "." + (tenths % 10) + "万";
    }

    public static int getJudgeMedalIcon(int judgeMedal) {
        return JudgeMedalHelper.getMedalIconResId(judgeMedal);
    }
}
