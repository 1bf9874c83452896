/*
 * Handles kanchangid 2009 by starting the friends' feed page with a null Bundle, the same page
 * that link type "21" opens.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.dynamic.FriendDynamicListFragment;

import java.util.Map;

/**
 * Opens the friends' feed; no parameters are read.
 */
public class FeedRoute extends KanchangRuleHandler {
    public FeedRoute() {
        super(2009);
    }

    /**
     * Nothing in the link is used, so any parameters it carries are ignored.
     */
    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(FriendDynamicListFragment.class, null);
    }
}
