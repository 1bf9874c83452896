/*
 * Handles rule type "29" by starting a PK battle through ProfileNavigator with the invitePkId and
 * invitePlayerId parameters.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;

import java.util.Map;

public class PkInviteLogic extends TypeRuleHandler {
    private long invitePlayerId;
    private long invitePkId;

    public PkInviteLogic() {
        super("29");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        // Both ids are reset to 0 on each call before reading, so a key missing from this map
        // never reuses the value from an earlier match.
        this.invitePlayerId = 0L;
        this.invitePkId = 0L;
        if (map != null && map.containsKey("invitePlayerId")) {
            this.invitePlayerId = StringUtils.parseLong(map.get("invitePlayerId"), 0L);
        }
        if (map != null && map.containsKey("invitePkId")) {
            this.invitePkId = StringUtils.parseLong(map.get("invitePkId"), 0L);
        }
    }

    @Override
    protected void onMatched() {
        if (LogUtils.isEnabled()) {
            LogUtils.log("dev KingPkBattleLogic invitePlayerId:" + this.invitePlayerId);
        }
        // The call is made even when both ids are 0. The final 1 is passed unchanged.
        ProfileNavigator.startPkBattle(KGCommonApplication.getContext(), this.invitePkId, this.invitePlayerId, 1);
    }
}
