/*
 * Shows the match judges main page through FragmentLauncher.showFragment with a null Bundle
 * whenever the link matches; apply ignores its parameters.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;

import java.util.Map;

/**
 * 比赛-评委主页
 */
public class JudgesMainLink extends KanchangIdRule {

    public JudgesMainLink() {
        super(2017);
    }

    @Override
    protected void apply(Map<String, String> params) {
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.showFragment(JudgesMainFragment.class, null);
    }
}
