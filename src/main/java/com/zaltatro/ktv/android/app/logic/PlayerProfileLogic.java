/*
 * Handles rule type "2" by opening a player profile for the lowercase playerid parameter.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;

import java.util.Map;

public class PlayerProfileLogic extends TypeRuleHandler {
    private int playerId;

    public PlayerProfileLogic() {
        super("2");
        this.playerId = 0;
    }

    @Override
    protected void onParams(Map<String, String> map) {
        this.playerId = StringUtils.parseInt(map.get("playerid"), 0);
    }

    @Override
    protected void onMatched() {
        // Ids that parse to 0 or below open nothing.
        if (this.playerId > 0) {
            ProfileNavigator.startPlayerProfile(this.playerId);
        }
    }
}
