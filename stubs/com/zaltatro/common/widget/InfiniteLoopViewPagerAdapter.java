// Stand-in for the host app's endless banner pager adapter (the host app is not part of this project).
package com.zaltatro.common.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a pager adapter so the pages repeat: position p shows page p % realCount, up to the
 * maximum count.
 */
public class InfiniteLoopViewPagerAdapter extends PagerAdapter {

	private final PagerAdapter adapter;
	private int maxCount = 10000;
	private int loopCount = 0;

	public InfiniteLoopViewPagerAdapter(PagerAdapter adapter) {
		this.adapter = adapter;
	}

	public int getRealCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setLoopCount(int loopCount) {
		this.loopCount = loopCount;
	}

	@Override
	public int getCount() {
		int real = getRealCount();
		if (real <= 1) {
			return real;
		}
		return loopCount > 0 ? real * loopCount : maxCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		int real = getRealCount();
		return adapter.instantiateItem(container, real == 0 ? 0 : position % real);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int real = getRealCount();
		adapter.destroyItem(container, real == 0 ? 0 : position % real, object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return adapter.isViewFromObject(view, object);
	}

	@Override
	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}
}
