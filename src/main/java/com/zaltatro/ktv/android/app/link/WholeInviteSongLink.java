/*
 * Launches the full invite-song list page with no arguments whenever the link matches; apply
 * ignores its parameters.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.findfriend.WholeInviteSongFragment;

import java.util.Map;

/**
 * @功能描述:打开全部约唱页面
 **/
public class WholeInviteSongLink extends KanchangIdRule{
    public WholeInviteSongLink() {
        super(2011);
    }
    @Override
    protected void apply(Map<String, String> params) {
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(WholeInviteSongFragment.class, null);
    }
}
