/*
 * Handles rule type "26" by asking ProfileNavigator to start the fragment named "SongMainFragment"
 * with no arguments. Parameters are ignored.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;

import java.util.Map;

public class SongMainLogic extends TypeRuleHandler {
    public SongMainLogic() {
        super("26");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        ProfileNavigator.startFragmentByName("SongMainFragment", null);
    }
}
