/*
 * Handles link type "23": onParams turns the link's "tabindex" into an int field and onMatched
 * hands it to the message page, so onMatched needs onParams to have run for the same link.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.message.activity.MessageTabFragment;

import java.util.Map;

/**
 * Opens the message centre on the tab the link names ("tabindex", the first tab when absent).
 */
public class NoticeLogic extends TypeRuleHandler {
    private int tabIndex;

    public NoticeLogic() {
        super("23");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        tabIndex = StringUtils.toInt(map.get("tabindex"), 0);
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        // The page gets the index under "tabIndex", a differently cased key from the link's
        // "tabindex".
        bundle.putInt("tabIndex", tabIndex);
        FragmentLauncher.startFragment(MessageTabFragment.class, bundle);
    }
}
