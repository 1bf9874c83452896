/*
 * Shows the judges main screen without arguments on every matched link. No link parameters are
 * read.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;

import java.util.Map;

public class JudgesRoute extends KanchangRuleHandler {
    public JudgesRoute() {
        super(2017);
    }

    @Override
    protected void onParams(Map<String, String> map) {

    }

    @Override
    protected void onMatched() {
        FragmentLauncher.showFragment(JudgesMainFragment.class, null);
    }
}
