/*
 * Runs the auto-scrolling banner carousel. bindView finds the placeholder image, pager and
 * indicator, limits auto-advance to times when the fragment is active, loads the indicator bitmaps
 * and attaches click and page listeners. updateBanners builds the adapters on the first call that
 * gets a non-null list. From then on every call pushes the list into the adapter, sizes the
 * indicator, shows the pager and hides the placeholder after a delay. bindView must run before
 * updateBanners, and onDestroy stops the auto-run.
 */
package com.zaltatro.ktv.android.audition.delegate;

import android.graphics.BitmapFactory;
import android.view.View;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.widget.AutoRunViewPager;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.common.widget.InfiniteLoopViewPagerAdapter;
import com.zaltatro.common.widget.TopCropImageView;
import com.zaltatro.common.widget.ViewPager;
import com.zaltatro.dto.sing.match.MatchBanner;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.match.adapter.MatchBannerPagerAdapter;
import com.zaltatro.ktv.framework.common.util.UrlJumpUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.List;

/**
 * Banner代理类
 */
public class MatchBannerDelegate extends BaseDelegate {
    /**
     * 无限循环适配器的最大页数
     */
    private final static int MAX_BANNER_COUNT = 200;

    /**
     * 占位图
     */
    private TopCropImageView bannerImageView;
    /**
     * banner轮播
     */
    private AutoRunViewPager bannerPager;
    /**
     * 记录当前是哪个banner
     */
    private CircleFlowIndicator pageIndicator;

    /**
     * Holds the real banner list and maps a real position back to a banner for clicks.
     */
    private MatchBannerPagerAdapter bannerAdapter;
    /**
     * Wraps bannerAdapter so the pager can loop, limited to MAX_BANNER_COUNT pages. Both adapters
     * are created together only once.
     */
    private InfiniteLoopViewPagerAdapter loopAdapter;

    public MatchBannerDelegate(KtvBaseFragment fragment) {
        super(fragment);
    }

    @Override
    public void bindView(View rootView) {
        super.bindView(rootView);
        bannerImageView = (TopCropImageView) rootView.findViewById(R.id.ahi);
        bannerPager = (AutoRunViewPager) rootView.findViewById(R.id.ahj);
        // The placeholder image stays visible until updateBanners has real content to show.
        bannerImageView.setVisibility(View.VISIBLE);
        bannerPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
            @Override
            public boolean canChangeNextPage() {
                // Auto-advance is allowed only while the fragment exists, its menu is closed and
                // it is not paused.
                return getFragment() != null && !getFragment().isMenuOpen() && !getFragment().isPaused;
            }
        });
        pageIndicator = (CircleFlowIndicator) rootView.findViewById(R.id.ahk);
        // The indicator stays hidden until updateBanners sets its count.
        pageIndicator.setVisibility(View.GONE);
        pageIndicator.setIndicatorPadding(14F);
        // A failed bitmap decode leaves the indicator without bitmaps instead of crashing the
        // screen.
        try {
            pageIndicator.setCircleFlowIndicatorCommonBitmap(
                    BitmapFactory.decodeResource(context.getResources(), 2130840565));
            pageIndicator.setCircleFlowIndicatorCurrentBitmap(
                    BitmapFactory.decodeResource(context.getResources(), 2130840566));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        bindListeners(rootView);
    }

    private void bindListeners(View rootView) {
        bannerPager.setOnClickListener(new AutoRunViewPager.OnAutoRunViewPagerClickListener() {
            @Override
            public void onClick(View view, int realPosition) {
                KtvStatistics.onEvent(context, "ktv_newpk_homepage_banner");
                // realPosition indexes the real banner list, not the looped page, so the click
                // maps to the right banner.
                MatchBanner banner = bannerAdapter.getBanner(realPosition);
                if (banner != null) {
                    String url = banner.getBannerUrl();
                    if (!StringUtils.isEmpty(url)) {
                        UrlJumpUtils.jump(url, true);
                    }
                }
            }
        });
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Both page callbacks take the pager's real position instead of the looped
                // position argument, so the dots stay within the real banner count.
                if (pageIndicator != null && bannerPager != null) {
                    pageIndicator.setIndicatorOffset(bannerPager.getRealPos());
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (pageIndicator != null && bannerPager != null) {
                    pageIndicator.setIndicatorOffset(bannerPager.getRealPos());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * A null list on the first call creates nothing and leaves the pager hidden.
     */
    public void updateBanners(List<MatchBanner> banners) {
        if (banners != null) {
            if (loopAdapter == null) {
                // An empty list on the first call gets one blank MatchBanner added to the caller's
                // list, so the pager has a page; the indicator count is 0.
                if (banners.size() == 0) {
                    banners.add(new MatchBanner());
                    bannerAdapter = new MatchBannerPagerAdapter(context, banners);
                    pageIndicator.setCount(0);
                } else {
                    bannerAdapter = new MatchBannerPagerAdapter(context, banners);
                    // A single banner shows no dots. For example, 3 banners give 3 dots and 1
                    // banner gives 0.
                    pageIndicator.setCount(banners.size() == 1 ? 0 : banners.size());
                }
                loopAdapter = new InfiniteLoopViewPagerAdapter(bannerAdapter);
                loopAdapter.setMaxCount(MAX_BANNER_COUNT);
                // Auto-run is stopped before the adapter is set on the pager.
                bannerPager.stopRunning();
                bannerPager.setAdapter(loopAdapter);
                pageIndicator.requestLayout();
            }
        }
        // This block also runs right after the first creation, so the first list is set twice.
        // Later calls only update the existing adapters.
        if (loopAdapter != null) {
            bannerAdapter.setBanners(banners);
            // An empty or null list on a later call gives 0 dots and no blank banner is added.
            pageIndicator.setCount(banners != null && banners.size() != 1 ? banners.size() : 0);
            pageIndicator.requestLayout();
            loopAdapter.notifyDataSetChanged();
            pageIndicator.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.VISIBLE);

            //延迟300ms隐藏bannerImageView
            if (getFragment() != null && getFragment().getUiHandler() != null) {
                // The placeholder is hidden 300ms after the pager is made visible.
                getFragment().getUiHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerImageView.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                // Without a fragment or UI handler, the placeholder is hidden at once.
                bannerImageView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping here ends the automatic page switching once the fragment is destroyed.
        if (bannerPager != null) {
            bannerPager.stopRunning();
        }
    }
}
