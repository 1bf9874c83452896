/*
 * Supplies a ViewPager with a fixed list of prebuilt page views. Each View is itself the page key,
 * so isViewFromObject compares by identity and destroyItem removes that same View.
 */
package com.zaltatro.ktv.android.song.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class CoverOpusRecommendPageAdapter extends PagerAdapter
{
    
    private List<View> views;
    
    public CoverOpusRecommendPageAdapter(List<View> views)
    {
        this.views = views;
    }
    
    @Override
    public int getCount()
    {
        return views != null ? views.size() : 0;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View)object);
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // A null list or null entry falls back to the base PagerAdapter implementation, which
        // throws UnsupportedOperationException.
        if (views != null && views.get(position) != null)
        {
            // Removing first keeps addView from receiving a View already attached to this
            // container; removing a View that is not a child does nothing.
            container.removeView(views.get(position));
            container.addView(views.get(position));
            return views.get(position);
        }
        else
        {
            return super.instantiateItem(container, position);
        }
    }
    
}
