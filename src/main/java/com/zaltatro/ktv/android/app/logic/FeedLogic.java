/*
 * Handles link type "21": nothing is read from the link, and the friends' feed page is started
 * with no arguments.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.dynamic.FriendDynamicListFragment;

import java.util.Map;

/**
 * Opens the friends' feed; the link carries no parameters.
 */
public class FeedLogic extends TypeRuleHandler {
    public FeedLogic() {
        super("21");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        // A null Bundle is passed, so nothing from the link reaches the page; the kanchangid 2009
        // route opens the same page.
        FragmentLauncher.startFragment(FriendDynamicListFragment.class, null);
    }
}
