/*
 * Drives a tab strip and a swipeable pager inside a host fragment, keeping the selected tab, the
 * visible page and child fragment start-up in step. The host calls init with the two view ids
 * after its view exists, then initData with a SwipeDelegateInfo whose fragments, titles and tags
 * are in matching order. Page events come back through the listener methods, update mCurItem and
 * are forwarded to the host's listeners. Each child's onFragmentFirstStart is fired from
 * onViewShowFinish, and after page switches once the host has been visible, and skipped for a
 * child that reports it already ran.
 */
package com.zaltatro.ktv.framework.delegate;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.ViewPager;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.swipeTab.SwipeViewPage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.smart.KtvSmartTabLayout;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * KTV 滑动TabPager组件.
 *
 */
public class KtvSlideSwipeDelegate implements ViewPager.OnPageChangeListener, SwipeViewPage.OnSwipeListener,
        KtvSmartTabLayout.OnTabClickListener {

    /**
     * Host whose view is searched for the tab and pager views and whose child FragmentManager
     * backs the adapter.
     */
    private KtvBaseFragment mFragment;
    private KtvSmartTabLayout mSwipeTabView;
    /**
     * Applied only through setOffscreenPageLimit; init does not set it, so the pager keeps its own
     * default until that method is called.
     */
    private int mOffscreenPageLimit = 1;
    private SwipeViewPage mSwipeViewPage;
    private ViewPageAdapter mViewPageAdapter;
    /**
     * Index of the selected page, updated by setCurrentItem and onPageSelected, and used as the
     * page index for first-start notices.
     */
    private int mCurItem;

    /**
     * Read only by onTabClicked; setCurrentItem takes its own scroll flag instead.
     */
    private boolean mSmoothScroll = true;
    private OnSwipeTabSelectedListener mTabSelectedListener;
    private OnTabSmoothScrollListener mTabSmoothListener;
    /**
     * 由 Tab 点击触发的切换不通知 mTabSmoothListener
     */
    private boolean isTabClick = false;
    //是否采用延迟加载, 默认为采用
    //采用延迟加载 : 当前页面显示时才调用Fragment onFragmentFirstStart方法
    //不采用延迟加载 : 所有Fragment加载时都调用 onFragmentFirstStart方法
    private boolean isFragmentLoadDelay = true;
    //是否调用Fragment onFragmentFirstStart方法
    private boolean isInvokeFragmentFirstStart = false;
    /**
     * The same list object that SwipeDelegateInfo holds, not the adapter's copy, indexed by page
     * position for first-start notices.
     */
    private List<AbsFrameworkFragment> mFragments;
    //当前页面是否 onShow 过
    private boolean hasShowOnce;
    //是否itemChange 方法在show 方法前
    private boolean isItemChangeBeforeShow;

    /**
     * Returns null until the host has a view, so the lookups in init only work once the host has
     * created its view.
     */
    public View findViewById(int resId) {
        if (mFragment == null || mFragment.getView() == null) {
            return null;
        }
        return mFragment.getView().findViewById(resId);
    }

    public KtvSlideSwipeDelegate(KtvBaseFragment fragment, OnSwipeTabSelectedListener tabSelectedListener) {
        this.mFragment = fragment;
        this.mTabSelectedListener = tabSelectedListener;
        // On by default, so a new delegate sends first-start notices unless
        // setInvokeFragmentFirstStart(false) is called.
        isInvokeFragmentFirstStart = true;
    }

    public void init(int tabViewId, int swipeViewpagerId) {
        if (this.mFragment != null) {
            // findview SwipeTabview
            this.mSwipeTabView = (KtvSmartTabLayout) findViewById(tabViewId);
            this.mSwipeTabView.setOnTabClickListener(this);
            this.mSwipeTabView.setCustomTabView(R.layout.ob, 2131694231);
            if (this.mSwipeTabView == null) {
                throw new RuntimeException("Your content must have a SwipeTabView " + "whose id attribute is " + "'R.id.ktv_tab_view'");
            } else {
                // The adapter is attached in init but stays empty until initData fills it, so the
                // pager starts with zero pages.
                this.mViewPageAdapter = new ViewPageAdapter(mFragment.getChildFragmentManager());
                this.mSwipeViewPage = (SwipeViewPage) findViewById(swipeViewpagerId);
                if (this.mSwipeViewPage == null) {
                    throw new RuntimeException("Your content must have a SwipeViewPage " + "whose id attribute is " + "'R.id.ktv_swipe_viewpage'");
                } else {
                    // The indicator color is read from the skin once here; this class does not
                    // reapply it if the skin changes later.
                    this.mSwipeTabView.setSelectedIndicatorColors(SkinManager.getInstance().getColor(SkinColorKeys.SELECTED_INDICATOR));

                    this.mSwipeViewPage.setAnimationCacheEnabled(true);
                    // Page-change events arrive through the tab layout, while swipe events come
                    // from the pager itself.
                    this.mSwipeTabView.setOnPageChangeListener(this);
                    this.mSwipeViewPage.addSwipeListener(this);
                    this.mSwipeViewPage.setAdapter(this.mViewPageAdapter);
                    this.mSwipeViewPage.setCurrentItem(mCurItem);
                }
            }
        }
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        // Records the index at once rather than waiting for onPageSelected; the pager must already
        // exist, so init has to run first.
        this.mCurItem = position;
        this.mSwipeViewPage.setCurrentItem(position, smoothScroll);
    }

    public int getCurItem() {
        return this.mCurItem;
    }

    public void initData(SwipeDelegateInfo swipeMenuMeta) {
        mFragments = swipeMenuMeta.getFrameworkFragments();
        // Titles are set before the fragments because setFragments calls notifyDataSetChanged, and
        // the tab layout built by setViewPager then reads titles from the filled adapter. If
        // fragments and tags differ in size, setFragments ignores them while mFragments still
        // takes the new list.
        this.mViewPageAdapter.setTabTitle(swipeMenuMeta.getStrTabs());
        this.mViewPageAdapter.setFragments(swipeMenuMeta.getFrameworkFragments(), swipeMenuMeta.getTags());
        this.mSwipeTabView.setViewPager(this.mSwipeViewPage);
    }

    public void setTabStringsWithNum(List<String> counts) {
    }

    public void updateTabContent(List<CharSequence> contentList) {
        // Tab i gets the text of entry i, starting at 0; an empty list leaves every tab unchanged.
        if (!CollectionUtils.isEmpty(contentList)) {
            for (int i = 0; i < contentList.size(); i++) {
                mSwipeTabView.changeText(i,contentList.get(i).toString(), 2131694231);
            }
        }
    }

    public View getTabViewChildAt(int position) {
        return mSwipeTabView.getTabAt(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mTabSelectedListener != null) {
            mTabSelectedListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position, boolean selected) {
        // The selection may come from the tab layout, so the pager is moved to match.
        // isItemChangeBeforeShow is set on every selection, but setUserVisibleHint reads it only
        // before the first show. Example: tapping tab 2 sets isTabClick, onPageSelected(2) then
        // notifies mTabSelectedListener but skips mTabSmoothListener and clears the flag, so a
        // later swipe to 1 notifies both.
        this.mCurItem = position;
        this.mSwipeViewPage.setCurrentItem(position);
        this.isItemChangeBeforeShow = true;
        if (mTabSelectedListener != null) {
            mTabSelectedListener.onPageSelected(position);
        }
        if (!isTabClick && this.mTabSmoothListener != null) {
            this.mTabSmoothListener.onTabSmooth(position);
        }
        isTabClick = false;
    }

    @Override
    public void onPageSelectedAfterAnimation(int position) {
        if (mTabSelectedListener != null) {
            mTabSelectedListener.onPageSelectedAfterAnimation(position);
        }
        // Pages switched to before the host was first shown are not started here.
        if (hasShowOnce && isInvokeFragmentFirstStart) {
            //Tab 切换完成后 当前可见Fragment onFragmentFirstStart
            notifyFragmentFirstStart(mCurItem);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mTabSelectedListener != null) {
            mTabSelectedListener.onPageScrollStateChanged(state);
        }
    }

    public KtvSmartTabLayout getmSwipeTabView() {
        return mSwipeTabView;
    }


    public boolean hasPreviousItem() {
        // True for any index above 0.
        return mCurItem > 0;
    }

    public boolean hasNextItem() {
        // True whenever the host has no menu, whatever the position; with a menu, three pages and
        // mCurItem 2, this gives false.
        return !mFragment.hasMenu() || mCurItem != mViewPageAdapter.getCount() - 1;
    }

    public void onDestroy() {
        // Listeners are dropped first so no callback reaches the host during teardown; the adapter
        // clears only its own copy, so mFragments stays filled, and the delegate should not be
        // used after this.
        mTabSelectedListener = null;
        mTabSmoothListener = null;
        mViewPageAdapter.onDestroy();
        mSwipeViewPage.release();
    }

    public void setOffscreenPageLimit(int limit) {
        mOffscreenPageLimit = limit;
        // Applied to the pager immediately, so init must have run.
        mSwipeViewPage.setOffscreenPageLimit(mOffscreenPageLimit);
    }


    public void setSmoothScroll(boolean smoothScroll) {
        this.mSmoothScroll = smoothScroll;
    }

    public void setTabSmoothListener(OnTabSmoothScrollListener mTabSmoothListener) {
        this.mTabSmoothListener = mTabSmoothListener;
    }

    public boolean isFragmentLoadDelay() {
        return isFragmentLoadDelay;
    }

    public void setFragmentLoadDelay(boolean fragmentLoadDelay) {
        isFragmentLoadDelay = fragmentLoadDelay;
    }

    public boolean isInvokeFragmentFirstStart() {
        return isInvokeFragmentFirstStart;
    }

    public void setInvokeFragmentFirstStart(boolean isInvokeFragmentFirstStart) {
        this.isInvokeFragmentFirstStart = isInvokeFragmentFirstStart;
    }

    @Override
    public void onTabClicked(int position) {
        // The flag is set before the page changes so the onPageSelected that follows can tell a
        // tap from a swipe.
        isTabClick = true;
        mSwipeViewPage.setCurrentItem(position, mSmoothScroll);
    }
    public void setUserVisibleHint(boolean isVisibleToUser){
        // Acts only on the first call with true; hide calls and any later calls do nothing, so the
        // replay below happens at most once.
        if(!hasShowOnce && isVisibleToUser){
            hasShowOnce = true;
            if(isItemChangeBeforeShow){
                //如果 onPageSelected 方法在 onShow之前调用过 则手动再调用一次
                onPageSelected(mCurItem,false);
            }
        }
    }

    public void onViewShowFinish() {
        // In delayed mode only the page at mCurItem is notified; otherwise every fragment in
        // mFragments is, and notifyFragmentFirstStart skips those already started either way.
        if (isInvokeFragmentFirstStart) {
            if (isFragmentLoadDelay) {
                //如果Tab 父类懒加载 只需要通知当前页面初始化完成
                notifyFragmentFirstStart(mCurItem);
            } else {
                //如果Tab 父类非懒加载 则要通知所有Fragment 父类初始化完成
                if (mFragments != null) {
                    for (AbsFrameworkFragment fragment : mFragments) {
                        notifyFragmentFirstStart(fragment);
                    }
                }
            }
        }
    }

    private void notifyFragmentFirstStart(int index) {
        // An index at or past the list size is ignored, for example 3 when three fragments are
        // held.
        if (mFragments != null && index < mFragments.size()) {
            AbsFrameworkFragment fragment = mFragments.get(index);
            notifyFragmentFirstStart(fragment);
        }
    }

    private void notifyFragmentFirstStart(AbsFrameworkFragment fragment) {
        // Null entries and fragments that report onFragmentFirstStart already ran are skipped, so
        // repeated calls do not start a fragment twice.
        if (fragment != null && !fragment.isFragmentFirstStartInvoked()) {
            fragment.onFragmentFirstStart();
        }
    }

    /**
     * Pager adapter that reuses fragments by tag. It attaches and detaches them rather than
     * removing them, so their state stays in the FragmentManager. One transaction is batched per
     * update and committed in finishUpdate().
     */
    public static abstract class FragmentPagerAdapter extends PagerAdapter {
        private final FragmentManager mFragmentManager;
        private FragmentTransaction mCurTransaction = null;
        /**
         * The page whose menu and user-visible hint are currently on; setPrimaryItem is the only
         * place that changes it.
         */
        private Fragment mCurrentPrimaryItem = null;

        public FragmentPagerAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        /**
         * Called only when no fragment with the position's tag exists in the manager, so it must
         * return a fragment that is not yet added.
         */
        public abstract Fragment getItem(int position);

        @Override
        public void startUpdate(ViewGroup container) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The transaction is opened lazily and shared by all instantiate and destroy calls
            // until finishUpdate() commits it.
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }

            final String name = makeFragmentName(position);
            // Fragments are found by the tag from makeFragmentName, so each position needs a
            // unique, stable tag; two positions with one tag would share a fragment.
            Fragment fragment = mFragmentManager.findFragmentByTag(name);
            if (fragment != null) {
                mCurTransaction.attach(fragment);
            } else {
                fragment = getItem(position);
                mCurTransaction.add(container.getId(), fragment, makeFragmentName(position));
            }
            // New or reattached pages start with menu and hint off; only setPrimaryItem turns them
            // on for the visible page.
            if (fragment != mCurrentPrimaryItem) {
                fragment.setMenuVisibility(false);
                fragment.setUserVisibleHint(false);
            }

            return fragment;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // Detach keeps the fragment in the manager, so a later instantiateItem finds it by tag
            // and reattaches it instead of calling getItem.
            mCurTransaction.detach((Fragment) object);
        }

        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            Fragment fragment = (Fragment) object;
            // Moves menu visibility and the hint from the old primary page to the new one; a null
            // object turns the old one off and leaves no primary page.
            if (fragment != mCurrentPrimaryItem) {
                if (mCurrentPrimaryItem != null) {
                    mCurrentPrimaryItem.setMenuVisibility(false);
                    mCurrentPrimaryItem.setUserVisibleHint(false);
                }
                if (fragment != null) {
                    fragment.setMenuVisibility(true);
                    fragment.setUserVisibleHint(true);
                }
                mCurrentPrimaryItem = fragment;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // commitAllowingStateLoss lets the commit go through even after the host has saved
                // its state, and the field is cleared so the next update opens a new transaction;
                // executePendingTransactions then applies it before returning rather than later.
                mCurTransaction.commitAllowingStateLoss();
                mCurTransaction = null;
                mFragmentManager.executePendingTransactions();
            }
        }

        public boolean isViewFromObject(View view, Object object) {
            // A page view belongs to a fragment only when it is that fragment's root view.
            return ((Fragment) object).getView() == view;
        }

        public Parcelable saveState() {
            // Nothing is saved for the pager itself, and restoreState ignores its input.
            return null;
        }

        public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
        }

        public long getItemId(int position) {
            // Ids are plain positions, so a page's id changes if the fragment list is reordered.
            return position;
        }

        /**
         * Must return the same tag for a position on every call, since instantiateItem looks
         * fragments up by it.
         */
        protected abstract String makeFragmentName(int position);
    }

    private static class ViewPageAdapter extends FragmentPagerAdapter {
        /**
         * Filled by setFragments with copies of the caller's lists; tabTitles instead keeps the
         * caller's list itself.
         */
        private ArrayList<AbsFrameworkFragment> frameworkFragments = new ArrayList<AbsFrameworkFragment>();
        private ArrayList<String> fragmentTags = new ArrayList<String>();
        private ArrayList<CharSequence> tabTitles = new ArrayList<CharSequence>();

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        private void setFragments(ArrayList<AbsFrameworkFragment> fragments, ArrayList<String> tags) {
            // Mismatched input is dropped whole: three fragments with two tags leave the old pages
            // and tags in place and send no change notice.
            if (fragments == null || tags == null || fragments.size() != tags.size()) {
                return;
            }
            this.frameworkFragments.clear();
            this.frameworkFragments.addAll(fragments);
            this.fragmentTags.clear();
            this.fragmentTags.addAll(tags);
            notifyDataSetChanged();
        }

        private void setTabTitle(ArrayList<CharSequence> tabTitles) {
            this.tabTitles = tabTitles;
        }

        @Override
        public int getCount() {
            return frameworkFragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return frameworkFragments.get(position);
        }

        @Override
        protected String makeFragmentName(int position) {
            return fragmentTags.get(position);
        }

        public void onDestroy() {
            // Only the fragments are cleared, so getCount becomes 0 while tags and titles stay.
            this.frameworkFragments.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // With no titles every page gets an empty title; with titles, the list must be at
            // least as long as the page count.
            return CollectionUtils.isNotEmpty(tabTitles) ? tabTitles.get(position) : "";
        }
    }

    /**
     * Builder whose three lists stay index-aligned: entry i of each describes page i. Its getters
     * return the live lists rather than copies.
     */
    public static class SwipeDelegateInfo {

        private ArrayList<String> tags = new ArrayList<String>();
        private ArrayList<CharSequence> strTabs = new ArrayList<CharSequence>();
        private ArrayList<AbsFrameworkFragment> frameworkFragments = new ArrayList<AbsFrameworkFragment>();

        public void addFragment(AbsFrameworkFragment fragment, CharSequence tab, String tag) {
            // An entry with a null fragment or an empty tab or tag is dropped from all three
            // lists, which keeps them aligned.
            if (fragment == null || TextUtils.isEmpty(tab) || TextUtils.isEmpty(tag)) {
                return;
            }
            this.frameworkFragments.add(fragment);
            this.strTabs.add(tab);
            this.tags.add(tag);
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public ArrayList<CharSequence> getStrTabs() {
            return strTabs;
        }

        public ArrayList<AbsFrameworkFragment> getFrameworkFragments() {
            return frameworkFragments;
        }
    }

    public interface OnSwipeTabSelectedListener {

        /**
         * This method will be invoked when the current page is scrolled
         */
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        /**
         * This method will be invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         */
        void onPageSelected(int position);

        /**
         * This method will be invoked when a new page becomes selected. Animation is
         * necessarily complete.
         */
        void onPageSelectedAfterAnimation(int position);

        /**
         * Called when the scroll state changes.
         *
         * @param state The new scroll state.
         */
        void onPageScrollStateChanged(int state);

    }

    /**
     * Receives the target page index for each selection not caused by a tab tap.
     */
    public interface OnTabSmoothScrollListener {
        void onTabSmooth(int finalPageIndex);
    }

}
