/*
 * Swipe-back container that lets the user drag the activity content toward an enabled edge and
 * finishes the activity once it has fully left. DragCallback captures a drag only from an edge in
 * edgeFlag, records that edge in trackingEdge, clamps movement to its axis, turns the offset into
 * scrollPercent, and on release settles the view either off-screen or back to 0. Edge flags 1, 2
 * and 8 select the left, right and bottom drawables throughout, and each touch event is also
 * forwarded to touchCallback.
 */
package com.zaltatro.ktv.android.common.slide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zaltatro.common.swipeback.SwipeBackLayout;
import com.zaltatro.common.swipeback.SwipeDragHelper;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;

public class SwipeBackLayoutKtv extends SwipeBackLayout {
	private boolean forceDisabled = false;
	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private Drawable bottomDrawable;
	private TouchEventCallback touchCallback;

	public SwipeBackLayoutKtv(Context context) {
		this(context, null);
	}

	public SwipeBackLayoutKtv(Context context, AttributeSet attrs) {
		this(context, attrs, 2130771976);
	}

	/**
	 * Reads the edge size (index 0, applied only when positive), the edge-tracking choice (index
	 * 1, used as an index into edgeFlagValues) and three drawables (indices 2 to 4) from the
	 * styled attributes; defStyle is used only here.
	 */
	public SwipeBackLayoutKtv(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		dragHelper = SwipeDragHelper.create(this, new DragCallback());
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ktv_SwipeBackLayout, defStyle,
				2131427562);

		final int edgeSize = a.getDimensionPixelSize(0, -1);
		if (edgeSize > 0)
			setEdgeSize(edgeSize);

		setEdgeTrackingEnabled(edgeFlagValues[a.getInt(1, 0)]);

		final int leftDrawable = a.getResourceId(2, 2130840650);
		final int rightDrawable = a.getResourceId(3, 2130840651);
		final int bottomDrawable = a.getResourceId(4, 2130840649);
		setEdgeDrawable(leftDrawable, 1);
		setEdgeDrawable(rightDrawable, 2);
		setEdgeDrawable(bottomDrawable, 8);
		a.recycle();

		// The minimum fling velocity scales with screen density: density 3.0 gives 1200.
		final float density = getResources().getDisplayMetrics().density;
		final float minVel = density * 400.0F;

