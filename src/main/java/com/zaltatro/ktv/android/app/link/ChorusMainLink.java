/*
 * Opens the chorus screen and chooses its starting tab from the numeric kanchangparams value read
 * in apply.
 */
package com.zaltatro.ktv.android.app.link;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;

import java.util.Map;

/**
 * 合唱
 */
public class ChorusMainLink extends KanchangIdRule {
    private int paramId;

    public ChorusMainLink() {
        super(2015);
    }

    @Override
    protected void apply(Map<String, String> params) {
        try {
            // A missing value makes Integer.valueOf throw NumberFormatException, and a null map
            // throws NullPointerException. Both land in the catch and give 0.
            paramId = Integer.valueOf(params.get("kanchangparams"));
        } catch (Exception e) {
            paramId = 0;
        }
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        // 201501 selects tab 0 and 201502 selects tab 1. Any other value, including 0, leaves the
        // tab key out of the Bundle.
        if (paramId == 201501) {
            bundle.putInt(KtvIntent.KEY_TAB_INDEX, 0);
        } else if (paramId == 201502) {
            bundle.putInt(KtvIntent.KEY_TAB_INDEX, 1);
        }
        FragmentLauncher.showFragment(ChorusMainFragment.class, bundle);
    }
}
