/*
 * Wraps a BannerDelegate built for the given source type and forwards view creation, banner
 * loading and the fragment lifecycle calls to it.
 */
package com.zaltatro.ktv.android.discover.presenter;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.discover.rank.BannerDelegate;

/**
 * The banners at the top of the discover page, for the given banner source.
 */
public class DiscoverPresenter extends BaseDelegate {

    /**
     * Created in the constructor, so it exists even before initView runs.
     */
    private final BannerDelegate bannerDelegate;

    public DiscoverPresenter(KtvBaseFragment fragment, int sourceType) {
        super(fragment);
        bannerDelegate = new BannerDelegate(fragment, sourceType);
    }

    public void initView(View view) {
        bannerDelegate.onViewCreated(view);
    }

    public void loadData() {
        bannerDelegate.loadBanners();
    }

    /**
     * Each lifecycle override runs the base delegate first, then passes the same event on to the
     * banner delegate.
     */
    @Override
    public void onResume() {
        super.onResume();
        bannerDelegate.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerDelegate.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        bannerDelegate.onDestroy();
    }
}
