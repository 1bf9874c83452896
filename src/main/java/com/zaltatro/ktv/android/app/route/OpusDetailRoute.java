/*
 * Opens the profile for the numeric id in the link's kanchangparams value.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;

import java.util.Map;

public class OpusDetailRoute extends KanchangRuleHandler {
    private long kanchangId3 = 0;

    public OpusDetailRoute() {
        super(2002);
    }

    @Override
    protected void onParams(Map<String, String> map) {
        // A null map, a missing key or a non-numeric value lands in the catch and leaves 0, so
        // onMatched opens nothing.
        try {
            kanchangId3 = Long.valueOf(map.get("kanchangparams"));
        } catch (Exception e) {
            kanchangId3 = 0;
        }
    }

    @Override
    protected void onMatched() {
        if (kanchangId3 > 0) {
            ProfileNavigator.openProfile(kanchangId3);
        }
    }
}
