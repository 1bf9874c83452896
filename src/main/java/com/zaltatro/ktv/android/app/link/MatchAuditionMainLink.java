/*
 * Launches the match audition main page with no arguments each time the link matches; apply
 * ignores its parameters.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.audition.fragment.MatchAuditionMainFragment;

import java.util.Map;

/**
 * 比赛海选
 */
public class MatchAuditionMainLink extends KanchangIdRule {

    public MatchAuditionMainLink() {
        super(2025);
    }

    @Override
    protected void apply(Map<String, String> params) {
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(MatchAuditionMainFragment.class, null);
    }
}
