// Stand-in for the host app's swipe-back drag helper (the host app is not part of this project).
package com.zaltatro.common.swipeback;

import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/** A drag helper over the support library's ViewDragHelper. */
public class SwipeDragHelper {

	/** The drag callback; subclasses override the ViewDragHelper callback methods they need. */
	public abstract static class Callback extends ViewDragHelper.Callback {
	}

	private final ViewDragHelper helper;

	private SwipeDragHelper(ViewGroup parent, Callback callback) {
		helper = ViewDragHelper.create(parent, callback);
	}

	public static SwipeDragHelper create(ViewGroup parent, Callback callback) {
		return new SwipeDragHelper(parent, callback);
	}

	public void setMinVelocity(float minVelocity) {
		helper.setMinVelocity(minVelocity);
	}

	public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
		return helper.smoothSlideViewTo(child, finalLeft, finalTop);
	}

	public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
		return helper.settleCapturedViewAt(finalLeft, finalTop);
	}

	public boolean shouldInterceptTouchEvent(MotionEvent ev) {
		return helper.shouldInterceptTouchEvent(ev);
	}

	public void processTouchEvent(MotionEvent ev) {
		helper.processTouchEvent(ev);
	}

	public boolean isEdgeTouched(int edges, int pointerId) {
		return helper.isEdgeTouched(edges, pointerId);
	}

	public int getViewDragState() {
		return helper.getViewDragState();
	}

	public boolean continueSettling(boolean deferCallbacks) {
		return helper.continueSettling(deferCallbacks);
	}

	public void setEdgeTrackingEnabled(int edgeFlags) {
		helper.setEdgeTrackingEnabled(edgeFlags);
	}
}
