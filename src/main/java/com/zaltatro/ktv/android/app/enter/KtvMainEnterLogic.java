/*
 * Handles the KtvMain route with no parameters and no navigation: apply ignores the map, and
 * onMatched only writes a debug log line when DebugLog.isDebug is set.
 */
package com.zaltatro.ktv.android.app.enter;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.app.rule.TypeRule;

import java.util.Map;

/**
 * 进入ktv主页
 */

public class KtvMainEnterLogic extends TypeRule {
    @Override
    protected void apply(Map<String, String> map) {

    }

    @Override
    protected void onMatched() {
        if (DebugLog.isDebug)
            DebugLog.debug("KtvMainEnterLogic","enter ktv main");
    }

    public KtvMainEnterLogic() {
        super("10");
    }
}
