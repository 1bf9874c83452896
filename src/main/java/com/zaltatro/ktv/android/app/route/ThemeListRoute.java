/*
 * Starts the theme list screen without arguments on every matched link. onParams reads nothing.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.song.activity.ThemeListFragment;

import java.util.Map;

public class ThemeListRoute extends KanchangRuleHandler {
    public ThemeListRoute() {
        super(2004);
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(ThemeListFragment.class,null);
    }

    @Override
    protected void onParams(Map<String, String> map) {

    }
}
