// Stand-in for the host app's auto-turning banner pager (the host app is not part of this project).
package com.zaltatro.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/** Turns to the next page every few seconds while running; a tap reports the real page position. */
public class AutoRunViewPager extends ViewPager {

	/**
	 * Only onPreNextPage is consulted by this stub's timer; the other two defaults are never
	 * called here.
	 */
	public interface OnPreNextPageListener {
		default boolean canChangeNextPage() {
			return true;
		}

		default boolean canTurnNextPage() {
			return true;
		}

		default boolean onPreNextPage() {
			return true;
		}
	}

	/**
	 * Only onClick is called by this stub's tap handling; onPageClick never is.
	 */
	public interface OnAutoRunViewPagerClickListener {
		default void onClick(View view, int position) {
		}

		default void onPageClick(View view, int position) {
		}
	}

	/**
	 * Fixed turn interval of 4 s in this stub, with no setter.
	 */
	private static final long INTERVAL = 4000;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean running;
	private OnPreNextPageListener preNextPageListener;
	private OnAutoRunViewPagerClickListener clickListener;
	private float downX;
	private float downY;

	private final Runnable turn = new Runnable() {
		@Override
		public void run() {
			if (!running) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			boolean may = preNextPageListener == null || preNextPageListener.onPreNextPage();
			if (may && adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			handler.postDelayed(this, INTERVAL);
		}
	};

	public AutoRunViewPager(Context context) {
		super(context);
	}

	public AutoRunViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The page of the wrapped adapter when a looping adapter is set. */
	public int getRealPos() {
		PagerAdapter adapter = getAdapter();
		if (adapter instanceof InfiniteLoopViewPagerAdapter) {
			int real = ((InfiniteLoopViewPagerAdapter) adapter).getRealCount();
			return real == 0 ? 0 : getCurrentItem() % real;
		}
		return getCurrentItem();
	}

	public void startAutoRun() {
		if (!running) {
			running = true;
			handler.postDelayed(turn, INTERVAL);
		}
	}

	public void stopAutoRun() {
		running = false;
		handler.removeCallbacks(turn);
	}

	public void stopRunning() {
		stopAutoRun();
	}

	public void restartRunning() {
		stopAutoRun();
		startAutoRun();
	}

	public void setOnPreNextPageListener(OnPreNextPageListener listener) {
		preNextPageListener = listener;
	}

	public void setOnClickListener(OnAutoRunViewPagerClickListener listener) {
		clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (clickListener != null) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downX = ev.getX();
				downY = ev.getY();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
				if (Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
					clickListener.onClick(this, getRealPos());
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoRun();
		super.onDetachedFromWindow();
	}
}
