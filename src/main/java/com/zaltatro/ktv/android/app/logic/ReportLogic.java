/*
 * Handles rule type "28" by opening the report screen through ProfileNavigator. It also overrides
 * onReported to send a report request through ReportProtocol with the object id, object type and
 * paging values.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.protocol.report.ReportProtocol;

import java.util.Map;

public class ReportLogic extends TypeRuleHandler {
    public ReportLogic() {
        super("28");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        ProfileNavigator.openReport();
    }

    @Override
    protected void onReported(String objectId, String objectType, int pageIndex, int pageSize) {
        // A new protocol object is created on each call, bound to the application context.
        new ReportProtocol(KGCommonApplication.getContext()).report(objectId, objectType, pageIndex, pageSize);
    }
}
