/*
 * Handles rule type "6" by launching the invite-song flow for the playerId parameter, passing "5"
 * as the second argument.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.invitesong.dispatch.InviteSongLauncher;

import java.util.Map;

public class InviteSongLogic extends TypeRuleHandler {
    private long playerId;

    public InviteSongLogic() {
        super("6");
        this.playerId = 0L;
    }

    @Override
    protected void onParams(Map<String, String> map) {
        if (map != null) {
            // With a null map the id keeps its earlier value; the constructor starts it at 0.
            this.playerId = StringUtils.parseInt(map.get("playerId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        // Ids of 0 or below launch nothing.
        if (this.playerId > 0) {
            InviteSongLauncher.openInviteSong(this.playerId, "5");
        }
    }
}
