package com.zaltatro.ktv.android.discover.presenter;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.discover.rank.BannerDelegate;
import com.zaltatro.ktv.android.discover.rank.HotRankDelegate;

/**
 * The hot ranking page's header (its banners) and content (the opus ranking and the day MVPs).
 * comeFrom tells where the page was opened from (2 as a tab, 1 from the discover entrance).
 */
public class HotRankPresenter extends BaseDelegate {

    /**
     * When set, the next resume reloads header and content once.
     */
    public boolean needRefresh;

    private BannerDelegate bannerDelegate;
    private HotRankDelegate hotRankDelegate;
    private int comeFrom = 2;
    private boolean autoLoad;
    private Object statistics;
    private boolean headerLoaded;
    private boolean contentLoaded;

    public HotRankPresenter(KtvBaseFragment fragment) {
        super(fragment);
    }

    public void initView(View view) {
        bannerDelegate = new BannerDelegate(getFragment(), comeFrom);
        bannerDelegate.onViewCreated(view);
        hotRankDelegate = new HotRankDelegate(getFragment(), view);
    }

    public void setComeFrom(int comeFrom) {
        this.comeFrom = comeFrom;
        if (hotRankDelegate != null) {
            hotRankDelegate.setRankType(comeFrom);
        }
    }

    public int getComeFrom() {
        return comeFrom;
    }

    /**
     * With auto load, the first refresh calls load even without force.
     */
    public void setAutoLoad(boolean autoLoad) {
        this.autoLoad = autoLoad;
    }

    public void setStatistics(Object statistics) {
        this.statistics = statistics;
    }

    public Object getStatistics() {
        return statistics;
    }

    public void init() {
        headerLoaded = false;
        contentLoaded = false;
    }

    /**
     * Loads the banners when forced, or the first time with auto load on.
     */
    public void refreshHeader(boolean force) {
        if (bannerDelegate == null) {
            return;
        }
        if (force || (autoLoad && !headerLoaded)) {
            headerLoaded = true;
            bannerDelegate.loadBanners();
        }
    }

    /**
     * Loads the opus ranking and the day MVPs when forced, or the first time with auto load on.
     */
    public void refreshContent(boolean force) {
        if (hotRankDelegate == null) {
            return;
        }
        if (force || (autoLoad && !contentLoaded)) {
            contentLoaded = true;
            hotRankDelegate.loadOpusRank();
            hotRankDelegate.loadDayMvp();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerDelegate != null) {
            bannerDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerDelegate != null) {
            bannerDelegate.onPause();
        }
    }
}
