/*
 * Opens the share-activity web page for a channel. apply reads channelId, and onMatched, for a
 * non-empty id, appends it after "/web/share_activity/c" on AppConstants.WEB_BASE_URL and opens
 * the result with KtvWebLauncher.
 */
package com.zaltatro.ktv.android.app.enter;

import android.text.TextUtils;

import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.framework.common.util.KtvWebLauncher;

import java.util.Map;

/**
 * 分享活动入口路由逻辑
 */
public class ShareActivityEnterLogic extends TypeRule {
    private String channelId;

    @Override
    protected void apply(Map<String, String> map) {
        channelId = map.get("channelId");
    }

    @Override
    protected void onMatched() {
        if (!TextUtils.isEmpty(channelId)) {
            // Example: channelId "42" gives WEB_BASE_URL + "/web/share_activity/c42".
            String shareActivityUrl = AppConstants.WEB_BASE_URL + "/web/share_activity/c"+channelId;
            KtvWebLauncher.openUrl(shareActivityUrl);
        }
    }

    public ShareActivityEnterLogic() {
        super("5");
    }
}
