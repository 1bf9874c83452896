/*
 * Handles rule type "8" by starting MatchMainFragment with no arguments. The map passed to
 * onParams is ignored.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;

import java.util.Map;

public class MatchMainLogic extends TypeRuleHandler {
    public MatchMainLogic() {
        super("8");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(MatchMainFragment.class, null);
    }
}
