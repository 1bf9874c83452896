/*
 * Builds the gift selection pager. The constructor inflates the page layout, wires a SwipeViewPage
 * and a CircleFlowIndicator, and creates a SelectGiftPageAdapter whose gift clicks go to
 * GiftSelectListener together with giftsPerPage. bindGifts attaches the adapter with new data and
 * shows the indicator only when there is more than one page. Page selection updates currentPage,
 * which moves the indicator and sets the swipe limits the pager asks for through SwipeCallback.
 */
package com.zaltatro.ktv.android.sendgift.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.android.sendgift.adapter.SelectGiftPageAdapter;

/**
 * 显示在列表中每一页
 *
 */
public class GiftPagerController implements ViewPager.OnPageChangeListener, SwipeViewPage.SwipeCallback {
    private Activity activity;
    private View rootView;
    private SwipeViewPage viewPager;
    private SelectGiftPageAdapter pageAdapter;
    private Bitmap background;
    private CircleFlowIndicator indicator;
    /**
     * Reset to 0 by bindGifts and updated in onPageSelected. canLeftSwipe and canRightSwipe decide
     * from it alone.
     */
    private int currentPage = 0;
    private int displayType;
    private int giftsPerPage = 0;

    private SelectGiftPageAdapter.OnGiftClickListener clickListener;

    public interface GiftSelectListener {
        void onGiftSelected(Gift gift, int index, int giftsPerPage);
    }

    /**
     * The listener is called without a null check, so it must not be null once a gift can be
     * clicked.
     */
    public GiftPagerController(Activity activity, final int giftsPerPage, final GiftSelectListener listener,
                               int display) {
        this.activity = activity;
        this.giftsPerPage = giftsPerPage;
        this.displayType = display;
        clickListener =
                new SelectGiftPageAdapter.OnGiftClickListener() {
                    @Override
                    public void onGiftClick(Gift cacheGift, int index) {
                        listener.onGiftSelected(cacheGift, index, giftsPerPage);

                    }
                };

        // inflateView runs inside the constructor, so an override sees subclass fields still
        // unset. It must leave rootView holding both gift_view_pager and gift_page_indicator, or
        // initViews fails.
        inflateView(activity.getLayoutInflater());
        initViews();
    }

    protected void inflateView(LayoutInflater inflater) {
        rootView = inflater.inflate(ResourceIds.LayoutIds.select_gift_page, null);
    }

    public View getView() {
        return rootView;
    }

    /**
     * The bitmap only reaches the adapter on the next bindGifts, so set it before binding.
     */
    public void setBackground(Bitmap bitmap) {
        this.background = bitmap;
    }

    private void initViews() {
        viewPager = (SwipeViewPage) rootView.findViewById(ResourceIds.ViewIds.gift_view_pager);
        indicator = (CircleFlowIndicator) rootView.findViewById(ResourceIds.ViewIds.gift_page_indicator);

        // The adapter is built here but is attached to the pager only in bindGifts.
        pageAdapter = new SelectGiftPageAdapter(activity, clickListener, giftsPerPage, displayType);
        viewPager.setOnPageChangeListener(this);
        viewPager.setSwipeCallback(this);
        indicator.setActiveType(1);
        indicator.setInactiveType(1);

        // Skin colours are read once at construction and are not refreshed later.
        indicator.setFillColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY));
        indicator.setStrokeColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY));
    }

    /**
     * 选择当前页
     */
    public void selectPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * Changes the adapter's selected position, while selectPage moves the pager itself;
     * getCurrentPageView reads the view the adapter marks as selected.
     */
    public void setAdapterPage(int index) {
        if (pageAdapter != null) {
            pageAdapter.setSelectedPosition(index);
        }
    }

    public View getCurrentPageView() {
        return pageAdapter != null ? pageAdapter.getSelectedView() : null;
    }

    /**
     * 加载或刷新礼物数据
     */
    public void bindGifts(AllGift allGift) {
        // A null list is ignored and the pages already shown stay. Otherwise each call resets
        // currentPage to 0 and re-attaches the adapter, so the pager restarts on the first page.
        if (allGift != null) {
            currentPage = 0;
            pageAdapter.setGiftBackground(background);
            pageAdapter.setAllGift(allGift);
            viewPager.setAdapter(pageAdapter);

            // The indicator is shown only when there are gifts and at least two pages. For
            // example, a single page hides it.
            if (CollectionUtils.isNotEmpty(allGift.getGiftList()) && pageAdapter.getPageViews().size() > 1) {
                indicator.setCount(pageAdapter.getPageViews().size());
                indicator.requestLayout();
                indicator.setVisibility(View.VISIBLE);
            } else {
                indicator.setVisibility(View.GONE);
            }
        }

    }

    public void bindFreeGiftNums(FreeGiftNumList freeGiftNumList) {
        if (pageAdapter != null) {
            pageAdapter.setFreeGiftNums(freeGiftNumList);
        }
    }

    public void setGiftCount(int requestCount) {
        if (pageAdapter != null) {
            pageAdapter.setFreeGiftCount(requestCount);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position, boolean animation) {
        // Keeps currentPage in step with the pager so the swipe checks stay correct.
        currentPage = position;
        if (indicator != null) {
            indicator.setIndicatorOffset(position);
        }
    }

    @Override
    public void onPageSelectedAfterAnimation(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {


    }


    public boolean canLeftSwipe() {
        return currentPage > 0;
    }

    /**
     * With no adapter, swiping right is allowed. With 3 pages, currentPage 2 equals 3 - 1 and
     * blocks it. With 0 pages, size - 1 is -1, so it stays allowed.
     */
    public boolean canRightSwipe() {
        return pageAdapter == null || currentPage != pageAdapter.getPageViews().size() - 1;
    }
}
