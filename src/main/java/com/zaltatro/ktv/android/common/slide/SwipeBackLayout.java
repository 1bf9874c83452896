/*
 * Wraps an activity's window content so that a swipe from a tracked edge drags the content off
 * screen and then finishes the activity. attachToActivity moves the decor view's first child into
 * this layout as contentView, and it is the only place that sets both contentView and activity, so
 * it must run before any drag. Touch events go to DragHelper, which calls back into DragCallback.
 * The callback picks currentEdge when a pointer is captured and clamps movement to that edge's
 * axis. On each position change it updates swipePercent and the viewLeft/viewTop offset that
 * onLayout reapplies, notifies listeners, and finishes the activity at full travel; on release it
 * settles the content either off screen or back to zero, while computeScroll drives the settle and
 * the scrim opacity that drawChild paints.
 */
package com.zaltatro.ktv.android.common.slide;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zaltatro.ktv.KtvAttrs;
import com.zaltatro.ktv.framework.common.CollectionUtils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑动返回总布局
 */
public class SwipeBackLayout extends FrameLayout {
    // 左、右、下，以及左右下三边
    private static final int[] EDGE_MODES = new int[]{
            1,
            2,
            8,
            11
    };
    /**
     * Minimum velocity that will be detected as a fling
     */
    private static final int MIN_FLING_VELOCITY = 400; // dips per second
    /**
     * Created in the constructor with a DragCallback; all interception, drag tracking and settle
     * animation run through it.
     */
    private DragHelper dragHelper;
    /**
     * 本窗口所在的activity
     */
    private Activity activity;
    /**
     * 滑动阀值，默认为0.3
     */
    private float scrollThreshold = 0.3f;
    /**
     * 控制滑动手势是否可用，默认为true表示可以
     */
    private boolean gestureEnabled = true;
    /**
     * True only while onLayout runs, so requestLayout can ignore the requests that
     * contentView.layout triggers.
     */
    private boolean inLayout;
    /**
     * The decor child moved in by attachToActivity; it is the only child that onLayout positions
     * and the only one that gets the scrim.
     */
    private View contentView;
    /**
     * Recomputed in computeScroll as 1 - swipePercent and used to scale the alpha of scrimColor.
     */
    private float scrimOpacity;
    /**
     * 遮罩颜色
     */
    private int scrimColor = 0x99000000;
    /**
     * Edge bit flags (1, 2, 8 as in EDGE_MODES); DragCallback reads them for the capture check and
     * returns them as its drag ranges.
     */
    private int edgeTracking;
    /**
     * The intrinsic size of each shadow is added to the content size, both for swipePercent and
     * for the release target.
     */
    private Drawable leftShadow;
    private Drawable rightShadow;
    private Drawable bottomShadow;
    /**
     * 当前拖动的边缘
     */
    private int currentEdge;
    /**
     * Created lazily by addSwipeListener and stays null until the first add; the same listener can
     * be added more than once.
     */
    private List<SwipeListener> swipeListeners;
    /**
     * Fraction of the travel: 0 at rest, and at 1 or more the activity is finished.
     */
    private float swipePercent;
    /**
     * Last drag offset, reapplied in onLayout so that a relayout during a drag does not snap the
     * content back to 0.
     */
    private int viewLeft;
    private int viewTop;
    /**
     * SwipeBackLayout是否强制禁用
     */
    private boolean forceDisabled = false;

    private Rect tempRect = new Rect();

    /**
     * Receives every event that reaches onInterceptTouchEvent and onTouchEvent, before drag
     * handling and even while gestures are off.
     */
    private TouchEventListener touchEventListener;

    /**
     * Run on every content position change, after viewLeft and viewTop have been updated.
     */
    private Runnable posChangedListener;

    /**
     * 一些变量的初始化，这里会new 一个DragHelper实例
     *
     * @param context
     * @param attrs
     */
    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        // The three-argument constructor receives the default style attribute from the
        // two-argument one.
        super(context, attrs);
        dragHelper = DragHelper.create(this, new DragCallback());

