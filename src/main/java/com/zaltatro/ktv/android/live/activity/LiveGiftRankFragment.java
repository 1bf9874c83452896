/*
 * Hosts two swipeable tabs, both LiveGiftRankListFragment: 本场, given flag_live_gift_type 0, and
 * 总榜, given 1. Each tab gets its own copy of this fragment's arguments. The first time a tab
 * scrolls into view, one statistics event is sent, with the anchor or viewer event name chosen by
 * IS_ROOM_ANCHOR. The title bar is set to 贡献榜 after the view exists.
 */
package com.zaltatro.ktv.android.live.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvSwipeFragmentContainer;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * 直播间贡献榜主页
 *
 */
public class LiveGiftRankFragment extends KtvSwipeFragmentContainer {
    
    /**
     * One flag per tab, so each tab's event is sent at most once per fragment instance. They are
     * not saved, so a recreated fragment can send them again.
     */
    private boolean mFirstTabUpload = false;
    private boolean mSecondTabUpload = false;
    private boolean mIsAnchor = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gp, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so the value is set before any page callback runs; it defaults to
        // false when the argument is missing.
        mIsAnchor = getArguments().getBoolean("IS_ROOM_ANCHOR"); 
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // onPageScrolled fires many times during one swipe; the flags keep that from becoming
        // repeated events.
        if (position == 0 && !mFirstTabUpload) {
            mFirstTabUpload = true;     
            if (mIsAnchor) {
                KtvStatistics.onEvent(context, "ktv_live_host_billboard_room");
            } else {
                KtvStatistics.onEvent(context, "ktv_live_listener_billboard_home");
            }
        }
        if (position == 1 && !mSecondTabUpload) {
            mSecondTabUpload = true;
            if (mIsAnchor) {
                KtvStatistics.onEvent(context, "ktv_live_host_billboard_all");
            } else {
                KtvStatistics.onEvent(context, "ktv_live_listener_billboard_all");
            }
        }
    }
    
    @Override
    public void initTabs(Bundle savedInstanceState) {
        setHostFragment(this);
        // Copying the arguments lets each tab carry its own gift type without changing the Bundle
        // the two tabs share.
        Bundle bundle1 = new Bundle(getArguments());
        bundle1.putInt("flag_live_gift_type", 0);
        Bundle bundle2 = new Bundle(getArguments());
        bundle2.putInt("flag_live_gift_type", 1);
        setViewIds(R.id.ac6, R.id.ac7);
        // The order here fixes positions 0 and 1, which onPageScrolled, getTab and setTab rely on.
        addTabFragment("本场", LiveGiftRankListFragment.class, bundle1);  
        addTabFragment("总榜", LiveGiftRankListFragment.class, bundle2);
    }
    
    @Override
    public void onPageSelected(int position) {}
    
    @Override
    public void onPageScrollStateChanged(int state) {}
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
    
    private void initViews() {
        enableTitleDelegate();
        this.getTitleDelegate().setTitle("贡献榜");
        this.getTitleDelegate().refresh();
    }

    @Override
    public boolean hasMenu() {
        return false;
    }
    
    public int getTab() {
        return swipeDelegate.getCurrentItem();
    }

    public void setTab(int tab) {
        // Passing false switches tabs at once, without the swipe animation.
        this.swipeDelegate.setCurrentItem(tab, false);
    }
}
