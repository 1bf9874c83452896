/*
 * Shows a caller-supplied list of prebuilt views as pager pages, one view per page, where a null
 * list means no pages.
 */
package com.zaltatro.ktv.android.match.adapter;

import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MatchDetailPKSongPageAdapter extends PagerAdapter {

	private List<View> views;

	public void setViews(List<View> views) {
		this.views = views;
		// The pager is notified only when this runs on the main thread; from any other thread the
		// new list is stored without notification.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	/** The number of song pages behind the pager. */
	public int getRealCount() {
		return views != null ? views.size() : 0;
	}

	// 从当前container中删除指定位置（position）的View；
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object view;
		// 如果View已经在，则直接返回
		if (views != null && views.get(position) != null) {
			// The view is detached first so that adding it again does not fail if it is still in
			// this container.
			container.removeView(views.get(position));
			container.addView(views.get(position));
			view = views.get(position);
		} else {
			// A null entry falls back to PagerAdapter's default instantiateItem.
			view = super.instantiateItem(container, position);

		}
		return view;
	}

}
