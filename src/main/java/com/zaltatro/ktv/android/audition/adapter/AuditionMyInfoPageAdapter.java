/*
 * Serves a fixed list of ready-made views as ViewPager pages, and uses each view itself as its
 * page key, so isViewFromObject is an identity check. A null list yields zero pages. Pages are
 * added to the container when instantiated and removed when destroyed.
 */
package com.zaltatro.ktv.android.audition.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AuditionMyInfoPageAdapter extends PagerAdapter
{
    private List<View> pages = new ArrayList<View>();

    public AuditionMyInfoPageAdapter(List<View> pages)
    {
        this.pages = pages;
    }

    @Override
    public int getCount()
    {
        return this.pages == null ? 0 : this.pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Object obj = null;

        if (pages == null || position >= pages.size() || pages.get(position) == null)
        {
            obj = super.instantiateItem(container, position);
        }
        else
        {
            // Detach the page from the container before adding it again
            container.removeView(pages.get(position));
            // addView throws when the view still has a parent, which is why the removal above has
            // to come first.
            container.addView(pages.get(position));
            obj =  pages.get(position);
        }
        return obj;
    }

}
