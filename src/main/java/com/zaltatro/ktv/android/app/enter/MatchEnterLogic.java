/*
 * Starts MatchMainFragment with a null Bundle when matched; apply reads nothing from the map, so
 * every call opens the same page.
 */
package com.zaltatro.ktv.android.app.enter;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;

import java.util.Map;

public class MatchEnterLogic extends TypeRule {

    public MatchEnterLogic() {
        super("8");
    }


    @Override
    protected void apply(Map<String, String> map) {

    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(MatchMainFragment.class, null);
    }
}
