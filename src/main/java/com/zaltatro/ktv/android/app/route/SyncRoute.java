/*
 * Opens the default profile navigation on a matched link. Report callbacks from the base handler
 * are forwarded to ReportApi.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.protocol.report.ReportApi;

import java.util.Map;

public class SyncRoute extends KanchangRuleHandler {
    public SyncRoute() {
        super(2033);
    }

    @Override
    protected void onParams(Map<String, String> map) {

    }

    @Override
    protected void onReported(String regionValue, String materialValue, int type, final int state) {
        // The region, material, type and state values are passed through unchanged, together with
        // the application context.
        new ReportApi(KGCommonApplication.getContext()).report(regionValue, materialValue, type, state);
    }

    @Override
    protected void onMatched() {
        ProfileNavigator.openDefault();
    }
}
