/*
 * Handles kanchangid 2026 by calling ProfileNavigator.openSingerPkPage with null; nothing in the
 * link is read, so every 2026 link makes the same call.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;

import java.util.Map;

/**
 * Opens the singers' PK page; no parameters are read.
 */
public class PkRoute extends KanchangRuleHandler {
    public PkRoute() {
        super(2026);
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        ProfileNavigator.openSingerPkPage(null);
    }
}
