/*
 * Pages a fixed array of views: instantiateItem adds the view at the position to the container and
 * returns it as the page key, destroyItem removes it, and isViewFromObject matches by identity.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 作品详情页各选项页的 PageAdapter
 */
public class OpusSongDetailPageAdapter extends PagerAdapter {

	private View[] views;
	public OpusSongDetailPageAdapter(View[] views){
		this.views = views;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Keeps the default result, so existing pages are not repositioned on
		// notifyDataSetChanged.
		return super.getItemPosition(object);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if(views == null || views.length == 0){
			return null;
		}
		View view = views[position];
		// A null slot adds nothing and returns null as its key.
		if(view != null)
			container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public int getCount() {
		return views == null ? 0 : views.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
