/*
 * Starts the whole invite-song screen with no arguments on every matched link. The link's
 * parameters are ignored, and onParams is empty.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;

import java.util.Map;

public class WholeInviteSongRoute extends KanchangRuleHandler{

    public WholeInviteSongRoute() {
        super(2011);
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(WholeInviteSongFragment.class, null);
    }

    @Override
    protected void onParams(Map<String, String> map) {}
}
