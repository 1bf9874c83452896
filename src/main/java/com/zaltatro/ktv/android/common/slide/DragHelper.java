package com.zaltatro.ktv.android.common.slide;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Drag helper of the swipe-back layout. Adds to the support ViewDragHelper an edge size of its
 * own, dragging from anywhere in the content (allAreaCanScroll) and, for such drags, a limit on
 * the gesture's slope: a horizontal drag counts when |dy| <= |dx| * horizontal angle, a vertical
 * one when |dx| <= |dy| * vertical angle (a value of 0 sets no limit).
 */
public class DragHelper {

	/** Callback of the drag helper; the layout overrides the methods it needs. */
	public abstract static class DragHelperCallback extends ViewDragHelper.Callback {
	}

	private final ViewDragHelper helper;
	private final ViewGroup parent;
	private int edgeTracking;
	private int edgeSize = -1;
	private boolean allAreaCanScroll;
	private double horizontalDragAngle;
	private double verticalDragAngle;
	private float downX;
	private float downY;
	private float lastX;
	private float lastY;

	private DragHelper(ViewGroup parent, DragHelperCallback callback) {
		this.parent = parent;
		this.helper = ViewDragHelper.create(parent, callback);
	}

	public static DragHelper create(ViewGroup parent, DragHelperCallback callback) {
		return new DragHelper(parent, callback);
	}

	public void setMinVelocity(float minVel) {
		helper.setMinVelocity(minVel);
	}

	public void setHorizontalDragAngle(double angle) {
		horizontalDragAngle = angle;
	}

	public void setVerticalDragAngle(double angle) {
		verticalDragAngle = angle;
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		edgeTracking = edgeFlags;
		helper.setEdgeTrackingEnabled(edgeFlags);
	}

	public void setEdgeSize(int size) {
		edgeSize = size;
	}

	public void setAllAreaCanScroll(boolean allCanScroll) {
		allAreaCanScroll = allCanScroll;
	}

	public boolean shouldInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return helper.shouldInterceptTouchEvent(ev);
	}

	public void processTouchEvent(MotionEvent ev) {
		track(ev);
		helper.processTouchEvent(ev);
	}

	public int getViewDragState() {
		return helper.getViewDragState();
	}

	public boolean continueSettling(boolean deferCallbacks) {
		return helper.continueSettling(deferCallbacks);
	}

	/** Settles the captured view at the given position. */
	public boolean slideViewTo(int left, int top) {
		return helper.settleCapturedViewAt(left, top);
	}

	/**
	 * Whether the gesture of the pointer began at one of the given edges (or, with
	 * allAreaCanScroll, anywhere while moving away from that edge within the angle).
	 */
	public boolean isEdgeTouched(int edges, int pointerId) {
		int tracked = edges & edgeTracking;
		if (tracked == 0) {
			return false;
		}
		if (edgeSize > 0) {
			if ((tracked & 1) != 0 && downX < edgeSize) {
				return true;
			}
			if ((tracked & 2) != 0 && downX > parent.getWidth() - edgeSize) {
				return true;
			}
			if ((tracked & 8) != 0 && downY > parent.getHeight() - edgeSize) {
				return true;
			}
		} else if (helper.isEdgeTouched(tracked, pointerId)) {
			return true;
		}
		if (allAreaCanScroll) {
			float dx = lastX - downX;
			float dy = lastY - downY;
			if ((tracked & 1) != 0 && dx > 0 && withinAngle(dx, dy, horizontalDragAngle)) {
				return true;
			}
			if ((tracked & 2) != 0 && dx < 0 && withinAngle(dx, dy, horizontalDragAngle)) {
				return true;
			}
			if ((tracked & 8) != 0 && dy < 0 && withinAngle(dy, dx, verticalDragAngle)) {
				return true;
			}
		}
		return false;
	}

	private static boolean withinAngle(float along, float across, double angle) {
		return angle <= 0 || Math.abs(across) <= Math.abs(along) * angle;
	}

	private void track(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		}
		lastX = ev.getX();
		lastY = ev.getY();
	}
}
