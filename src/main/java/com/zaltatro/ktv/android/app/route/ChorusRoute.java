/*
 * Opens one of two chorus screens chosen by the link's subPageId. Any other id does nothing.
 */
package com.zaltatro.ktv.android.app.route;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;
import com.zaltatro.ktv.android.song.activity.ChorusMineFragment;

import java.util.Map;

public class ChorusRoute extends KanchangRuleHandler {
    private int subPageId;

    public ChorusRoute() {
        super(2015);
    }

    @Override
    protected void onParams(Map<String, String> map) {
        // A null map, a missing key or a non-numeric value all end in the catch. That leaves
        // subPageId at 0, which matches neither branch in onMatched.
        try {
            subPageId = Integer.valueOf(map.get("subPageId"));
        } catch (Exception e) {
            subPageId = 0;
        }
    }

    @Override
    protected void onMatched() {
        // 201501 shows the chorus main screen on its first tab. 201502 starts ChorusMineFragment
        // without arguments.
        if(subPageId == 201501) {
            Bundle bundle = new Bundle();
            bundle.putInt(KtvIntent.KEY_TAB_INDEX, 0);
            FragmentLauncher.showFragment(ChorusMainFragment.class, bundle);
        } else if(subPageId == 201502) {
            FragmentLauncher.startFragment(ChorusMineFragment.class, null);
        }
    }
}
