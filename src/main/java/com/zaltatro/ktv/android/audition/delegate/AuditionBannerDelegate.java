/*
 * Shows an auto-scrolling banner carousel, with a static placeholder image until data arrives.
 * setBannerList turns activity banner beans into MatchBanner items and passes them to
 * applyBanners. On its first call, applyBanners wraps a MatchBannerPagerAdapter in an
 * InfiniteLoopViewPagerAdapter, and every later call reuses both adapters. The page-change
 * listener moves the pager back toward the middle of its looped range near either end and keeps
 * the circle indicator on the real page. A click opens the tapped banner's link.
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
import com.zaltatro.dto.sing.audition.ActivityInfo;
import com.zaltatro.dto.sing.match.MatchBanner;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.android.match.adapter.MatchBannerPagerAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.UrlJumpUtils;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;

public class AuditionBannerDelegate extends BaseDelegate {
    /**
     * Placeholder shown over the pager from construction until applyBanners hides it.
     */
    private TopCropImageView bannerImage;
    private AutoRunViewPager bannerPager;
    private CircleFlowIndicator pageIndicator;
    private View rootView;

    /**
     * Current banners; applyBanners replaces this reference, and the same list is handed to
     * bannerAdapter.
     */
    private List<MatchBanner> banners = new ArrayList<>();
    private MatchBannerPagerAdapter bannerAdapter;
    /**
     * Looping wrapper around bannerAdapter, capped at 200 positions; created on the first
     * applyBanners call and reused afterwards.
     */
    private InfiniteLoopViewPagerAdapter loopAdapter;

    public AuditionBannerDelegate(KtvBaseFragment fragment, View rootView) {
        super(fragment);
        this.rootView = rootView;
        initViews();
    }


    private void initViews() {
        bannerImage = rootView.findViewById(R.id.b5);
        bannerImage.setImageResource(2130840564);
        bannerPager = rootView.findViewById(R.id.b6);
        bannerImage.setVisibility(View.VISIBLE);
        // Auto-advance is refused while paused is true, so the pager stays on its page until the
        // flag clears.
        bannerPager.setOnPreNextPageListener(new AutoRunViewPager.OnPreNextPageListener() {
            @Override
            public boolean canChangeNextPage() {
                return !paused;
            }
        });
        pageIndicator = rootView.findViewById(R.id.b7);
        pageIndicator.setVisibility(View.GONE);
        pageIndicator.setIndicatorPadding(14);
        // Decoding these bitmaps can run out of memory; the error is caught so setup still
        // finishes, leaving the indicator without them.
        try {
            pageIndicator.setCircleFlowIndicatorCommonBitmap(BitmapFactory.decodeResource(context.getResources(), 2130840565));
            pageIndicator.setCircleFlowIndicatorCurrentBitmap(BitmapFactory.decodeResource(context.getResources(), 2130840566));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        bannerPager.setOnClickListener(new AutoRunViewPager.OnAutoRunViewPagerClickListener() {
            @Override
            public void onClick(View v, int realPositon) {
                // realPositon is an index into the real banner list, not the looped pager
                // position; nothing happens unless a banner is there and has a non-empty link.
                MatchBanner banner = bannerAdapter.getBanner(realPositon);
                if (banner != null) {
                    String url = banner.getBannerUrl();
                    if (!StringUtils.isEmpty(url)) {
                        KtvStatistics.onEvent(context, "ktv_schoolpk_homepage_banner");
                        UrlJumpUtils.jump(url, true);
                    }
                }
            }
        });
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private boolean wasDragging = false;

            @Override
            public void onPageSelected(int position) {
                if (banners == null || pageIndicator == null || bannerPager == null || loopAdapter == null) {
                    return;
                }
                // Near either end of the loop the pager jumps, without animation, to an equivalent
                // page: with 3 banners and a max of 200, selecting 191 jumps to 3*10 + 191%3 = 32,
                // and selecting 0 jumps to 30; both keep the same remainder modulo the banner
                // count.
                int max = loopAdapter.getMaxCount();
                if (max > 0 && position >= max - 10 && banners.size() > 0) {
                    int jumpTo = banners.size() * 10 + position % banners.size();
                    bannerPager.setCurrentItem(jumpTo, false);

                } else if (position == 0) {
                    bannerPager.setCurrentItem(banners.size() * 10, false);
                }
                pageIndicator.setIndicatorOffset(bannerPager.getRealPos());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageIndicator == null || bannerPager == null) {
                    return;
                }
                pageIndicator.setIndicatorOffset(bannerPager.getRealPos());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 marks a drag; the next state 0 only clears that flag, and only when both
                // adapters exist and the loop has at least one real page.
                if (state == 0) {
                    if (bannerPager == null || bannerAdapter == null || loopAdapter == null || loopAdapter.getRealCount() <= 0) {
                        return;
                    }

                    if (wasDragging) {
                        wasDragging = false;
                        return;
                    }

                } else if (state == 1) {
                    wasDragging = true;
                }
            }
        });


    }

    /**
     * Null or empty input is ignored, so the current banners stay. Each bean's banner URL becomes
     * the image, and its content becomes the click target.
     */
    public void setBannerList(List<ActivityInfo.BannerListBean> banners) {
        if (!CollectionUtils.isEmpty(banners)) {
            List<MatchBanner> matchBanners = new ArrayList<>();

            for (ActivityInfo.BannerListBean bannerListBean : banners) {
                MatchBanner banner = new MatchBanner();
                banner.setBanner(bannerListBean.getBannerUrl());
                banner.setBannerUrl(bannerListBean.getContent());
                matchBanners.add(banner);
            }

            applyBanners(matchBanners);
        }
    }


    private void applyBanners(List<MatchBanner> banners) {
        this.banners.clear();
        this.banners = banners;
        // First call only: builds both adapters. An empty list gets one blank banner so the pager
        // has a page; a single banner gives the indicator a count of 0, so no dots show.
        if (this.banners != null && loopAdapter == null) {
            if (this.banners.size() == 0) {
                MatchBanner banner = new MatchBanner();
                this.banners.add(banner);
                bannerAdapter = new MatchBannerPagerAdapter(context, this.banners);
                pageIndicator.setCount(0);
            } else {
                bannerAdapter = new MatchBannerPagerAdapter(context, this.banners);
                pageIndicator.setCount(this.banners.size() == 1 ? 0 : this.banners.size());
            }
            bannerAdapter.setErrorResource(2130840564);
            loopAdapter = new InfiniteLoopViewPagerAdapter(bannerAdapter);
            loopAdapter.setMaxCount(10 * 20);
            // Auto-run is stopped before the new adapter is attached.
            bannerPager.stopRunning();
            bannerPager.setAdapter(loopAdapter);
            pageIndicator.requestLayout();
        }
        // Runs on every call, including the first: pushes the list into the adapter, recounts the
        // indicator, refreshes and shows the pager, then hides the placeholder 300 ms later
        // through the fragment's handler, or at once when there is no handler.
        if (loopAdapter != null) {
            bannerAdapter.setBanners(this.banners);
            pageIndicator.setCount(this.banners == null || this.banners.size() == 1 ? 0 : this.banners.size());
            pageIndicator.requestLayout();
            loopAdapter.notifyDataSetChanged();
            pageIndicator.setVisibility(View.VISIBLE);
            bannerPager.setVisibility(View.VISIBLE);
            if (getFragment().getHandler() != null) {
                getFragment().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bannerImage.setVisibility(View.GONE);
                    }
                }, 300);
            } else {
                bannerImage.setVisibility(View.GONE);
            }
        }
    }
}
