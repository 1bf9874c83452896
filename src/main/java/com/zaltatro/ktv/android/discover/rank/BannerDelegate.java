/*
 * Drives the top banner carousel for a host fragment. It loads banners through BannerRequest,
 * fills an auto-running looping pager and its circle indicator, handles clicks, and reports show
 * and click events tagged with sourceType. onViewCreated must run first, since it finds the views
 * and builds the click handler. onResume reloads once more than three minutes have passed since
 * the last refresh and restarts auto-run, and onPause stops it. The first response is always
 * followed at once by a second load (after a failure only with network), and only later successes
 * set lastRefreshTime. A default image covers the pager until banners are shown.
 */
package com.zaltatro.ktv.android.discover.rank;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.InfiniteLoopViewPagerAdapter;
import com.zaltatro.common.widget.TopCropImageView;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.dto.sing.main.KtvMainBanner;
import com.zaltatro.dto.sing.main.KtvMainBannerEntity;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.discover.activity.KtvDiscoverFragment;
import com.zaltatro.ktv.android.dynamic.helper.BannerClickHandler;
import com.zaltatro.ktv.android.main.adapter.BannerPagerAdapter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.banner.BannerRequest;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 顶部的banner条
 */
public class BannerDelegate extends BaseDelegate {

    //横幅指示器
    private CircleFlowIndicator indicator;
    //横幅ViewPager
    private AutoRunViewPager bannerPager;
    private BannerPagerAdapter bannerAdapter;
    private InfiniteLoopViewPagerAdapter loopAdapter;
    /**
     * Replaced by the list from each non-empty successful response.
     */
    private List<KtvMainBanner> banners = new ArrayList<>();
    //兜底图
    private TopCropImageView defaultImage;
    /**
     * Blocks overlapping requests and is cleared in both callbacks.
     */
    private boolean loading = false;
    /**
     * True until the first response. It selects the true flag for requestBanners and suppresses
     * reportCurrentBanner during the first refresh.
     */
    private boolean firstLoad = true;

    /**
     * Counts auto-run advance checks, used to re-report a single banner.
     */
    private int scrollCount;
    private Rect visibleRect = new Rect();

    private View bannerContainer;

    private BannerClickHandler clickHandler;

    /**
     * Starts at 0, so the first onResume always loads, because the current time minus 0 exceeds
     * the 180000 ms limit.
     */
    private long lastRefreshTime = 0;

    private int sourceType = 1; //来源

    private KtvBaseFragment fragment;

    public BannerDelegate(KtvBaseFragment fragment, int sourceType) {
        super(fragment);
        this.fragment = fragment;
        this.sourceType = sourceType;
    }

    @Override
    public void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        initViews(contentView);
        clickHandler = new BannerClickHandler(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (System.currentTimeMillis() - lastRefreshTime > 3 * 60 * 1000) { //3分钟刷新
            loadBanners();
        }
        if (bannerPager != null) {
            bannerPager.restartRunning();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopRunning();
        }
    }

