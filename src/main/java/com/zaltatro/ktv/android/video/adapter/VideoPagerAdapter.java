/*
 * Feeds a ViewPager from a VideoPageProvider, which supplies both the fragment for each position
 * and the page count.
 */
package com.zaltatro.ktv.android.video.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zaltatro.ktv.android.video.provider.VideoPageProvider;

/**
 * 视频分页适配器
 */
public class VideoPagerAdapter extends FragmentStatePagerAdapter {

    private VideoPageProvider pageProvider;

    public VideoPagerAdapter(FragmentManager fm, VideoPageProvider provider) {
        super(fm);
        pageProvider = provider;
    }

    @Override
    public Fragment getItem(int position) {
        return pageProvider.getFragment(position);
    }

    @Override
    public int getCount() {
        return pageProvider.getPageCount();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes each notifyDataSetChanged destroy every current page and rebuild it
        // from the provider.
        return POSITION_NONE;
    }

}
