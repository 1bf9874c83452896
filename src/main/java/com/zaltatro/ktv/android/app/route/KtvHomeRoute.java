package com.zaltatro.ktv.android.app.route;

import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;

import java.util.Map;

/**
 * The karaoke home: the host shows it as its own page, so the link is taken and nothing more is
 * opened (as the type-10 link does).
 */
public class KtvHomeRoute extends KanchangRuleHandler {
    public KtvHomeRoute() {
        super(2014);
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        if (LogUtils.DEBUG) {
            LogUtils.debug("KtvHomeRoute", "enter ktv main");
        }
    }
}
