/*
 * Shows the match main screen on every matched link, ignoring the link's parameters.
 */
package com.zaltatro.ktv.android.app.route;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;

import java.util.Map;

public class MatchRoute extends KanchangRuleHandler {
    public MatchRoute() {
        super(2016);
    }

    @Override
    protected void onParams(Map<String, String> map) {

    }

    @Override
    protected void onMatched() {
        Bundle b = new Bundle();
        // Index 0 selects the first swipe tab of the screen.
        b.putInt("ktvSwipeTabCurrentIndex", 0);
        FragmentLauncher.showFragment(MatchMainFragment.class, b);
    }
}
