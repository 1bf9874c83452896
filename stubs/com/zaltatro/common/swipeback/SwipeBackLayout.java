// Stand-in for the host app's SwipeBackLayout (the host app is not part of this project).
package com.zaltatro.common.swipeback;

/**
 * A FrameLayout that, after attachToActivity, holds the window decor's first child and lays it out
 * at contentLeft and contentTop. The setters only store their values. Nothing in this class
 * creates dragHelper, so edge tracking and computeScroll settling take effect only if a subclass
 * assigns it.
 */
public class SwipeBackLayout extends android.widget.FrameLayout {

	public SwipeBackLayout(android.content.Context context) {
		super(context);
	}

	public SwipeBackLayout(android.content.Context context, android.util.AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeBackLayout(android.content.Context context, android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Edge flags selectable by the layout's edge attribute: left, right, bottom, all. */
	protected static final int[] edgeFlagValues = {1, 2, 8, 11};

	protected SwipeDragHelper dragHelper;
	protected android.app.Activity activity;
	protected android.view.View contentView;
	protected int contentLeft;
	protected int contentTop;
	protected int edgeFlag;
	protected int trackingEdge;
	protected boolean enableGesture = true;
	protected float scrollPercent;
	protected float scrollThreshold = 0.3F;
	protected java.util.List<SwipeListener> listeners;
	protected int edgeSize;
	protected boolean allAreaCanScroll;
	protected double dragVerticalAngle;

	public void setEdgeSize(int size) {
		edgeSize = size;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		edgeFlag = edgeFlags;
		if (dragHelper != null) {
			dragHelper.setEdgeTrackingEnabled(edgeFlags);
		}
	}

	public void setAllAreaCanScroll(boolean canScroll) {
		allAreaCanScroll = canScroll;
	}

	public void setDragVerticalAngle(double angle) {
		dragVerticalAngle = angle;
	}

	public void setScrollThresHold(float threshold) {
		scrollThreshold = threshold;
	}

	public void addSwipeListener(SwipeListener listener) {
		if (listeners == null) {
			listeners = new java.util.ArrayList<SwipeListener>();
		}
		listeners.add(listener);
	}

	public void removeSwipeListener(SwipeListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/** Moves the activity's content into this layout and puts this layout into the window. */
	public void attachToActivity(android.app.Activity activity) {
		this.activity = activity;
		android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
		android.view.View decorChild = decor.getChildAt(0);
		if (decorChild == null) {
			return;
		}
		decor.removeView(decorChild);
		addView(decorChild);
		contentView = decorChild;
		decor.addView(this);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (contentView != null) {
			contentView.layout(contentLeft, contentTop, contentLeft + contentView.getMeasuredWidth(),
					contentTop + contentView.getMeasuredHeight());
		} else {
			super.onLayout(changed, left, top, right, bottom);
		}
	}

	@Override
	public void computeScroll() {
		if (dragHelper != null && dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	public interface SwipeListener {
		void onScrollStateChange(int state, float scrollPercent);

		void onEdgeTouch(int edgeFlag);

		void onScrollOverThreshold();
	}
}
