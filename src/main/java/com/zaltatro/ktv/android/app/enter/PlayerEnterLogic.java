/*
 * Opens a player's personal zone. apply parses the lowercase playerid key with a 0 fallback, and
 * onMatched calls ZoneNavigator.openZone only for an id above 0.
 */
package com.zaltatro.ktv.android.app.enter;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;

import java.util.Map;

/**
 * 进入个人中心
 */
public class PlayerEnterLogic extends TypeRule {
    private int playerId = 0;

    public PlayerEnterLogic() {
        super("2");
    }

    @Override
    protected void apply(Map<String, String> map) {
        playerId = StringUtils.parseInt(map.get("playerid"), 0);
    }

    @Override
    protected void onMatched() {
        if (playerId > 0) {
            ZoneNavigator.openZone(playerId);
        }
    }
}
