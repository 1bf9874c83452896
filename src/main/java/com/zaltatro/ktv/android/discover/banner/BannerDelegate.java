/*
 * Drives a looping, auto-advancing banner carousel inside a fragment. onViewCreated binds the
 * pager, indicator and listeners; onResume fetches banners through KtvMainBannerProtocol when the
 * last recorded load is more than three minutes old, then starts auto-run, and onPause stops it. A
 * successful fetch replaces the banner list, and refreshBanners builds a KtvMainBannerAdapter
 * wrapped in an InfiniteLoopViewPagerAdapter once, then on every refresh swaps the data and resets
 * the indicator and start position. The first response always triggers a second request with a
 * different flag, and the loading flag keeps requests from overlapping. Show and click events go
 * to KtvStatistics tagged with sourceType.
 */
package com.zaltatro.ktv.android.discover.banner;

import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.InfiniteLoopViewPagerAdapter;
import com.zaltatro.common.widget.TopCropImageView;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.dto.sing.main.KtvMainBanner;
import com.zaltatro.dto.sing.main.KtvMainBannerEntity;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.discover.activity.KtvDiscoverFragment;
import com.zaltatro.ktv.android.dynamic.helper.BannerClickHandler;
import com.zaltatro.ktv.android.main.adapter.KtvMainBannerAdapter;
import com.zaltatro.ktv.android.protocol.banner.KtvMainBannerProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播广告组件
 */
public class BannerDelegate extends KtvBaseDelegate {

    /**
     * Created in onViewCreated after the views are bound; page clicks reach it only once it
     * exists.
     */
    private BannerClickHandler presenter;
    private TopCropImageView coverImage;
    private AutoRunViewPager bannerPager;
    //自定义的viewpager indicator
    private CircleFlowIndicator indicator;

    /**
     * Holds the latest non-empty server list; each successful load replaces it rather than
     * merging.
     */
    private List<KtvMainBanner> banners = new ArrayList<KtvMainBanner>();
    private KtvMainBannerAdapter bannerAdapter;
    private InfiniteLoopViewPagerAdapter loopAdapter;
    private boolean loading = false;//主轮播图请求是否正在进行
    /**
     * True until the first response is handled; while true, requests go out with the flag true and
     * a follow-up request is chained after the response.
     */
    private boolean firstLoad = true;
    /**
     * Set only after a non-first success; starting at 0 means the first onResume always loads.
     */
    private long lastLoadTime; // 上次加载成功的时间
    /**
     * Reused for getGlobalVisibleRect, which here only serves as an on-screen check before a show
     * event is reported.
     */
    private Rect visibleRect = new Rect();
    /**
     * Value 5 also adds a separate live-banner click event.
     */
    private int sourceType = 1;//统计来源类型

    private View matchContainer;
    private KtvBaseFragment fragment;

    //自动滚动计数
    private int autoScrollCount;

    /**
     * The fragment is kept for building adapters, and sourceType is sent with every statistics
     * event.
     */
    public BannerDelegate(KtvBaseFragment f, int sourceType) {
        super(f);
        this.fragment = f;
        this.sourceType = sourceType;
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        initViews(rootView);
        presenter = new BannerClickHandler(this.context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 180000 ms is three minutes; a request already in flight makes loadBanners return without
        // doing anything.
        if (System.currentTimeMillis() - lastLoadTime > 180000L) {
            loadBanners();
        }
        if (bannerPager != null) {
            bannerPager.startAutoRun(); // 启动自动切换
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.stopAutoRun(); // 停止自动切换
        }
    }

    private void initViews(View rootView) {
        coverImage = (TopCropImageView) rootView.findViewById(ResourceIds.ViewIds.bannerCoverImage);
        // The default cover stays visible until refreshBanners hides it, so the area is not blank
        // while banners load.
        coverImage.setImageResource(ResourceIds.DrawableIds.bannerDefaultCover);
        bannerPager = (AutoRunViewPager) rootView.findViewById(ResourceIds.ViewIds.bannerViewPager);
        coverImage.setVisibility(View.VISIBLE);

        // Runs before each automatic page advance and also drives the repeated show report for a
        // lone banner.
        bannerPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
            @Override
            public boolean onPreNextPage() {
                autoScrollCount++;
                // With exactly one banner, a show event is reported again each time the count
                // reaches 60 while the pager is on screen; counts 1 to 59 do nothing, and 60
                // reports and resets to 0.
                if (autoScrollCount >= 60 &&
                        bannerAdapter != null && bannerAdapter.getCount() == 1 &&
                        bannerPager != null && bannerPager.getGlobalVisibleRect(visibleRect)) {
                    reportBannerShow(bannerAdapter.getBanner(0));
                    autoScrollCount = 0;
                }

                //如果已经切换到了别的fragment或者当前fragment不可见，重置autoScrollCount
                if (hidden || !visible) {
                    autoScrollCount = 0;
                }
                // The returned flag depends only on hidden; visible affects the counter but not
                // this answer.
                return !hidden;
            }
        });
        indicator = (CircleFlowIndicator) rootView.findViewById(ResourceIds.ViewIds.bannerIndicator);
        // Kept gone until refreshBanners has banners to show.
        indicator.setVisibility(View.GONE);
        indicator.setIndicatorPadding(14f);

