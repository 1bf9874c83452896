/*
 * Handles rule type "10" only by writing a debug log line when LogUtils.DEBUG is set. It reads no
 * parameters and opens nothing.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;

import java.util.Map;

public class KtvMainEnterLogic extends TypeRuleHandler {
    public KtvMainEnterLogic() {
        super("10");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        if (LogUtils.DEBUG) {
            LogUtils.debug("KtvMainEnterLogic", "enter ktv main");
        }
    }
}
