package com.zaltatro.ktv.android.common.delegate;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.zaltatro.common.swipeTab.SwipeViewPage;

import java.util.ArrayList;

/**
 * The swipe delegate of the main tab screens: as {@link KtvSwipeDelegate}, on the host's
 * {@link SwipeViewPage}, with touch that can be held off until the screen is laid out.
 */
public class KtvSwipeDelegate2 extends KtvSwipeDelegate {

	/** What the host hears of the pages and tabs. */
	public interface SwipeCallback extends PageChangeListener {
		/** The host loads the page shown. */
		default void loadCurrentTab() {
		}

		default int getTab() {
			return 0;
		}

		default void setTab(int position) {
		}
	}

	/** The pages in order, as {@link SwipeTabBuilder}. */
	public static class TabList extends SwipeTabBuilder {
	}

	private boolean touchEnabled = true;

	public KtvSwipeDelegate2(Fragment fragment, PageChangeListener listener) {
		super(fragment, listener);
	}

	/** While false, touches on the pager are consumed (tabs still switch pages). */
	private boolean delegateReady = true;

	/** The screen finished setting up its tabs; the pages may load from now on. */
	public void setDelegateReady(boolean ready) {
		this.delegateReady = ready;
		applyTouchBlock();
	}

	public boolean isDelegateReady() {
		return delegateReady;
	}

	public void setTouchEnabled(boolean enabled) {
		this.touchEnabled = enabled;
		applyTouchBlock();
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	@Override
	protected boolean isPagerTouchBlocked() {
		return !touchEnabled || !delegateReady || super.isPagerTouchBlocked();
	}

	/** Shows the current titles on the tabs again. */
	public void updateTabs() {
		updateTabTitles(new ArrayList<CharSequence>(getTitles()));
	}

	public void setUserVisible(boolean visible) {
		setUserVisibleHint(visible);
	}

	public void onFirstStart() {
		onFragmentFirstStart();
	}

	/** The pager, when the host's layout uses the host's SwipeViewPage; otherwise null. */
	@Override
	public SwipeViewPage getViewPager() {
		ViewPager pager = super.getViewPager();
		return pager instanceof SwipeViewPage ? (SwipeViewPage) pager : null;
	}

	/** Lets go of the pager when the host is destroyed. */
	public void release() {
		SwipeViewPage pager = getViewPager();
		if (pager != null) {
			pager.clearOnPageChangeListeners();
			pager.setOnTouchListener(null);
			pager.release();
		}
	}
}
