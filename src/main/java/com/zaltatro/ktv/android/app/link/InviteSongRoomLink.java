/*
 * Opens the invite page for one target id taken from kanchangparams, and does nothing when no
 * positive id was parsed.
 */
package com.zaltatro.ktv.android.app.link;

import android.text.TextUtils;

import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.invitesong.dialog.InviteSongHelper;

import java.util.Map;

/**
 * @功能描述:打开约唱邀请
 **/
public class InviteSongRoomLink extends KanchangIdRule{

    private int targetId = 0;
    public InviteSongRoomLink()
    {
        super(2013);
    }

    @Override
    protected void apply(Map<String, String> params) {
        // Reset first so that a failed or empty parse never reuses the previous link's target.
        targetId = 0;
        if(params!=null)
        {
            try {
                String kanchangparms = params.get("kanchangparams");
                // The emptiness check skips parsing for a missing or empty value, which leaves
                // targetId at 0 without going through the exception path.
                if(!TextUtils.isEmpty(kanchangparms)) {
                    targetId = Integer.valueOf(kanchangparms);
                }
            } catch (Exception e) {
                targetId = 0;
            }
        }
    }

    @Override
    protected void onMatched() {
        if(targetId>0) {
            InviteSongHelper.openInvitePage(targetId, "");
        }
    }
}
