package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout with a header above the pages: a drag first scrolls the layout itself until the
 * header is gone (maxY), then the current page's scrollable view scrolls (see
 * {@link ScrollableHelper}); dragging down brings the header back once that view is at its top.
 */
public class KtvScrollableLayout extends LinearLayout {

	/** Told about every change of the layout's scroll position. */
	public interface OnScrollListener {
		default void onScroll(int currentY, int maxY) {
		}

		default void onScroll(int currentY, int maxY, int deltaY) {
		}

		/** A touch event reached the layout at the given scroll position. */
		default void onAction(android.view.MotionEvent ev, int currentY, int maxY, int minY) {
		}
	}

	private final ScrollableHelper helper = new ScrollableHelper();
	private final Scroller scroller;
	private final int touchSlop;
	private final int minimumVelocity;
	private final int maximumVelocity;
	private VelocityTracker velocityTracker;
	private OnScrollListener onScrollListener;

	private int maxY;
	private int measureY;
	private int currentY;
	private boolean disableScroll;

	private float downX;
	private float downY;
	private float lastY;
	private boolean verticalDrag;
	private boolean dragDecided;
	/** The layout scrolled with this drag: the view under the finger gets a cancel, not the release. */
	private boolean dragTaken;
	private int lastScrollerY;

	public KtvScrollableLayout(Context context) {
		this(context, null);
	}

	public KtvScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minimumVelocity = configuration.getScaledMinimumFlingVelocity();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public ScrollableHelper getHelper() {
		return helper;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.onScrollListener = listener;
	}

	public int getMaxY() {
		return maxY;
	}

	public void setMaxY(int maxY) {
		setMaxY(maxY, false);
	}

	/** Sets how far the layout scrolls; the measured height grows by it too, whatever keepMeasure says. */
	public void setMaxY(int maxY, boolean keepMeasure) {
		int oldMaxY = this.maxY;
		int oldMeasureY = measureY;
		this.maxY = Math.max(0, maxY);
		measureY = this.maxY;
		if (currentY > this.maxY) {
			scrollTo(0, this.maxY);
		}
		// Only a change asks for a new layout: callers set this from layout listeners.
		if (oldMaxY != this.maxY || oldMeasureY != measureY) {
			requestLayout();
		}
	}

	/** Extra height measured for the pages, so they fill the screen once the header is gone. */
	public void setMeasureY(int measureY) {
		if (this.measureY != Math.max(0, measureY)) {
			this.measureY = Math.max(0, measureY);
			requestLayout();
		}
	}

	public void setDisableScroll(boolean disable) {
		this.disableScroll = disable;
	}

	public boolean isSticked() {
		return currentY >= maxY;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (measureY > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + measureY, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (disableScroll) {
			return super.dispatchTouchEvent(ev);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				lastY = y;
				dragDecided = false;
				verticalDrag = false;
				dragTaken = false;
				if (!scroller.isFinished()) {
					scroller.forceFinished(true);
				}
				// The layout keeps the finger-down, so a drag that starts on views that take no touch still scrolls it.
				super.dispatchTouchEvent(ev);
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragDecided) {
					float dx = Math.abs(x - downX);
					float dy = Math.abs(y - downY);
					if (dx > touchSlop || dy > touchSlop) {
						dragDecided = true;
						verticalDrag = dy > dx;
					}
				}
				float deltaY = lastY - y;
				lastY = y;
				if (verticalDrag) {
					boolean up = deltaY > 0;
					if ((up && currentY < maxY) || (!up && currentY > 0 && helper.isTop())) {
						scrollBy(0, Math.round(deltaY));
						dragTaken = true;
						// The layout took this part of the drag; the page does not see it.
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (verticalDrag) {
					velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
					int velocityY = (int) -velocityTracker.getYVelocity();
					if (Math.abs(velocityY) > minimumVelocity) {
						lastScrollerY = currentY;
						scroller.fling(0, currentY, 0, velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
						postInvalidateOnAnimation();
					}
				}
				velocityTracker.recycle();
				velocityTracker = null;
				if (dragTaken) {
					ev.setAction(MotionEvent.ACTION_CANCEL);
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			if (scroller.getFinalY() > lastScrollerY) {
				// Flinging up: the layout scrolls to maxY, the rest goes to the page.
				if (currentY < maxY) {
					scrollTo(0, y);
				} else {
					View view = helper.getScrollableView();
					if (view != null) {
						helper.smoothScrollBy((int) scroller.getCurrVelocity(), scroller.getFinalY() - y,
								Math.max(0, scroller.getDuration() - scroller.timePassed()));
					}
					scroller.forceFinished(true);
				}
			} else if (helper.isTop()) {
				scrollTo(0, y);
			}
			postInvalidateOnAnimation();
		}
	}

	@Override
	public void scrollBy(int x, int y) {
		scrollTo(0, currentY + y);
	}

	@Override
	public void scrollTo(int x, int y) {
		int target = Math.max(0, Math.min(y, maxY));
		int deltaY = target - currentY;
		currentY = target;
		super.scrollTo(x, target);
		if (onScrollListener != null) {
			onScrollListener.onScroll(currentY, maxY);
			onScrollListener.onScroll(currentY, maxY, deltaY);
		}
	}
}
