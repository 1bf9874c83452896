/*
 * Sets up a ranking screen as a swiping tab container. It inflates its own layout, sets the title
 * bar text after the base view setup, and registers three tabs with the base class, each with a
 * title and a fragment class.
 */
package com.zaltatro.ktv.android.match.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;

/**
 * 排行
 */
public class MatchRankingFragment extends KtvSwipeFragmentContainer {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment framework adds the returned view to
        // the container itself.
        return inflater.inflate(R.layout.jm, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getTitleBar().setTitle(getString(R.string.sg));
    }

    @Override
    public void onNewBundle(Bundle arguments) {
        super.onNewBundle(arguments);
    }

    @Override
    public void initTabs(Bundle arguments) {
        // Hands two view ids from the inflated layout to the base container before any tab is
        // added.
        setViewIds(R.id.c5,R.id.art);
        // Tabs are registered in this order: day list, player list, then history month.
        addTab(getString(R.string.sq), MvpDayListFragment.class);
        addTab(getString(R.string.v1), MvpPlayerListFragment.class);
        addTab(getString(R.string.sr), MvpHistoryMonthFragment.class);
    }
}
