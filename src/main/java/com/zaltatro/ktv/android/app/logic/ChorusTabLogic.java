/*
 * Handles rule type "7" by opening a chorus screen chosen by the chorusTabIndex parameter.
 * onParams stores the index and onMatched branches on it.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;
import com.zaltatro.ktv.android.song.activity.ChorusMineFragment;

import java.util.Map;

public class ChorusTabLogic extends TypeRuleHandler {
    private int chorusTabIndex;

    public ChorusTabLogic() {
        super("7");
        this.chorusTabIndex = 0;
    }

    @Override
    protected void onParams(Map<String, String> map) {
        // 0 is the parse fallback, and 0 leads to the main chorus fragment.
        this.chorusTabIndex = StringUtils.parseInt(map.get("chorusTabIndex"), 0);
    }

    @Override
    protected void onMatched() {
        // Index 1 starts ChorusMineFragment with no arguments and returns. Every other value, such
        // as 0 or 2, is put in the bundle for ChorusMainFragment, which is shown with showFragment
        // rather than started.
        if (this.chorusTabIndex == 1) {
            FragmentLauncher.startFragment(ChorusMineFragment.class, null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KtvIntent.KEY_CHORUS_TAB_INDEX, this.chorusTabIndex);
        FragmentLauncher.showFragment(ChorusMainFragment.class, bundle);
    }
}
