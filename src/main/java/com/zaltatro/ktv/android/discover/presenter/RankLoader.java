package com.zaltatro.ktv.android.discover.presenter;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.callback.ScrollableDelegate;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.discover.rank.CityRankDelegate;

/**
 * The city rankings of the hot ranking page (wealth and nearby works). A pull-to-refresh of the
 * parent hands its scrollable delegate over, and its spinner is stopped once reloading starts.
 */
public class RankLoader extends BaseDelegate {

    private final CityRankDelegate cityRankDelegate;
    private ScrollableDelegate scrollableDelegate;
    private int comeFrom = 2;
    private boolean located;

    public RankLoader(KtvBaseFragment fragment, View view) {
        super(fragment);
        cityRankDelegate = new CityRankDelegate(fragment);
        cityRankDelegate.attachView(view);
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
        cityRankDelegate.setRankType(comeFrom);
    }

    public int getComeFrom() {
        return comeFrom;
    }

    public void setScrollableDelegate(ScrollableDelegate scrollableDelegate) {
        this.scrollableDelegate = scrollableDelegate;
    }

    /**
     * Finds the city once; later loads reuse it.
     */
    public void init() {
        if (!located) {
            located = true;
            cityRankDelegate.startLocation(false);
        }
    }

    public void loadData() {
        cityRankDelegate.loadWealthRank(true);
        cityRankDelegate.loadLbsOpus(true);
        if (scrollableDelegate != null) {
            scrollableDelegate.stopRefreshing();
            scrollableDelegate = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cityRankDelegate.release();
    }
}
