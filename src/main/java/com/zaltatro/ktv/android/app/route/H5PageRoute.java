/*
 * Handles kanchangid 2019: onParams stores the link's "url" and onMatched hands it to
 * BrowserUtils.
 */
package com.zaltatro.ktv.android.app.route;

import android.text.TextUtils;

import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.framework.common.util.BrowserUtils;

import java.util.Map;

/**
 * Opens the web page in "url"; a link without one opens nothing.
 */
public class H5PageRoute extends KanchangRuleHandler {
    private String url;

    public H5PageRoute() {
        super(2019);
    }

    @Override
    protected void onParams(Map<String, String> map) {
        url = map.get("url");
    }

    @Override
    protected void onMatched() {
        // TextUtils.isEmpty catches both a null url (no "url" key) and an empty string, so neither
        // reaches the browser.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BrowserUtils.openUrl(url, true);
    }
}
