/*
 * Opens the invite-song center with no arguments whenever the link matches; apply ignores the
 * parameters.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.invitesong.InviteSongMainFragment;

import java.util.Map;

/**
 * @功能描述:约唱中心
 **/
public class InviteSongLink extends KanchangIdRule{
    public InviteSongLink() {
        super(2010);
    }
    @Override
    protected void apply(Map<String, String> params) {
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(InviteSongMainFragment.class, null);
    }
}
