/*
 * Shows the hot-rank tab, which the discover entrance with code 10 also opens. onViewCreated
 * creates HotRankPresenter and RankLoader, registers them as delegates and passes them comeFrom.
 * onActivityCreated, which follows in the fragment lifecycle, initializes and loads both. Its
 * ScrollView is the scrollable view handed to the parent's ScrollableHelper, and a pull-down in
 * the parent reaches this fragment through setScrollableDelegate.
 */
package com.zaltatro.ktv.android.discover.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.zaltatro.common.base.annotation.ModuleVersion;
import com.zaltatro.common.statistics.StatisticsHelper;
import com.zaltatro.ktv.AppResources;
import com.zaltatro.ktv.android.common.callback.ScrollableDelegate;
import com.zaltatro.ktv.android.common.callback.ScrollableDelegateOwner;
import com.zaltatro.ktv.android.common.widget.ScrollableHelper;
import com.zaltatro.ktv.android.discover.presenter.HotRankPresenter;
import com.zaltatro.ktv.android.discover.presenter.RankLoader;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.statistics.KtvStatistics;

@ModuleVersion(id = 432765212)
public class KtvDiscoverHotRankFragment extends KtvSwipeBaseFragment
        implements ScrollableDelegateOwner, ScrollableHelper.ScrollableContainer {

    private HotRankPresenter hotRankPresenter;
    private RankLoader rankLoader;
    private ScrollView scrollView;
    private int comeFrom;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources.layout.ktv_discover_hot_rank_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        Bundle arguments = getArguments();
        // comeFrom defaults to 2 when there are no arguments or no flag; the discover entrance for
        // code 10 passes 1. The same value is logged and given to both the presenter and the
        // loader.
        comeFrom = 2;
        if (arguments != null) {
            comeFrom = arguments.getInt("flag_live_come_from", 2);
        }
        KtvStatistics.onEventWithValue(context, "ktv_click_find_hotlist", comeFrom + "");
        hotRankPresenter.setComeFrom(comeFrom);
        rankLoader.setComeFrom(comeFrom);
    }

    private void initViews(View view) {
        scrollView = (ScrollView) view.findViewById(AppResources.id.ktv_scroll_layout);
        hotRankPresenter = new HotRankPresenter(this);
        hotRankPresenter.initView(view);
        addDelegate(hotRankPresenter);
        rankLoader = new RankLoader(this, view);
        addDelegate(rankLoader);
    }

    @Override
    public void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onParentVisibleChanged(boolean visible) {
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // comeFrom was already set in onViewCreated, so init and the first loads run with it.
        super.onActivityCreated(savedInstanceState);
        if (hotRankPresenter != null) {
            hotRankPresenter.setAutoLoad(true);
            hotRankPresenter.setStatistics(StatisticsHelper.obtain("KtvDiscoverHotRank"));
            hotRankPresenter.init();
            hotRankPresenter.refreshHeader(false);
            hotRankPresenter.refreshContent(false);
        }
        if (rankLoader != null) {
            rankLoader.init();
            rankLoader.loadData();
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // When the presenter's needRefresh flag is set, header and content reload with true and
        // the flag is cleared, so the next resume does not repeat the reload.
        if (hotRankPresenter.needRefresh) {
            hotRankPresenter.refreshHeader(true);
            hotRankPresenter.refreshContent(true);
            hotRankPresenter.needRefresh = false;
        }
    }

    @Override
    public boolean hasKtvMiniBar() {
        return true;
    }

    @Override
    public void setScrollableDelegate(ScrollableDelegate scrollableDelegate) {
        // rankLoader is null before onViewCreated, so an earlier call does nothing; otherwise the
        // delegate is stored and the ranks reload.
        if (rankLoader != null) {
            rankLoader.setScrollableDelegate(scrollableDelegate);
            rankLoader.loadData();
        }
    }

    @Override
    public View getScrollableView() {
        return scrollView;
    }
}
