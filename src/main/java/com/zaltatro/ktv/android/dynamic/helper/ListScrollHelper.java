/*
 * Images are paused and resumed along two paths. Forwarded scroll-state calls pause on a fling and
 * resume at once on idle. The view-tree path pauses on every scroll change and resumes only after
 * a quiet spell. The paused flag makes repeated pause or resume calls do nothing, and both paths
 * share one delayed resume task, so either path can cancel the other's pending resume. Call
 * release when the page goes away, so the listener is removed and no pause is left behind.
 */
package com.zaltatro.ktv.android.dynamic.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.zaltatro.common.widget.listview.extra.PullToRefreshBase;

/**
 * Pauses image loading while a list is flung and resumes it when the list comes to rest, so
 * fast scrolling does not start a download for every row that flies past.
 * <p>
 * As an {@link AbsListView.OnScrollListener} the owner forwards its scroll calls; the static
 * attach and bind methods watch a list through its view tree instead, which leaves the list's
 * own scroll listener in place.
 */
public class ListScrollHelper implements AbsListView.OnScrollListener {
	/**
	 * Milliseconds without a scroll change before the view-tree path resumes loading; each new
	 * change starts the wait again.
	 */
	private static final long RESUME_DELAY = 300;

	/**
	 * Comes from the constructor, or else from the first watched view or scroll callback; while it
	 * is null, pause and resume do nothing.
	 */
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Looper workLooper;
	private int type;
	/**
	 * While false, scrolling neither pauses nor resumes; a pause already in place stays until
	 * setActive(true) or release.
	 */
	private boolean active = true;
	/**
	 * Whether this helper has paused Glide, so a pause or resume is sent only once per change of
	 * state.
	 */
	private boolean paused;
	private View watchedView;
	private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

	private final Runnable resumeTask = new Runnable() {
		@Override
		public void run() {
			resumeRequests();
		}
	};

	public ListScrollHelper() {
	}

	public ListScrollHelper(Context context) {
		this.context = context;
	}

	public static ListScrollHelper attach(View listView, View gridView, Context context) {
		ListScrollHelper helper = new ListScrollHelper(context);
		// Only one view is watched: the list when it is given, otherwise the grid.
		helper.watch(listView != null ? listView : gridView);
		return helper;
	}

	public static ListScrollHelper attach(View listView, Fragment fragment, boolean startPaused) {
		ListScrollHelper helper = new ListScrollHelper(fragment != null ? fragment.getActivity() : null);
		// startPaused only leaves the helper inactive, so scrolling does nothing until
		// setActive(true); it does not pause loading by itself.
		helper.active = !startPaused;
		helper.watch(listView);
		return helper;
	}

	public static ListScrollHelper bind(View listView, Fragment fragment, boolean startPaused) {
		return attach(listView, fragment, startPaused);
	}

	public void setWorkLooper(Looper looper) {
		this.workLooper = looper;
	}

	public Looper getWorkLooper() {
		return workLooper;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setActive(boolean active) {
		this.active = active;
		// Turning it on drops any pending delayed resume and resumes at once, so a pause taken
		// before the switch does not linger.
		if (active) {
			handler.removeCallbacks(resumeTask);
			resumeRequests();
		}
	}

	public boolean isActive() {
		return active;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (context == null && view != null) {
			context = view.getContext();
		}
		if (!active) {
			return;
		}
		// The touch-scroll state changes nothing; only fling and idle act.
		if (scrollState == SCROLL_STATE_FLING) {
			handler.removeCallbacks(resumeTask);
			pauseRequests();
		} else if (scrollState == SCROLL_STATE_IDLE) {
			handler.removeCallbacks(resumeTask);
			resumeRequests();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (context == null && view != null) {
			context = view.getContext();
		}
	}

	public void release() {
		handler.removeCallbacks(resumeTask);
		// Removing a listener from an observer that is no longer alive would throw, so that case
		// is skipped.
		if (watchedView != null && scrollChangedListener != null
				&& watchedView.getViewTreeObserver().isAlive()) {
			watchedView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
		}
		watchedView = null;
		scrollChangedListener = null;
		// Ends any pause this helper started, so images are not left paused after the list goes
		// away.
		resumeRequests();
	}

	private void watch(View view) {
		// The pull-to-refresh wrapper does not scroll itself; its inner list does, so that inner
		// list is the view watched.
		if (view instanceof PullToRefreshBase) {
			view = ((PullToRefreshBase<?>) view).getRefreshableView();
		}
		if (view == null) {
			return;
		}
		if (context == null) {
			context = view.getContext();
		}
		watchedView = view;
		scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				if (!active) {
					return;
				}
				// Each change pauses (a no-op while already paused) and restarts the countdown;
				// changes at 0, 100 and 250 ms resume loading at 550 ms.
				pauseRequests();
				handler.removeCallbacks(resumeTask);
				handler.postDelayed(resumeTask, RESUME_DELAY);
			}
		};
		view.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
	}

	private void pauseRequests() {
		if (paused || context == null) {
			return;
		}
		// The flag is set before the call, so a call that throws is not retried on the next
		// scroll.
		paused = true;
		try {
			Glide.with(context).pauseRequests();
		} catch (IllegalArgumentException e) {
			// A destroyed activity takes no more requests.
		}
	}

	private void resumeRequests() {
		if (!paused || context == null) {
			return;
		}
		paused = false;
		try {
			Glide.with(context).resumeRequests();
		} catch (IllegalArgumentException e) {
			// A destroyed activity takes no more requests.
		}
	}
}
