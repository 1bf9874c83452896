/*
 * Shows the square page as two swipeable tabs, each an ElderKtvSquareSubFragment whose
 * "extra_type" argument holds its tab index, 0 or 1. setupTabs styles the tab bar, then builds the
 * tab fragments and hands them to the swipe delegate. After a state restore it reuses fragments
 * the child fragment manager finds by title tag, and it creates any that are missing. Resume is
 * forwarded to the fragment at currentTab.
 */
package com.zaltatro.ktv.android.elder.ktv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.common.delegate.SwipePager;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.ktv.ResourceIds;

public class ElderKtvSquareFragment extends DelegateFragment implements SwipePager.PageListener {

    /**
     * The titles also serve as the fragment tags, so they must stay unique for the restore lookup
     * in setupTabs.
     */
    private static final String[] tabTitles = new String[]{"推荐", "关注"};
    private int currentTab = 0;

    /**
     * One slot per title, filled in setupTabs.
     */
    private AbsFrameworkFragment[] tabFragments = new AbsFrameworkFragment[tabTitles.length];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds.LayoutIds.elder_ktv_square_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        enableSwipeDelegate(this);
        initDelegates();
        setupTabs(savedInstanceState, currentTab);
    }

    private void setupTabs(Bundle savedInstanceState, int tab) {
        getSwipeDelegate().getTabView().setTabTitleStyleUseBg(true);
        getSwipeDelegate().getTabView().setBottomLineVisible(false);
        getSwipeDelegate().getTabView().setTabIndicatorVisible(false);
        getSwipeDelegate().setTabCount(tabTitles.length);
        SwipeDelegate.TabBuilder swipeDelegateBuilder = new SwipeDelegate.TabBuilder();
        for (int i = 0; i < tabTitles.length; i++) {
            // On restore, a fragment is looked up by its title tag. A missing one, and every tab
            // on first creation, is created with extra_type set to its index.
            if (savedInstanceState != null) {
                tabFragments[i] = (AbsFrameworkFragment) getChildFragmentManager().findFragmentByTag(tabTitles[i]);
            }
            if (tabFragments[i] == null) {
                tabFragments[i] = new ElderKtvSquareSubFragment();
                Bundle args = new Bundle();
                args.putInt("extra_type", i);
                tabFragments[i].setArguments(args);
            }
            swipeDelegateBuilder.addTab(tabFragments[i], tabTitles[i], tabTitles[i]);
        }
        getSwipeDelegate().setSwipeEnabled(true);
        // tab selects the first page shown.
        getSwipeDelegate().setTabs(swipeDelegateBuilder, tab);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelectedAfterAnimation(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Forwards resume only when that tab's fragment exists.
        if (tabFragments[currentTab] != null) {
            tabFragments[currentTab].onFragmentResume();
        }
    }

    @Override
    public String getIdentifier() {
        String identifier = super.getIdentifier();
        // Falls back to "广场" when the superclass gives an empty identifier.
        if (TextUtils.isEmpty(identifier)) {
            identifier = "广场";
        }
        return identifier;
    }
}
