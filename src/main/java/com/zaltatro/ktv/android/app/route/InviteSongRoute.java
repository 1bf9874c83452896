/*
 * Starts the invite-song main screen with no arguments whenever a link matches. The link's
 * parameters are not read, so onParams is empty.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.invitesong.InviteSongMainFragment;

import java.util.Map;

public class InviteSongRoute extends KanchangRuleHandler {

    public InviteSongRoute() {
        super(2010);
    }


    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(InviteSongMainFragment.class, null);

    }

    @Override
    protected void onParams(Map<String, String> map) {}
}
