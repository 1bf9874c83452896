/*
 * Shows the chorus main page on a chosen tab. apply parses chorusTabIndex from the map with 0 as
 * fallback, and onMatched hands it to ChorusMainFragment under KtvIntent.CHORUS_TAB_INDEX through
 * FragmentLauncher.showFragment.
 */
package com.zaltatro.ktv.android.app.enter;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.song.activity.ChorusMainFragment;

import java.util.Map;

public class ChorusEnterLogic extends TypeRule {
    private int chorusTabIndex = 0;

    public ChorusEnterLogic() {
        super("7");
    }


    @Override
    protected void apply(Map<String, String> map) {
        // The map is used without a null check, so apply needs a non-null map.
        chorusTabIndex = StringUtils.parseInt(map.get("chorusTabIndex"), 0);
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        bundle.putInt(KtvIntent.CHORUS_TAB_INDEX, chorusTabIndex);
        FragmentLauncher.showFragment(ChorusMainFragment.class, bundle);
    }
}