        // Decoding the two indicator bitmaps can throw OutOfMemoryError; catching it lets the rest
        // of the view setup run.
        try {
            indicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableIds.indicatorNormal));
            indicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(context.getResources(), ResourceIds.DrawableIds.indicatorSelected));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        bannerPager.setOnClickListener(new AutoRunViewPager.OnAutoRunViewPagerClickListener() {
            @Override
            public void onPageClick(View v, int position) {
                // The position is checked against the real banner count before lookup, so an
                // out-of-range index is ignored.
                if (bannerAdapter != null && position < bannerAdapter.getCount()) {
                    KtvMainBanner banner = bannerAdapter.getBanner(position);
                    if (banner != null) {
                        // The common click label is sourceType#bannerId#title, for example
                        // 1#42#Title, and is logged for every source type.
                        if (sourceType == 5) {
                            KtvStatistics.onEvent(context, "ktv_click_live_banner", String.valueOf(banner.getBannerId()));
                        }
                        KtvStatistics.onEvent(context,
                                "ktv_banner_click",
                                sourceType + "#" + banner.getBannerId() + "#" + banner.getTitle());
                        if (presenter != null)
                            presenter.handleClick(banner, true);
                    }
                }
            }
        });

        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // While dragging, the indicator follows the real banner index from getRealPos, not
                // the looped adapter position.
                if (indicator != null && bannerPager != null) {
                    indicator.setIndicatorOffset(bannerPager.getRealPos());
                }
            }

            @Override
            public void onPageSelected(int position) {
                // bannerAdapter is not null-checked here; refreshBanners assigns it just before
                // loopAdapter, so a non-null loopAdapter means it is set.
                if (banners != null && indicator != null && bannerPager != null && loopAdapter != null) {
                    int maxCount = loopAdapter.getMaxCount();
                    int count = bannerAdapter.getCount();
                    // 接近两端时跳回中间位置，保持无限循环
                    if (maxCount > 0 && position >= maxCount - 10 && count > 0) {
                        // Example: with 3 banners, a position at or beyond maxCount - 10 such as
                        // 595 maps to 595 % 3 + 30 = 31, the same real banner, without animation.
                        bannerPager.setCurrentItem(position % count + count * 10, false);
                    } else if (position == 0) {
                        // Position 0 is the left edge, so it jumps to count * 10, for example 30
                        // for 3 banners, the same start position refreshBanners uses.
                        bannerPager.setCurrentItem(count * 10, false);
                    }
                    // A show event is reported only while the pager is actually on screen.
                    if (bannerPager != null && bannerPager.getGlobalVisibleRect(visibleRect)) {
                        int pos = bannerPager.getRealPos();

                        if (pos < bannerAdapter.getCount()) {
                            reportBannerShow(bannerAdapter.getBanner(pos));
                        }
                    }
                    indicator.setIndicatorOffset(bannerPager.getRealPos());
                }
            }

        });

        matchContainer = rootView.findViewById(ResourceIds.ViewIds.bannerContainer);
        // Channels configured to hide the banner keep the container gone; refreshBanners checks
        // the same setting before showing it.
        if (SystemUtils.getChannelConfig().isNoShowKtvMatchBannerByChannel()) {
            matchContainer.setVisibility(View.GONE);
        }
    }

    public void loadBanners() {
        // loading is cleared in both callbacks before any follow-up call, so the chained second
        // request is not skipped.
        if (!loading) {
            loading = true;
            KtvMainBannerProtocol loader = new KtvMainBannerProtocol(context);
            KtvMainBannerProtocol.Callback mainBannerCallback = new KtvMainBannerProtocol.Callback() {

                @Override
                public void onSuccess(KtvMainBannerEntity data) {
                    // A null or empty list hides the container but leaves the previous banners in
                    // the field.
                    if (!CollectionUtils.isEmpty(data.getBannerList())) {
                        banners.clear();
                        banners = data.getBannerList();
                        refreshBanners();
                    } else {
                        matchContainer.setVisibility(View.GONE);
                    }
                    loading = false;
                    // The first response triggers a second request with the flag false; only that
                    // later success records lastLoadTime, so the three-minute clock starts there.
                    if (firstLoad) {
                        firstLoad = false;
                        loadBanners();
                    } else {
                        lastLoadTime = System.currentTimeMillis();
                    }
                    refreshDiscoverPage();
                }

                @Override
                public void onError(int code, String message, ProtocolError error) {
                    if (DebugLog.isDebug) {
                        DebugLog.debug(message + code);
                    }
                    // On failure the current list is redrawn, or the container is hidden if that
                    // list is empty.
                    refreshBanners();
                    loading = false;
                    // The follow-up after a failed first load runs only when the network is
                    // available; otherwise firstLoad stays true and the next load again uses the
                    // first-load flag.
                    if (firstLoad && NetworkUtils.isNetworkAvailable(context)) {
                        firstLoad = false;
                        loadBanners();
                    }
                    // Both outcomes notify the discover page so it can register its layout
                    // listener again.
                    refreshDiscoverPage();
                }

                @Override
                public void onErrorWithType(int code, String message, ProtocolError error, int dialogtype) {
                    // dialogtype is ignored and typed errors take the same path as onError.
                    onError(code, message, error);
                }
            };
            // The third argument always equals firstLoad.
            if (firstLoad) {
                loader.request(mainBannerCallback, sourceType, true);
            } else {
                loader.request(mainBannerCallback, sourceType, false);
            }
        }
    }

    private void refreshBanners() {
        // Content is shown only when the indicator exists, there are banners and the channel
        // allows them; otherwise the container is hidden.
        if (indicator != null && !CollectionUtils.isEmpty(banners) && !SystemUtils.getChannelConfig().isNoShowKtvMatchBannerByChannel()) {
            matchContainer.setVisibility(View.VISIBLE);
            // The adapters are built on the first refresh only; later refreshes reuse them and
            // swap the data.
            if (loopAdapter == null) {
                // At most 6 banners are used, and a single banner gets an indicator count of 0.
                if (banners.size() > 6) {
                    bannerAdapter = new KtvMainBannerAdapter(fragment, banners.subList(0, 6));
                    indicator.setCount(6);
                } else {
                    bannerAdapter = new KtvMainBannerAdapter(fragment, banners);
                    indicator.setCount(banners.size() == 1 ? 0 : banners.size());
                }
                loopAdapter = new InfiniteLoopViewPagerAdapter(bannerAdapter);
                // 200 loops give a long virtual range, and onPageSelected keeps the position away
                // from both ends of it.
                loopAdapter.setLoopCount(200);
                bannerPager.setAdapter(loopAdapter);

                indicator.requestLayout();
            }
            if (loopAdapter != null) {

                // On every refresh at most 6 banners are set, matching the indicator cap of 6.
                bannerAdapter.setBanners(banners.size() > 6 ? new ArrayList<KtvMainBanner>(banners.subList(0, 6)) : banners);
                if (banners.size() > 6) {
                    indicator.setCount(6);
                } else {
                    indicator.setCount(banners.size() == 1 ? 0 : banners.size());
                }
                int count = bannerAdapter.getCount();
                int initPosition = 0;
                if (count > 0) {
                    // Starting at count * 10, for example 40 for 4 banners, leaves room to swipe
                    // backwards before reaching position 0.
                    initPosition = count * 10;
                }
                bannerPager.setCurrentItem(initPosition, false);
                indicator.setIndicatorOffset(bannerPager.getRealPos());
                indicator.requestLayout();
                loopAdapter.notifyDataSetChanged();
                indicator.setVisibility(View.VISIBLE);
                bannerPager.setVisibility(View.VISIBLE);
                // Reports nothing while firstLoad is still true, which is the case during the
                // refresh run by the first response.
                reportCurrentBanner();
                // With a handler the cover is hidden 300 ms after the pager is shown; without one
                // it is hidden at once.
                if (this.getHandler() != null) {
                    this.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            coverImage.setVisibility(View.GONE);
                        }
                    }, 300);
                } else {
                    coverImage.setVisibility(View.GONE);
                }
            }
        } else {
            matchContainer.setVisibility(View.GONE);
        }
    }

    private void refreshDiscoverPage() {
        // Only a KtvDiscoverFragment host gets this call; other hosts are left untouched.
        if (getFragment() instanceof KtvDiscoverFragment) {
            ((KtvDiscoverFragment) getFragment()).registerLayoutListener();
        }
    }

    /**
     * 上报广告展示统计事件
     */
    private void reportBannerShow(KtvMainBanner banner) {
        // Uses the same sourceType#bannerId#title label as the click event; a null banner reports
        // nothing.
        if (banner != null) {
            KtvStatistics.onEvent(context,
                    "ktv_banner_show",
                    sourceType + "#" + banner.getBannerId() + "#" + banner.getTitle());
        }
    }

    /**
     * 上报当前展示的广告
     */
    private void reportCurrentBanner() {
        // Skipped during the first load; pos is the real banner index and must be below the
        // adapter count.
        if (!firstLoad && bannerPager != null && bannerAdapter != null) {
            int pos = bannerPager.getRealPos();
            if (pos < bannerAdapter.getCount()) {
                reportBannerShow(bannerAdapter.getBanner(pos));
            }
        }
    }
}
