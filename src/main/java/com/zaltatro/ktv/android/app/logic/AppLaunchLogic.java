package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.common.utils.LogUtils;

import java.util.Map;

/**
 * A link that only starts the app: the host shows its own first page, so the link is taken and
 * nothing more is opened.
 */
public class AppLaunchLogic extends TypeRuleHandler {
    public AppLaunchLogic() {
        super("32");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        if (LogUtils.DEBUG) {
            LogUtils.debug("AppLaunchLogic", "app launched by link");
        }
    }
}
