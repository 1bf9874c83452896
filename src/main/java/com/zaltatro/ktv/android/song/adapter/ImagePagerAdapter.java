/*
 * Feeds a ViewPager from a list of views. With two or more, it repeats them over a large virtual
 * page range so swiping appears endless, and each virtual position maps back to a real view by
 * position modulo the real count. A single view is shown as one plain page.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片轮播适配器，多于一张时循环显示
 */
public class ImagePagerAdapter extends PagerAdapter {
    private List<View> views;
    
    private int realCount;

    public ImagePagerAdapter(List<View> views) {
        this.views = views;
        // The count is taken once here, so views must be non-null, and later changes to the list
        // do not change the modulo.
        this.realCount = views.size();
    }

    @Override
    public int getCount() {
        if (realCount <= 1) {
            return realCount;
        }else {
            // For example, 3 views give 30000 positions, and position 20 uses views.get(20 % 3),
            // which is views.get(2).
            return views.size() * 10000;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (realCount <= 1) {
            container.removeView(views.get(position));
        } else {
            container.removeView(views.get(position % realCount));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (realCount <= 1) {
            container.addView(views.get(position));
            return views.get(position);
        } else {
            container.addView(views.get(position % realCount));
            return views.get(position % realCount);
        }
    }

}
