/*
 * A FrameLayout that recognises drags in the directions its bitmask mode allows and reports them
 * to registered callbacks as start, scroll and end events; it does not move itself or its
 * children. onInterceptTouchEvent takes a gesture from the children once it moves past touch slop,
 * mostly along an allowed axis. onTouchEvent then follows the averaged focus point of all
 * pointers, fixes one direction, streams deltas and ends with a velocity. Touches that start
 * inside ignored views are left to those views, but when nested scrolling is enabled their nested
 * scrolls drive the same callbacks. mIsEffect and mDirection are shared by the touch path and the
 * nested path.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.zaltatro.fanxing.widget.ScrollCallbackHost;

import java.util.ArrayList;
import java.util.List;

// Mode and direction flags: 1 top, 16 bottom, 256 left, 4096 right; mode 0 disables scrolling.
public abstract class ScrollWindowLayoutView extends FrameLayout implements
        NestedScrollingParent, ScrollCallbackHost {

    /**
     * Time of the last ACTION_DOWN seen by onTouchEvent; a drag can only start more than 50 ms
     * after it.
     */
    private long mStartTime;
    /**
     * Reference point of the gesture: set on down and moved along while dragging;
     * onInterceptTouchEvent measures slop from it.
     */
    private float mTouchOldX;
    private float mTouchOldY;
    /**
     * Obtained on the first move that has a focus baseline; on up or cancel it is cleared and kept
     * for the next gesture.
     */
    private VelocityTracker mVelocityTracker;
    public final int DEFAULT_MIN_AUTO_SLIDE_DURATION = 100;
    public final int DEFAULT_MAX_AUTO_SLIDE_DURATION = 300;
    public final float EFFECT_RATE = 0.2f;

    /**
     * True between onScrollStart and onScrollEnd; while set, moves send onScroll instead of
     * choosing a direction again.
     */
    private boolean mIsEffect = false;
    /**
     * -1 means no focus baseline yet; up and cancel set it back to -1.
     */
    private float mLastFocusX = -1;
    private float mLastFocusY = -1;

    private List<OnScrollCallback> mOnScrollCallbackList = null;

    private int mMode = 0;
    /**
     * The one direction flag chosen for the current gesture, or 0 when none is chosen.
     */
    private int mDirection = 0;
    /**
     * When true, dispatchTouchEvent swallows every event, so neither the children nor onTouchEvent
     * see touches.
     */
    private boolean mIsForbit = false;
    /**
     * Once true, onInterceptTouchEvent returns true for every later non-down event without
     * measuring again.
     */
    private boolean mIsBeingDrag = false;
    private final NestedScrollingParentHelper mNestedScrollingParentHelper;
    private final int mTouchSlop;
    /**
     * Lets onTouchEvent compare a squared distance without a square root, e.g. a slop of 8 gives
     * 64.
     */
    private final int mTouchSlopSquare;

    /**
     * Views whose on-screen bounds block interception; only their nested scrolls are accepted.
     */
    private List<View> mIgnoredViews;

    public ScrollWindowLayoutView(Context context) {
        this(context, null);
    }

    public ScrollWindowLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollWindowLayoutView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Records the accepted nested scroll axes that getNestedScrollAxes returns.
        mNestedScrollingParentHelper = new NestedScrollingParentHelper(this);

        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mTouchSlopSquare = mTouchSlop * mTouchSlop;

        mOnScrollCallbackList = new ArrayList<ScrollCallbackHost.OnScrollCallback>();
        mIgnoredViews = new ArrayList<View>();
        // One Rect reused by isInIgnoredView, so hit-testing allocates nothing per event.
        rect = new Rect();
        // Off by default, so onStartNestedScroll declines until setNestedScroll(true) is called.
        mNestedScroll = false;
    }

    /**
     * Callbacks are invoked in insertion order; a callback added twice gets every event twice.
     */
    public void addOnScrollCallback(OnScrollCallback callback) {
        mOnScrollCallbackList.add(callback);
    }

    public void removeOnScrollCallback(OnScrollCallback callback) {
        mOnScrollCallbackList.remove(callback);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        if (mIsForbit || mMode == 0) {
            return intercept;
        }
        if (isInIgnoredView((int) ev.getX(), (int) ev.getY())) {
            return intercept;
        }

        final int action = ev.getAction();
        // After a drag has begun, later events are taken at once, so they go to onTouchEvent and
        // the child gets a cancel.
        if ((ev.getAction() != MotionEvent.ACTION_DOWN) && mIsBeingDrag) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new down clears any drag flag left from the previous gesture.
                resetTouch();
                mTouchOldX = ev.getX();
                mTouchOldY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                final float dx = Math.abs(mTouchOldX - x);
                final float dy = Math.abs(mTouchOldY - y);
                if (!mIsBeingDrag) {
                    if (isModeAllowRight() || isModeAllowLeft()) {
                        // The drag starts only when one axis passes slop and is more than twice
                        // the other. For example, with slop 8, dx 20 and dy 5 give 20 > 8 and 20 >
                        // 10, a horizontal drag.
                        if (dx > mTouchSlop && dx > (dy * 2)) {
                            mIsBeingDrag = true;
                        }
                    }

                    if (isModeAllowBottom() || isModeAllowTop()) {
                        if (dy > mTouchSlop && dy > (dx * 2)) {
                            mIsBeingDrag = true;
                        }
                    }
                }

                if (mIsBeingDrag) {
                    mTouchOldX = x;
                    mTouchOldY = y;
                }
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent.
        return mIsBeingDrag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consumes the event so nothing below this view reacts while forbidden.
        if (mIsForbit) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mIsForbit || mMode == 0) {
            return super.onTouchEvent(event);
        }
        final int action = MotionEventCompat.getActionMasked(event);
        final boolean pointerUp = action == MotionEventCompat.ACTION_POINTER_UP;
        // On pointer up the lifting pointer is left out, so the focus already matches the pointers
        // the next move will report.
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;

        float sumX = 0, sumY = 0;
        final int count = MotionEventCompat.getPointerCount(event);
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            sumX += MotionEventCompat.getX(event, i);
            sumY += MotionEventCompat.getY(event, i);
        }
        // For example, with two pointers and one lifting, div is 1 and the focus is the remaining
        // pointer's position.
        final int div = pointerUp ? count - 1 : count;
        final float focusX = sumX / div;
        final float focusY = sumY / div;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDirection = 0;
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                mStartTime = System.currentTimeMillis();
                resetTouch();
                mTouchOldX = event.getX();
                mTouchOldY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Rebasing on pointer down and pointer up stops the jump in the average, caused by
                // a finger being added or removed, from being reported as movement.
                mLastFocusX = focusX;
                mLastFocusY = focusY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDrag) {
                    mTouchOldX = event.getX();
                    mTouchOldY = event.getY();
                }
                // Without a baseline, for example on the first move after an interception, the
                // move only records one.
                if (mLastFocusX != -1 && mLastFocusY != -1) {
                    // While no scroll is active the baseline stays fixed, so dx and dy add up from
                    // the point where tracking began.
                    final int dx = (int) (focusX - mLastFocusX);
                    final int dy = (int) (focusY - mLastFocusY);
                    final long duration = System.currentTimeMillis()
                            - mStartTime;
                    // Example with slop 8: dx 6 and dy 6 give 72 > 64, so once 50 ms have passed a
                    // direction is chosen.
                    if ((!mIsEffect)
                            && (dx * dx) + (dy * dy) > mTouchSlopSquare
                            && duration > 50L) {
                        // If the chosen direction is not allowed, mIsEffect stays false and each
                        // later move picks a direction again from the same baseline.
                        mIsBeingDrag = true;
                        // The ratio is float division, so dx 0 gives infinity and counts as
                        // vertical. dx 10 and dy 6 give 0.6, vertical; a negative dy (finger
                        // moving up) gives 1, a positive one gives 16.
                        if (Math.abs(dy) * 1.0f / Math.abs(dx) > 0.5f) {// mostly vertical
                            if (dy < 0) {
                                mDirection = 1;
                            } else {
                                mDirection = 16;
                            }
                        } else {
                            if (dx < 0) {
                                mDirection = 256;
                            } else {
                                mDirection = 4096;
                            }
                        }
                        if (checkDirectIsAllow(mDirection)) {
                            mIsEffect = true;

                            // Rebasing here means the first onScroll reports only movement after
                            // the start, not the slop distance.
                            mLastFocusX = focusX;
                            mLastFocusY = focusY;
                            for (OnScrollCallback callback : mOnScrollCallbackList) {
                                callback.onScrollStart(mDirection);
                            }
                        }
                    } else {
                        if (mIsEffect) {
                            // Signed deltas since the previous move; focus y going from 100 to 94
                            // gives distanceY -6.
                            final float distanceX = focusX - mLastFocusX;
                            final float distanceY = focusY - mLastFocusY;
                            for (OnScrollCallback callback : mOnScrollCallbackList) {
                                callback.onScroll(mDirection, distanceX,
                                        distanceY);
                            }
                            mLastFocusX = focusX;
                            mLastFocusY = focusY;
                        }
                    }
                    if (mVelocityTracker == null) {
                        mVelocityTracker = VelocityTracker.obtain();
                    }
                    // Only moves that have a baseline are added; down is not. Units of 1000 give
                    // pixels per second.
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);
                } else {
                    mLastFocusX = focusX;
                    mLastFocusY = focusY;
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // If no move reached the tracker, both velocities are 0.
                float velocityX = mVelocityTracker == null ? 0 : mVelocityTracker
                        .getXVelocity();
                float velocityY = mVelocityTracker == null ? 0 : mVelocityTracker
                        .getYVelocity();
                // onScrollEnd is sent only when onScrollStart was sent for this gesture.
                if (mIsEffect) {
                    for (OnScrollCallback callback : mOnScrollCallbackList) {
                        callback.onScrollEnd(mDirection, velocityX,
                                velocityY);
                    }
                    mIsEffect = false;
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.clear();
                }
                mDirection = 0;
                // Clears the baseline so the next gesture starts fresh.
                mLastFocusX = -1;
                mLastFocusY = -1;
                resetTouch();
                break;
        }
        return true;
    }

    /**
     * Maps a single direction flag to its permission; 0 or any other value gives false.
     */
    private boolean checkDirectIsAllow(int direction) {
        boolean allow = false;
        switch (direction) {
            case 1:
                allow = isModeAllowTop();
                break;
            case 16:
                allow = isModeAllowBottom();
                break;
            case 256:
                allow = isModeAllowLeft();
                break;
            case 4096:
                allow = isModeAllowRight();
                break;
            default:
                break;
        }
        return allow;
    }

    /**
     * Every bit in direct must be set: with mode 1 (top only), isModeAllow(1 | 16) is false; with
     * mode 17 it is true.
     */
    private boolean isModeAllow(int direct) {
        return (mMode & direct) == direct;
    }

    public boolean isModeAllowTop() {
        return isModeAllow(1);
    }

    public boolean isModeAllowBottom() {
        return isModeAllow(16);
    }

    public boolean isModeAllowLeft() {
        return isModeAllow(256);
    }

    public boolean isModeAllowRight() {
        return isModeAllow(4096);
    }

    public int getMode() {
        return mMode;
    }

    /**
     * Read on each event, so it takes effect on the next touch, including in the middle of a
     * gesture.
     */
    public void setMode(int mMode) {
        this.mMode = mMode;
    }

    public boolean isForbit() {
        return mIsForbit;
    }

    public void setForbit(boolean isForbit) {
        mIsForbit = isForbit;
    }

    private void resetTouch() {
        mIsBeingDrag = false;
        mTouchOldX = 0;
        mTouchOldY = 0;
    }

    private Rect rect;

    /**
     * Adds the left and top of each ancestor, up to this view or a parent that is not a ViewGroup,
     * then subtracts this view's scroll. For example, a child at left 10 in a group at left 30
     * with scrollX 5 gives 35. A null child gives an empty rect.
     */
    private Rect getChildRectInPagerCoordinates(Rect outRect, View child) {
        if (outRect == null) {
            outRect = new Rect();
        }

        if (child == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.left = child.getLeft();
            outRect.top = child.getTop();
            ViewParent parent = child.getParent();
            while (parent instanceof ViewGroup && parent != this) {
                final ViewGroup group = (ViewGroup) parent;
                outRect.left += group.getLeft();
                outRect.top += group.getTop();
                parent = group.getParent();
            }

            outRect.left -= getScrollX();
            outRect.top -= getScrollY();
            outRect.right = outRect.left + child.getWidth();
            outRect.bottom = outRect.top + child.getHeight();
        }
        return outRect;
    }

    private boolean isInIgnoredView(int x, int y) {
        // Returns true on the first ignored view that contains the point; an empty list gives
        // false.
        if (mIgnoredViews == null) {
            return false;
        }
        rect.set(0, 0, 0, 0);
        for (View view : mIgnoredViews) {
            getChildRectInPagerCoordinates(rect, view);
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    public void addIgnoredView(View view) {
        mIgnoredViews.add(view);
    }

    public void removeIgnoredView(View view) {
        mIgnoredViews.remove(view);
    }

    public void removeAllIgnoredView() {
        mIgnoredViews.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mIgnoredViews != null) {
            mIgnoredViews.clear();
        }
    }

    private boolean mNestedScroll;

    public void setNestedScroll(boolean nestedScroll) {
        mNestedScroll = nestedScroll;
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        boolean result = false;
        if (mIgnoredViews.contains(target) && mNestedScroll) {
            // top and bottom allowed: accept vertical nested scrolls
            if (isModeAllow(1 | 16)) {
                return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
            } else {
                result = (nestedScrollAxes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
            }
        }
        return result;
    }

    @Override
    public void onStopNestedScroll(View target) {
        mNestedScrollingParentHelper.onStopNestedScroll(target);
        if (mIsEffect) {
            for (OnScrollCallback callback : mOnScrollCallbackList) {
                callback.onScrollEnd(mDirection, 0, 0);
            }
            mIsEffect = false;
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
                               int dyUnconsumed) {
        // Only ignored views start the nested scroll, so only their scroll amounts are reported here.
        if (!mIgnoredViews.contains(target)) {
            return;
        }
        if (!mIsEffect) {
            // A scroll starts only when the target consumed nothing in this step, meaning it could
            // not scroll further that way.
            if (dxConsumed == 0 && dyConsumed == 0) {
                if (Math.abs(dyUnconsumed) * 1.0f / Math.abs(dxUnconsumed) > 0.5f) {
                    if (dyUnconsumed < 0) {
                        mDirection = 16;
                    } else {
                        mDirection = 1;
                    }
                } else {
                    if (dxUnconsumed < 0) {
                        mDirection = 4096;
                    } else {
                        mDirection = 256;
                    }
                }
                if (checkDirectIsAllow(mDirection)) {
                    mIsEffect = true;
                    for (OnScrollCallback callback : mOnScrollCallbackList) {
                        callback.onScrollStart(mDirection);
                    }
                }
            }
        } else {
            for (OnScrollCallback callback : mOnScrollCallbackList) {
                // Negated so the deltas have the same sign as the touch path's distances.
                callback.onScroll(mDirection, -dxUnconsumed,
                        -dyUnconsumed);
            }
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (!mIgnoredViews.contains(target)) {
            return;
        }
        if (mIsEffect) {
            for (OnScrollCallback callback : mOnScrollCallbackList) {
                callback.onScroll(mDirection, -dx, -dy);
            }

            consumed[0] = dx;
            consumed[1] = dy;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Swallows the target's fling while a scroll is active.
        return mIsEffect;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        mNestedScrollingParentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public int getNestedScrollAxes() {
        return mNestedScrollingParentHelper.getNestedScrollAxes();
    }
}
