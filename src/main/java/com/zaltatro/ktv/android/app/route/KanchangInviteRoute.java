/*
 * Opens the invite-song flow for the id in the link's kanchangparams value. Nothing happens when
 * that id is absent or not positive.
 */
package com.zaltatro.ktv.android.app.route;

import android.text.TextUtils;

import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.invitesong.dispatch.InviteSongLauncher;

import java.util.Map;

public class KanchangInviteRoute extends KanchangRuleHandler{

    private long kanchangId2 = 0;

    public KanchangInviteRoute() {
        super(2013);
    }


    @Override
    protected void onParams(Map<String, String> map) {
        // Resetting first means a null map, an empty value or a parse failure all leave 0, which
        // onMatched treats as no target.
        kanchangId2 = 0;
        try {
            if (map != null) {
                String str = map.get("kanchangparams");
                if (TextUtils.isEmpty(str) == false)
                    kanchangId2 = Long.valueOf(str);
            }
        } catch (Exception e) {
            kanchangId2 = 0;
        }
    }

    @Override
    protected void onMatched() {
        if (kanchangId2 > 0) {
            InviteSongLauncher.openInviteSong(kanchangId2, "5");
        }
    }
}
