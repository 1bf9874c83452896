/*
 * Opens the theme song screen directly from onParams when kanchangparams holds a positive theme
 * id. onMatched does nothing.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.song.activity.ThemeSongFragment;

import java.util.Map;

public class ThemeSongRoute extends KanchangRuleHandler {
    private int themeId = 0;

    public ThemeSongRoute() {
        super(2005);
    }

    @Override
    protected void onParams(Map<String, String> map) {
        try {
            themeId = Integer.valueOf(map.get("kanchangparams"));
        } catch (Exception e) {
            themeId = 0;
            // Returning here skips scheduleReport, so a missing or non-numeric id never launches a
            // screen.
            return;
        }

        scheduleReport();
    }

    @Override
    protected void onMatched() {
    }

    private void scheduleReport() {
        // Non-positive ids, such as 0, launch nothing.
        if(themeId > 0) {
            FragmentLauncher.startFragment(ThemeSongFragment.class, ThemeSongFragment.newArguments(themeId));
        }
    }
}
