/*
 * Paged gift picker. The constructor inflates the page layout, builds a SelectGiftPageAdapter that
 * forwards gift taps to a GiftSelectListener along with the click type given at construction, and
 * hooks up the pager and circle indicator. showGifts later loads all gifts into the adapter,
 * attaches it to the pager and resets the page to 0. The indicator shows only when there is more
 * than one page, and onPageSelected moves it and tracks currentPage for hasPreviousPage and
 * hasNextPage. The short-named methods near the top forward to the longer ones.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.entity.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.common.widget.CircleFlowIndicator;
import com.zaltatro.dto.sing.gift.AllGift;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.dto.sing.gift.Gift;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.sendgift.adapter.SelectGiftPageAdapter;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

public class GiftPagerView implements ViewPager.OnPageChangeListener, SwipeViewPage.OnSwipeListener {
    public interface GiftSelectListener {
        public void onGiftSelected(Gift gift, int position, int giftNumType);
    }

    private View rootView = null;
    private Activity activity;
    private SwipeViewPage viewPager;
    private CircleFlowIndicator indicator;
    private int currentPage = 0;
    private Bitmap backgroundBitmap;//背景图
    private SelectGiftPageAdapter pageAdapter;
    private SelectGiftPageAdapter.OnGiftClickListener itemListener;
    private int selectType = 0;// 礼物点击类型

    /** The same, for a panel of the given send scene. */
    public GiftPagerView(Activity ctx, int type, GiftSelectListener listener, int sendType) {
        this(ctx, type, listener);
        // sendType is stored only after the three-argument constructor has finished, so nothing
        // run from that constructor or from initViews can read it.
        this.sendType = sendType;
    }

    private int sendType;

    // The page's parts under the names the send-gift panel uses.
    public View getView() {
        return getRootView();
    }

    public void setBackground(Bitmap bitmap) {
        setBackgroundBitmap(bitmap);
    }

    public void setGifts(AllGift allGift) {
        showGifts(allGift);
    }

    public void setPage(int index) {
        setCurrentPage(index);
    }

    public void selectItem(int position) {
        selectAdapterPage(position);
    }

    public void setFreeGiftNum(FreeGiftNumList freeGiftNumList) {
        showFreeGiftNums(freeGiftNumList);
    }

    /** The gift view tapped last on this page, or null. */
    public View getCurrentView() {
        return pageAdapter == null ? null : pageAdapter.getSelectedView();
    }

    public GiftPagerView(Activity ctx, int type, final GiftSelectListener listener) {
        activity = ctx;
        selectType = type;
        itemListener = new SelectGiftPageAdapter.OnGiftClickListener() {

            @Override
            public void onGiftClick(Gift gift, int position) {
                // Each tap passes the current selectType. A null listener fails only when a gift
                // is actually tapped.
                listener.onGiftSelected(gift, position,selectType);
            }
        };
        LayoutInflater inflater = ctx.getLayoutInflater();
        inflateLayout(inflater);
        initViews();
    }

    /**
     * Overridable hook. A replacement layout must still contain the u1 pager and u2 indicator ids,
     * because initViews looks them up right afterwards.
     */
    protected void inflateLayout(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.dx, null);
    }


    public View getRootView() {
        return rootView;
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        backgroundBitmap = bitmap;
    }

    private void initViews() {
        viewPager = (SwipeViewPage) rootView.findViewById(R.id.u1);
        indicator = (CircleFlowIndicator) rootView.findViewById(R.id.u2);
        // The adapter is created once here and reused by every showGifts call.
        pageAdapter = new SelectGiftPageAdapter(activity, itemListener, selectType);

        viewPager.setOnPageChangeListener(this);
        viewPager.addSwipeListener(this);

        indicator.setActiveType(1);
        indicator.setInactiveType(1);
        indicator.setFillColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY_COLOR));
        indicator.setStrokeColor(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY_COLOR));
    }


    public void setCurrentPage(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    public void selectAdapterPage(int pos) {
        if (pageAdapter != null) {
            pageAdapter.setSelectedPosition(pos);
        }
    }

    /**
     * A null argument is ignored and the previous gifts stay. The background bitmap has to be set
     * before this call to reach the adapter. For example, gifts filling three pages show a
     * three-dot indicator, while one page or an empty list hides it.
     */
    public void showGifts(AllGift allGift) {
        if(allGift != null) {
            currentPage = 0;
            pageAdapter.setGiftBackground(backgroundBitmap);
            pageAdapter.setAllGift(allGift);
            viewPager.setAdapter(pageAdapter);

            if(CollectionUtils.isNotEmpty(allGift.getGiftList()) && pageAdapter.getPageViews().size() > 1) {
                indicator.setCount(pageAdapter.getPageViews().size());
                indicator.requestLayout();
                indicator.setVisibility(View.VISIBLE);
            }else{
                indicator.setVisibility(View.GONE);
            }
        }
    }

    public void showFreeGiftNums(FreeGiftNumList freeGiftNumList) {
        if(pageAdapter != null) {
            pageAdapter.setFreeGiftNums(freeGiftNumList);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int pageIndex, boolean arg1) {
        currentPage = pageIndex;
        if (indicator != null) {
            indicator.setIndicatorOffset(pageIndex);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onSwipePage(int arg0) {

    }

    public boolean hasPreviousPage(){
        return currentPage > 0;
    }

    public boolean hasNextPage(){
        // Returns true while no adapter exists; otherwise returns true unless currentPage is the
        // last index. With 3 pages, page 2 returns false.
        return pageAdapter == null || currentPage != pageAdapter.getPageViews().size() - 1;
    }
}
