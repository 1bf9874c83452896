/*
 * Starts MatchAuditionMainFragment with no arguments when matched; apply ignores the map, so no
 * route parameter changes the page.
 */
package com.zaltatro.ktv.android.app.enter;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.audition.fragment.MatchAuditionMainFragment;

import java.util.Map;

public class MatchAuditionEnterLogic extends TypeRule {


    public MatchAuditionEnterLogic() {
        super("18");
    }


    @Override
    protected void apply(Map<String, String> map) {


    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(MatchAuditionMainFragment.class, null);
    }

}
