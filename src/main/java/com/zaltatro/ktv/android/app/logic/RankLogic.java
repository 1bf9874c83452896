/*
 * Handles link type "22" by opening a month's history page for the month JudgeUtils returns;
 * nothing is read from the link.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.match.activity.MvpHistoryMonthFragment;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;

import java.util.Map;

/**
 * Opens the month's ranking; the link carries no parameters.
 */
public class RankLogic extends TypeRuleHandler {
    public RankLogic() {
        super("22");
    }

    @Override
    protected void onParams(Map<String, String> map) {
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        // The month is fetched each time a link is handled rather than kept in a field, so no
        // value from an earlier link is reused.
        bundle.putString("yearMonth", JudgeUtils.getRankingYearMonth());
        FragmentLauncher.startFragment(MvpHistoryMonthFragment.class, bundle);
    }
}