    private void initViews(View view) {
        defaultImage = (TopCropImageView) view.findViewById(R.id.ktv_banner_default_image);
        defaultImage.setImageResource(R.drawable.ktv_banner_default);

        bannerPager = (AutoRunViewPager) view.findViewById(R.id.ktv_banner_pager);
        defaultImage.setVisibility(View.VISIBLE);
        bannerPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {

            @Override
            public boolean canChangeNextPage() {
                // With exactly one banner, the show event is re-sent once 60 checks have passed
                // while the pager is on screen, and the count then restarts. It also resets
                // whenever the delegate is paused or not visible. Returning !paused blocks
                // auto-advance while paused.
                scrollCount++;
                if (scrollCount >= 60 && bannerAdapter != null && bannerAdapter.getBannerCount() == 1) {
                    if (bannerPager != null && bannerPager.getGlobalVisibleRect(visibleRect)) {
                        reportBannerShow(bannerAdapter.getBanner(0));
                        scrollCount = 0;
                    }
                }
                if (paused || !visible) {
                    scrollCount = 0;
                }
                return !paused;
            }
        });
        indicator = (CircleFlowIndicator) view.findViewById(R.id.ktv_banner_indicator);
        indicator.setVisibility(View.GONE);
        indicator.setIndicatorPadding(14);
        // Decoding can throw OutOfMemoryError, which is caught so view setup continues without
        // these bitmaps.
        try {
            indicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ktv_banner_indicator_normal));
            indicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ktv_banner_indicator_selected));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        bannerPager.setOnClickListener(new AutoRunViewPager.OnAutoRunViewPagerClickListener() {

            @Override
            public void onClick(View view, int index) {
                if (bannerAdapter != null) {
                    // The index is checked against the real banner count before it is looked up.
                    if (index < bannerAdapter.getBannerCount()) {
                        KtvMainBanner banner = bannerAdapter.getBanner(index);
                        if (banner == null) {
                            return;
                        }
                        if (sourceType == 5) {
                            KtvStatistics.onEventWithValue(context, "ktv_click_live_banner", String.valueOf(banner.getBannerId()));
                        }
                        // The value has the form "sourceType#bannerId#title", for example
                        // "1#42#Title". sourceType 5 also sends a separate live-banner event
                        // first.
                        KtvStatistics.onEventWithValue(context, "ktv_banner_click",sourceType + "#" +banner.getBannerId() + "#" + banner.getTitle());
                        if (clickHandler != null) {
                            clickHandler.onBannerClick(banner, true);
                        }
                    }
                }
            }
        });
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (banners == null || indicator == null || bannerPager == null || loopAdapter == null) {
                    return;
                }
                int maxCount = loopAdapter.getMaxCount();
                // Re-centres the finite loop, whose maxCount is set to 200. With 4 banners,
                // reaching position 190 or more jumps without animation to 190 % 4 + 40 = 42,
                // which is the same real item. Position 0 jumps to 40, so neither end of the range
                // is reached.
                if (maxCount > 0 && position >= maxCount - 10 && banners.size() > 0) {
                    bannerPager.setCurrentItem(position % banners.size() + 10 * banners.size(), false);
                } else if (position == 0) {
                    bannerPager.setCurrentItem(10 * banners.size(), false);
                }
                // A show is reported only while the pager is actually on screen.
                if (bannerPager != null && bannerPager.getGlobalVisibleRect(visibleRect)) {
                    int realPos = bannerPager.getRealPos();
                    // bannerAdapter is created together with loopAdapter, which was null-checked
                    // above.
                    if (realPos < bannerAdapter.getBannerCount()) {
                        reportBannerShow(bannerAdapter.getBanner(realPos));
                    }
                }
                indicator.setIndicatorOffset(bannerPager.getRealPos());
            }


            public void onPageScrolled(int position, float offset, int offsetPix) {
                if (indicator == null || bannerPager == null) {
                    return;
                }
                indicator.setIndicatorOffset(bannerPager.getRealPos());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        bannerContainer = view.findViewById(R.id.ktv_banner_layout);
        // The channel config can hide the banner entirely, and refreshBanners checks it again so a
        // later load can't show it.
        if (DimenUtils.getChannelConfig().isNoShowKtvMatchBannerByChannel()) { //如果没有开启banner条则隐藏
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public void loadBanners() {
        if (loading) {
            return;
        }
        loading = true;
        BannerRequest request = new BannerRequest(context);
        BannerRequest.BannerCallback callback = new BannerRequest.BannerCallback() {
            @Override
            public void onSuccess(KtvMainBannerEntity result) {
                // An empty or missing list hides the container and keeps the old banners.
                if (!CollectionUtils.isEmpty(result.getBannerList())) {
                    banners.clear();
                    banners = result.getBannerList();
                    refreshBanners();
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }
                loading = false;
                // The first success triggers an immediate second load, which passes false to
                // requestBanners. lastRefreshTime is only set by later successes.
                if (firstLoad) {
                    firstLoad = false;
                    loadBanners();
                } else {
                    lastRefreshTime = System.currentTimeMillis();
                }
                refreshDiscoverTab();
            }

            @Override
            public void onFail(final int errorCode, final String msg, ProtocolError error) {
                if (LogUtils.isDebug) {
                    LogUtils.debug(msg + errorCode);
                }
                // A failure redraws the current banners, which hides the container if there are
                // none.
                refreshBanners();
                loading = false;
                // Retries once, and only when the network is connected.
                if (firstLoad && NetworkUtils.isNetworkConnected(context)) {
                    firstLoad = false;
                    loadBanners();
                }
                refreshDiscoverTab();
            }

            // The extra value is ignored.
            @Override
            public void onFailWithExtra(int errorCode, String msg, ProtocolError error, int extra) {
                onFail(errorCode, msg, error);
            }
        };

        if (firstLoad) {
            request.requestBanners(callback, sourceType, true);
        } else {
            request.requestBanners(callback, sourceType, false);
        }
    }

    private void refreshBanners() {
        if (indicator != null && !CollectionUtils.isEmpty(banners) && !DimenUtils.getChannelConfig().isNoShowKtvMatchBannerByChannel()) {
            bannerContainer.setVisibility(View.VISIBLE);
            // The adapters are built once, and later refreshes only replace the data. The
            // indicator shows at most 6 positions, and a single banner gets a count of 0.
            if (loopAdapter == null) {
                if (banners.size() > 6) {
                    bannerAdapter = new BannerPagerAdapter(fragment, banners.subList(0, 6));
                    indicator.setCount(6);
                } else {
                    bannerAdapter = new BannerPagerAdapter(fragment, banners);
                    indicator.setCount(banners.size() == 1 ? 0 : banners.size());
                }
                loopAdapter = new InfiniteLoopViewPagerAdapter(bannerAdapter);
                loopAdapter.setMaxCount(200);
                bannerPager.setAdapter(loopAdapter);
                indicator.requestLayout();
            }
            if (loopAdapter != null) {
                bannerAdapter.setBanners(banners);
                if (banners.size() > 6) {
                    indicator.setCount(6);
                } else {
                    indicator.setCount(banners.size() == 1 ? 0 : banners.size());
                }
                // Starts 10 cycles in, for example item 50 for 5 banners, leaving room to swipe
                // backwards.
                bannerPager.setCurrentItem(10 * banners.size(), false);
                indicator.setIndicatorOffset(bannerPager.getRealPos());
                indicator.requestLayout();
                loopAdapter.notifyDataSetChanged();
                indicator.setVisibility(View.VISIBLE);
                bannerPager.setVisibility(View.VISIBLE);
                reportCurrentBanner();
                // The placeholder is hidden 300 ms later when a handler exists, and otherwise at
                // once.
                if (getHandler() != null) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            defaultImage.setVisibility(View.GONE);
                        }
                    }, 300);
                } else {
                    defaultImage.setVisibility(View.GONE);
                }

            }

        } else {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void refreshDiscoverTab() {
        // The host discover fragment is notified after every load, whether it succeeded or failed.
        if (getHostFragment() instanceof KtvDiscoverFragment) {
            ((KtvDiscoverFragment) getHostFragment()).onBannerLoaded();
        }
    }

    private void reportBannerShow(KtvMainBanner banner) {
        if (banner != null) {
            KtvStatistics.onEventWithValue(context, "ktv_banner_show", sourceType + "#" +banner.getBannerId() + "#" + banner.getTitle());
        }
    }

    /**
     * 上报当前banner
     */
    private void reportCurrentBanner() {
        // In onSuccess the refresh runs before firstLoad is cleared, so the first response reports
        // nothing and the follow-up load does.
        if (!firstLoad) {
            if (bannerPager != null && bannerAdapter != null) {
                int realPos = bannerPager.getRealPos();
                if (realPos < bannerAdapter.getBannerCount()) {
                    reportBannerShow(bannerAdapter.getBanner(realPos));
                }
            }
        }
    }

}