		dragHelper.setMinVelocity(minVel);
	}

	/**
	 * While forced off, setEnableGesture is ignored; clearing the flag re-enables gestures
	 * directly.
	 */
	public void setForceDisable(boolean forceDisable) {
		this.forceDisabled = forceDisable;
		enableGesture = !forceDisabled;
	}

	public void setEnableGesture(boolean enable) {
		if (!forceDisabled) {
			this.enableGesture = enable;
		}
	}

	/**
	 * Only the first matching bit is used, checked in the order 1, 2, 8, so a combined flag sets
	 * one drawable.
	 */
	public void setEdgeDrawable(Drawable d, int edgeFlag) {
		if ((edgeFlag & 1) != 0)
			leftDrawable = d;
		else if ((edgeFlag & 2) != 0)
			rightDrawable = d;
		else if ((edgeFlag & 8) != 0)
			bottomDrawable = d;
		invalidate();
	}

	public void setEdgeDrawable(int resId, int edgeFlag) {
		setEdgeDrawable(getResources().getDrawable(resId), edgeFlag);
	}

	/**
	 * Slides the content past its own size plus the edge drawable plus 50 px: width 1080 with a 40
	 * px left drawable gives newLeft 1170, the right edge gives a negative left and the bottom
	 * edge a negative top.
	 */
	public void updateEdgeOffset() {
		int newLeft = 0;
		int newTop = 0;
		int childW = contentView.getWidth();
		int childH = contentView.getHeight();

		if ((edgeFlag & 1) != 0) {
			newLeft = childW + leftDrawable.getIntrinsicWidth() + 50;
			trackingEdge = 1;
		} else if ((edgeFlag & 2) != 0) {
			newLeft = -childW - rightDrawable.getIntrinsicWidth() - 50;
			trackingEdge = 2;
		} else if ((edgeFlag & 8) != 0) {
			newTop = -childH - bottomDrawable.getIntrinsicHeight() - 50;
			trackingEdge = 8;
		}

		dragHelper.smoothSlideViewTo(contentView, newLeft, newTop);
		invalidate();
	}

	public void setTouchEventCallBack(TouchEventCallback callBack) {
		this.touchCallback = callBack;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The callback sees each event even when gestures are disabled.
		if (touchCallback != null) {
			touchCallback.dispatchTouch(ev);
		}
		if (!enableGesture) {
			return false;
		}

		// An ArrayIndexOutOfBoundsException from the drag helper is treated as not intercepting.
		try {
			return dragHelper.shouldInterceptTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchCallback != null) {
			touchCallback.dispatchTouch(event);
		}
		if (!enableGesture) {
			return false;
		}

		try {
			dragHelper.processTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		} catch (IllegalArgumentException e) {
			return false;
		}

		// The event is consumed whenever gestures are enabled and processing raised none of the
		// caught exceptions.
		return true;
	}

	/**
	 * Run on every content position change reported to DragCallback.
	 */
	private Runnable viewPosChangedListener;

	public void setOnViewPosChangedListener(Runnable r) {
		viewPosChangedListener = r;
	}

	private class DragCallback extends SwipeDragHelper.Callback {
		/**
		 * dragStarted arms onScrollOverThreshold so it fires once per crossing of scrollThreshold.
		 */
		private boolean dragStarted;
		@SuppressWarnings("unused")
		private int count = 0;

		@Override
		public boolean tryCaptureView(View v, int pointerId) {
			// Captures only when the pointer touches an edge enabled in edgeFlag; trackingEdge
			// then takes the first touched edge in the order 1, 2, 8.
			boolean result = dragHelper.isEdgeTouched(edgeFlag, pointerId);
			if (result) {
				if (dragHelper.isEdgeTouched(1, pointerId)) {
					trackingEdge = 1;
				} else if (dragHelper.isEdgeTouched(2, pointerId)) {
					trackingEdge = 2;
				} else if (dragHelper.isEdgeTouched(8, pointerId)) {
					trackingEdge = 8;
				}

				if (listeners != null && !listeners.isEmpty()) {
					for (SwipeBackLayout.SwipeListener l : listeners)
						l.onEdgeTouch(trackingEdge);
				}

				dragStarted = true;
			}
			return result;
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// Works as a zero-or-nonzero value: 1 to 3 when a side edge is enabled and 0
			// otherwise, just as the vertical range is 8 or 0.
			return (edgeFlag & 3);
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			return (edgeFlag & 8);
		}

		@Override
		public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
			super.onViewPositionChanged(child, left, top, dx, dy);
			// scrollPercent is the offset divided by the content size plus the edge drawable's
			// size: width 1000, drawable 40 and left 520 give 0.5.
			if ((trackingEdge & 1) != 0) {
				scrollPercent = Math.abs((float) left
						/ (contentView.getWidth() + leftDrawable
								.getIntrinsicWidth()));
			} else if ((trackingEdge & 2) != 0) {
				scrollPercent = Math
						.abs((float) left
								/ (contentView.getWidth() + rightDrawable
										.getIntrinsicWidth()));
			} else if ((trackingEdge & 8) != 0) {
				scrollPercent = Math.abs((float) top
						/ (contentView.getHeight() + bottomDrawable
								.getIntrinsicHeight()));
			}
			contentLeft = left;
			contentTop = top;

			if (viewPosChangedListener != null) {
				viewPosChangedListener.run();
			}

			invalidate();

			// Dropping back below the threshold re-arms the notification for the next crossing.
			if (scrollPercent < scrollThreshold && !dragStarted) {
				dragStarted = true;
			}

			if (listeners != null && !listeners.isEmpty()) {
				if (dragHelper.getViewDragState() == 1) {
					// 超过分滑动手指滑动分界线
					if (scrollPercent >= scrollThreshold && dragStarted) {
						dragStarted = false;
						for (SwipeBackLayout.SwipeListener l : listeners) {
							l.onScrollOverThreshold();
						}
					}
				}
			}

			// At 1 the content has moved by its full size plus the drawable; the isFinishing check
			// keeps finish from being called again.
			if (scrollPercent >= 1) {
				if (!activity.isFinishing())
					activity.finish();
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			if (releasedChild != null) {
				int success = 0;
				int top = 0;
				final int childWidth = releasedChild.getWidth();
				final int childHeight = releasedChild.getHeight();

				// The view goes off toward the edge on a fling in that direction, or with zero
				// velocity once scrollPercent is strictly above scrollThreshold; otherwise it
				// settles back to 0. With width 1080 and a 40 px drawable the target is 1170.
				if ((trackingEdge & 1) != 0) {
					success = (xvel > 0 || (xvel == 0 && scrollPercent > scrollThreshold)) ? childWidth
							+ leftDrawable
									.getIntrinsicWidth() + 50
							: 0;
				} else if ((trackingEdge & 2) != 0) {
					success = (xvel < 0 || (xvel == 0 && scrollPercent > scrollThreshold)) ? -(childWidth
							+ rightDrawable
									.getIntrinsicWidth() + 50)
							: 0;
				} else if ((trackingEdge & 8) != 0) {
					top = yvel < 0 || (yvel == 0 && scrollPercent > scrollThreshold) ? -(childHeight
							+ bottomDrawable
									.getIntrinsicHeight() + 50)
							: 0;
				}

				dragHelper.settleCapturedViewAt(success, top);
				invalidate();
			}
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			int result = 0;
			// Left-edge drags stay within 0..width and right-edge drags within -width..0; any
			// other tracking edge holds left at 0.
			if ((trackingEdge & 1) != 0) {
				result = Math.min(child.getWidth(), Math.max(left, 0));
			} else if ((trackingEdge & 2) != 0) {
				result = Math.min(0, Math.max(left, -child.getWidth()));
			}
			return result;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			int result = 0;
			// Only a bottom-edge drag moves vertically, within -height..0.
			if ((trackingEdge & 8) != 0) {
				result = Math.min(0, Math.max(top, -child.getHeight()));
			}
			return result;
		}

		@Override
		public void onViewDragStateChanged(int state) {
			super.onViewDragStateChanged(state);
			if (listeners != null && !listeners.isEmpty()) {
				for (SwipeBackLayout.SwipeListener l : listeners) {
					l.onScrollStateChange(state, scrollPercent);
				}
			}

			// State 1 is the same state in which threshold crossings are reported; on entering it,
			// NetworkUtils2.hideSoftInput is called for the activity.
			if (state == 1) {
				NetworkUtils2.hideSoftInput(activity);
			}
		}

	}
}
