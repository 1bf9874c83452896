/*
 * Shows the match main page with a Bundle that sets ktvSwipeTabCurrentIndex to 0 whatever the link
 * parameters are, since apply does not read them.
 */
package com.zaltatro.ktv.android.app.link;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;

import java.util.Map;

/**
 * 比赛
 */
public class MatchMainLink extends KanchangIdRule {

    public MatchMainLink() {
        super(2016);
    }

    @Override
    protected void apply(Map<String, String> params) {
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        bundle.putInt("ktvSwipeTabCurrentIndex", 0);
        FragmentLauncher.showFragment(MatchMainFragment.class, bundle);
    }
}
