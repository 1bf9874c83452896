/*
 * Handles rule type "5" by opening a share activity web page built from the channelId parameter.
 */
package com.zaltatro.ktv.android.app.logic;

import android.text.TextUtils;

import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;

import java.util.Map;

public class ShareActivityLogic extends TypeRuleHandler {
    private String channelId;

    public ShareActivityLogic() {
        super("5");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        this.channelId = map.get("channelId");
    }

    @Override
    protected void onMatched() {
        if (TextUtils.isEmpty(this.channelId)) {
            return;
        }
        // The address is the web base url followed by "/web/share_activity/c" and the channel id.
        // For example, id 42 ends in "/web/share_activity/c42".
        BrowserUtils.openWebPage(KtvConstants.WEB_BASE_URL + "/web/share_activity/c" + this.channelId);
    }
}
