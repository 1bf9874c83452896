/*
 * Serves a fixed array of prebuilt views as ViewPager pages, using each view itself as the page
 * key.
 */
package com.zaltatro.ktv.android.playopus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class OpusSongDetailPageAdapter extends PagerAdapter {
	private View[] pages;
	public OpusSongDetailPageAdapter(View[] pages) {
		super();
		this.pages = pages;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page view itself.
		return view == object;
	}
	
	@Override
	public int getItemPosition(Object object){
		// The default returns POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
		// existing pages.
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = null;
		// A null or empty array yields null pages; getCount is 0 in that case anyway.
		if (pages == null || pages.length == 0) {
			return view;
		}
		view = pages[position];
		if (view != null) {
			container.addView(view);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view; it stays in the array for reuse.
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return pages != null ? pages.length : 0;
	}

}
