/*
 * Handles rule type "12" by opening the url parameter through BrowserUtils and recording a
 * "ktv_h5_1" statistics event.
 */
package com.zaltatro.ktv.android.app.logic;

import android.text.TextUtils;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.Map;

public class H5PageLogic extends TypeRuleHandler {
    private String url;

    public H5PageLogic() {
        super("12");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        this.url = map.get("url");
    }

    @Override
    protected void onMatched() {
        // An absent or empty url skips both the page and the statistics event.
        if (TextUtils.isEmpty(this.url)) {
            return;
        }
        BrowserUtils.openUrl(this.url, true);
        KtvStatistics.onEvent(KGCommonApplication.getContext(), "ktv_h5_1");
    }
}
