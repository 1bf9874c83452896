package com.zaltatro.ktv.android.app.route;

import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;

import java.util.Map;

/**
 * Opens the zone of the player in kanchangparams; a missing or non-positive id opens nothing.
 */
public class ProfileRoute extends KanchangRuleHandler {
    private long playerId;

    public ProfileRoute() {
        super(2028);
    }

    @Override
    protected void onParams(Map<String, String> map) {
        try {
            playerId = Long.parseLong(map.get("kanchangparams"));
        } catch (Exception e) {
            playerId = 0;
        }
    }

    @Override
    protected void onMatched() {
        if (playerId > 0) {
            ProfileNavigator.openZone(playerId);
        }
    }
}
