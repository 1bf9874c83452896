/*
 * Opens the song-invite page for a player. apply parses playerId when the map is non-null, and
 * onMatched calls InviteSongHelper.openInvitePage only for an id above 0.
 */
package com.zaltatro.ktv.android.app.enter;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;

import java.util.Map;

/**
 * 邀唱接口
 */

public class InviteSongEnterLogic extends TypeRule {
    @Override
    protected void apply(Map<String, String> map) {
        // A null map leaves playerId at its previous value.
        if (map != null) {
            playerId = StringUtils.parseInt(map.get("playerId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        if (playerId > 0) {
            InviteSongHelper.openInvitePage(playerId, "");
        }
    }

    private int playerId = 0;

    public InviteSongEnterLogic() {
        super("6");
    }
}