        TypedArray typed = context.obtainStyledAttributes(attrs,
                KtvAttrs.Styleable.ktv_SwipeBackLayout, defStyle,
                2131427556);

        // Index 0 is the edge size; a missing value gives -1, so only a positive size overrides
        // DragHelper's own edge size.
        int edgePixels = typed.getDimensionPixelSize(0, -1);
        if (edgePixels > 0) {
            setEdgeSize(edgePixels);
        }

        // Index 1 selects an entry of EDGE_MODES and must be 0 to 3; for example 3 gives 11, which
        // is 1|2|8 and tracks left, right and bottom.
        int edgeFlag = typed.getInt(1, 0);
        setEdgeTrackingEnabled(EDGE_MODES[edgeFlag]);
        int leftShadow = typed.getResourceId(2,
                2130840505);
        int rightShadow = typed.getResourceId(3,
                2130840506);
        int bottomShadow = typed.getResourceId(4,
                2130840504);
        // Each call passes a single flag, because setShadow applies a shadow to only the first
        // edge it matches.
        setShadowResource(leftShadow, 1);
        setShadowResource(rightShadow, 2);
        setShadowResource(bottomShadow, 8);

        typed.recycle();

        // Converts 400 dp/s to pixels per second; for example a density of 3 gives 1200 px/s.
        float minVel = MIN_FLING_VELOCITY * getResources().getDisplayMetrics().density;
        dragHelper.setMinVelocity(minVel);
    }

    public SwipeBackLayout(Context context) {
        // Goes through the two-argument constructor so the default style attribute still applies.
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 2130771977);
    }

    private void setContentView(View view) {
        contentView = view;
    }

    /**
     * 设置SwipeBackLayout是否强制禁用。
     *
     * @param isForceDisable
     */
    public void setForceDisable(boolean isForceDisable) {
        // Clearing force-disable also sets gestureEnabled back to true, even if
        // setEnableGesture(false) was called earlier.
        this.forceDisabled = isForceDisable;
        gestureEnabled = !isForceDisable;
    }

    public void setEnableGesture(boolean enable) {
        // Ignored while force-disabled, so only setForceDisable(false) can turn gestures back on.
        if (!forceDisabled) {
            gestureEnabled = enable;
        }
    }

    public void setDragHorizontalAngle(double angle) {
        dragHelper.setHorizontalDragAngle(angle);
    }

    public void setDragVerticalAngle(double angle) {
        dragHelper.setVerticalDragAngle(angle);
    }

    /**
     * 设置是否跟踪滑动事件
     *
     * @param edges 要跟踪的边的flags
     */
    public void setEdgeTrackingEnabled(int edges) {
        // Kept locally too, because DragCallback reads edgeTracking for the capture check and the
        // drag ranges.
        edgeTracking = edges;
        dragHelper.setEdgeTrackingEnabled(edgeTracking);
    }

    /**
     * 设置背景遮罩颜色
     *
     * @param color 十六进制形式颜色
     */
    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    /**
     * 设置滑动边缘感应像素
     *
     * @param size 单位为像素
     */
    public void setEdgeSize(int size) {
        dragHelper.setEdgeSize(size);
    }

    /**
     * 设置除指定边忽略外，其他部分也可以拖动
     *
     * @param allCanScroll
     */
    public void setAllAreaCanScroll(boolean allCanScroll) {
        dragHelper.setAllAreaCanScroll(allCanScroll);
    }

    /**
     * 设置滑动监听
     *
     * @param listener
     */
    @Deprecated
    public void setSwipeListener(SwipeListener listener) {
        // Delegates to addSwipeListener, so repeated calls add listeners rather than replace one.
        addSwipeListener(listener);
    }

    public void addSwipeListener(SwipeListener listener) {
        if (swipeListeners == null) {
            swipeListeners = new ArrayList<SwipeListener>();
        }
        swipeListeners.add(listener);
    }

    /**
     * 设置滑动阀值
     * 当滑动删除的进度超过该阀值是，会回调onSwipeThresholdReached方法，
     * 如果不设置，默认是0.3
     *
     * @param threshold
     */
    public void setScrollThresHold(float threshold) {
        // Both bounds are exclusive: 0 and 1.0 are rejected, as is any value outside them.
        if (threshold >= 1.0f || threshold <= 0) {
            throw new RuntimeException("Threshold value should be between 0 and 1.0");
        }
        scrollThreshold = threshold;
    }

    /**
     * Set a drawable used for edge shadow.
     *
     * @param shadow Drawable to use
     * @param edgeFlags Combination of edge flags describing the edge to set
     */
    public void setShadow(Drawable shadow, int edgeFlags) {
        // Checks left, then right, then bottom; with 1|2 only leftShadow is set.
        if ((edgeFlags & 1) != 0) {
            leftShadow = shadow;
        } else if ((edgeFlags & 2) != 0) {
            rightShadow = shadow;
        } else if ((edgeFlags & 8) != 0) {
            bottomShadow = shadow;
        }
        invalidate();
    }

    /**
     * Set a drawable used for edge shadow.
     *
     * @param resId Resource of drawable to use
     * @param edgeFlags Combination of edge flags describing the edge to set
     */
    public void setShadowResource(int resId, int edgeFlags) {
        setShadow(getResources().getDrawable(resId), edgeFlags);
    }

    public void setTouchEventCallBack(TouchEventListener listener) {
        this.touchEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The listener sees the event first, whatever the gesture state.
        if (touchEventListener != null) {
            touchEventListener.onTouchEvent(event);
        }
        boolean result = false;
        if (gestureEnabled) {
            try {
                // An exception thrown here leaves result false, so the event is not intercepted.
                result = dragHelper.shouldInterceptTouchEvent(event);
            } catch (ArrayIndexOutOfBoundsException e) {
            }
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEventListener != null) {
            touchEventListener.onTouchEvent(event);
        }
        boolean result = false;
        if (gestureEnabled) {
            try {
                // While gestures are enabled the whole event stream is consumed; an exception
                // returns false instead.
                dragHelper.processTouchEvent(event);
                result = true;
            } catch (ArrayIndexOutOfBoundsException e) {
            } catch (IllegalArgumentException e) {
            }
        }
        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        // Positions only contentView, at the current drag offset rather than at FrameLayout's
        // usual place.
        inLayout = true;
        if (contentView != null) {
            contentView.layout(viewLeft, viewTop,
                    viewLeft + contentView.getMeasuredWidth(),
                    viewTop + contentView.getMeasuredHeight());
        }
        inLayout = false;
    }

    @Override
    public void requestLayout() {
        // Drops layout requests raised while onLayout is placing contentView.
        if (!inLayout) {
            super.requestLayout();
        }
    }

    /**
     * 绘制View
     * 在此方法不断进行局部的重绘
     * 而在父类的dispatchDraw()方法中，一定会对子View调用该方法。
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The scrim is painted after the child, and only for contentView with a nonzero drag state
        // and opacity above 0.
        boolean drawContent = child == contentView;

        boolean drawChild = super.drawChild(canvas, child, drawingTime);

        // 绘制灰色的背景遮罩层
        if (scrimOpacity > 0 && drawContent
                && dragHelper.getViewDragState() != 0) {
            drawScrim(canvas, child);
        }

        return drawChild;
    }

    /**
     * 绘制遮罩层
     *
     * @param canvas
     * @param child
     */
    private void drawScrim(Canvas canvas, View child) {
        // Scales the colour's alpha by scrimOpacity; for example 0x99 (153) at opacity 0.5 gives
        // 76, so the colour becomes 0x4C000000.
        final int baseAlpha = (scrimColor & 0xff000000) >>> 24;
        final int alpha = (int) (baseAlpha * scrimOpacity);
        final int color = alpha << 24 | (scrimColor & 0xffffff);

        // Clips to the strip the moved content has uncovered: left of it, right of it, or below it
        // for the bottom edge.
        if ((currentEdge & 1) != 0) {
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
        } else if ((currentEdge & 2) != 0) {
            canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
        } else if ((currentEdge & 8) != 0) {
            canvas.clipRect(child.getLeft(), child.getBottom(), getRight(),
                    getHeight());
        }
        canvas.drawColor(color);
    }

    /**
     * 本方法的作用是把SwipeBackLayout添加到decorView中，同时拿到Window的背景，设置给content view
     *
     * @param activity
     */
    public void attachToActivity(Activity activity) {
        // Kept so that onViewPositionChanged can finish this activity when the swipe completes.
        this.activity = activity;
        // The theme's window background resource; 0 if the theme has none.
        TypedArray array = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowBackground});
        int background = array.getResourceId(0, 0);
        array.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        // The child must leave the decor view before addView, since a view can have only one
        // parent; afterwards this layout sits between the decor and the original content.
        decor.removeView(decorChild);
        addView(decorChild);
        setContentView(decorChild);
        decor.addView(this);
    }

    /**
     * 根据滑动进度更新遮罩透明度，DragHelper仍在滑动时继续重绘
     */
    @Override
    public void computeScroll() {
        // For example a swipePercent of 0.25 gives an opacity of 0.75, so the scrim fades as the
        // content slides out.
        scrimOpacity = 1 - swipePercent;
        // Returns true while a settle is still running, so the next frame is scheduled and this
        // method runs again.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setOnViewPosChangedListener(Runnable run) {
        this.posChangedListener = run;
    }

    private class DragCallback extends DragHelper.DragHelperCallback {
        /**
         * Gates onSwipeThresholdReached so it fires once per crossing: set at capture and when the
         * percent falls back below the threshold, cleared when it fires.
         */
        private boolean swipeStarted;
        private int lastState = 0;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            boolean isSelected = false;
            // Captures only if the pointer touched one of the tracked edges; the first touched
            // edge in the order left, right, bottom becomes currentEdge.
            isSelected = dragHelper.isEdgeTouched(edgeTracking, pointerId);
            if (isSelected) {
                if (dragHelper.isEdgeTouched(1,
                        pointerId)) {
                    currentEdge = 1;
                } else if (dragHelper.isEdgeTouched(
                        2, pointerId)) {
                    currentEdge = 2;
                } else if (dragHelper.isEdgeTouched(
                        8, pointerId)) {
                    currentEdge = 8;
                }
                if (swipeListeners != null && !swipeListeners.isEmpty()) {
                    for (SwipeListener listener : swipeListeners) {
                        listener.onSwipeEdgeSelected(currentEdge);
                    }
                }
                swipeStarted = true;
            }
            return isSelected;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Returns the flag bits, not pixels: nonzero only when left or right is tracked, for
            // example 3 when both are.
            return edgeTracking & (1 | 2);
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return edgeTracking & 8;
        }

        @Override
        public void onViewPositionChanged(View capturedChild, int left, int top,
                                          int dx, int dy) {
            // Divides the offset by the content size plus the shadow; for example left 550 with
            // width 1080 and shadow 20 gives 0.5. abs makes the negative offsets for right and
            // bottom positive.
            super.onViewPositionChanged(capturedChild, left, top, dx, dy);
            if ((currentEdge & 1) != 0) {
                swipePercent = Math.abs((float) left
                        / (contentView.getWidth() + leftShadow
                        .getIntrinsicWidth()));
            } else if ((currentEdge & 2) != 0) {
                swipePercent = Math.abs((float) left
                        / (contentView.getWidth() + rightShadow
                        .getIntrinsicWidth()));
            } else if ((currentEdge & 8) != 0) {
                swipePercent = Math.abs((float) top
                        / (contentView.getHeight() + bottomShadow
                        .getIntrinsicHeight()));
            }
            // Stored so that onLayout places the content at the same offset.
            viewLeft = left;
            viewTop = top;
            
            if (posChangedListener != null) {
                posChangedListener.run();
            }

            invalidate();

            // Re-arms the threshold callback once the drag is back below the threshold.
            if (swipePercent < scrollThreshold && !swipeStarted) {
                swipeStarted = true;
            }

            // Fires only in drag state 1, so settling motion never triggers it.
            if (swipeListeners != null && !swipeListeners.isEmpty()
                    && dragHelper.getViewDragState() == 1
                    && swipePercent >= scrollThreshold
                    && swipeStarted) {
                swipeStarted = false;
                for (SwipeListener listener : swipeListeners) {
                    listener.onSwipeThresholdReached();
                }
            }

            // Drag clamping keeps the offset within the content size, which stays below 1 when the
            // shadow has width; the release target lies beyond the size plus the shadow.
            // isFinishing prevents repeated finish calls as the settle continues.
            if (swipePercent >= 1) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            if (releasedChild == null) {
                return;
            }

            // Slides out when velocity points in the swipe direction, or when velocity is zero and
            // the percent is past the threshold; otherwise returns to 0. For example, left edge
            // with xvel 0 and percent 0.4 over 0.3 gives width + shadow + 50.
            final int childWidth = releasedChild.getWidth();
            final int childHeight = releasedChild.getHeight();

            int left = 0, top = 0;
            if ((currentEdge & 1) != 0) {
                left = xvel > 0 || xvel == 0 && swipePercent > scrollThreshold ? childWidth
                        + leftShadow.getIntrinsicWidth() + 50 : 0;
            } else if ((currentEdge & 2) != 0) {
                left = xvel < 0 || xvel == 0 && swipePercent > scrollThreshold ? -(childWidth
                        + leftShadow.getIntrinsicWidth() + 50) : 0;
            } else if ((currentEdge & 8) != 0) {
                top = yvel < 0 || yvel == 0 && swipePercent > scrollThreshold ? -(childHeight
                        + bottomShadow.getIntrinsicHeight() + 50) : 0;
            }

            // The slide is then advanced frame by frame by computeScroll.
            dragHelper.slideViewTo(left, top);
            invalidate();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int ret = 0;
            if ((currentEdge & 1) != 0) {
                // The left edge allows 0 to the width, the right edge allows minus the width to 0,
                // and any other edge pins x to 0.
                ret = Math.min(child.getWidth(), Math.max(left, 0));
            } else if ((currentEdge & 2) != 0) {
                ret = Math.min(0, Math.max(left, -child.getWidth()));
            }
            return ret;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int ret = 0;
            if ((currentEdge & 8) != 0) {
                // Only the bottom edge moves vertically, with top between minus the height and 0.
                ret = Math.min(0, Math.max(top, -child.getHeight()));
            }
            return ret;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // Every listener gets each new state together with the current swipePercent.
            if (swipeListeners != null && !swipeListeners.isEmpty()) {
                for (SwipeListener listener : swipeListeners) {
                    listener.onSwipeStateChanged(state, swipePercent);
                }
            }
            // 1 表示开始拖动
            if (state == 1) {
                DensityUtil.onActivitySwipeStart(activity);
            }
        }
    }

    public interface SwipeListener {
        /**
         * 当拖动状态改变时
         *
         * @param state 新的拖动状态
         * @param scrollPercent 当前已经滑动的百分比
         */
        void onSwipeStateChanged(int state, float scrollPercent);

        /**
         * 当滑动百分比大于阀值时触发。
         */
        void onSwipeThresholdReached();

        /**
         * 当滑动的边缘确定时触发
         *
         * @param edgeFlag
         */
        void onSwipeEdgeSelected(int edgeFlag);
    }
}
