/*
 * RecyclerView that decides during each gesture whether its parent may intercept touches, so
 * horizontal swipes scroll the list until an end is reached and then pass to the parent. On down
 * it forbids parent interception; on move it allows it again for mostly vertical drags, or for
 * drags past the paging touch slop toward an end that is already fully shown. dispatchNestedScroll
 * adds one more release when a nested scroll toward the start has nothing left to consume. Both
 * limit checks only report true with a LinearLayoutManager.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.zaltatro.common.utils.CacheUtils;

/**
 * 处理与父容器之间的横向滑动冲突
 */

public class FixTouchRecycleView extends RecyclerView {

    private float mDownX;
    private float mDownY;
    private float mTouchSlop;
    private boolean mIsDownLeftLimit;

    public FixTouchRecycleView(Context context) {
        this(context, null);
    }

    public FixTouchRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixTouchRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        final float x = e.getX();
        final float y = e.getY();
        boolean result = true;
        // Once the list itself is dragging, events go straight to the superclass and parent
        // interception is not changed here.
        if (this.getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING){
            return super.dispatchTouchEvent(e);
        }
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                // Remembered for dispatchNestedScroll, which only hands over if the gesture began
                // at the start.
                mIsDownLeftLimit = leftScrollLimit();
                if (CacheUtils.debugEnabled){
                    CacheUtils.log("MotionEvent","DOWN" + "-------x=" + e.getX() + ",y=" + e.getY());
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                float moveX = x - mDownX;
                float moveY = y - mDownY;
                // Example with a slop of 16px and down at x 100: moving to x 130 gives moveX 30,
                // released only when item 0 is fully visible; moving to x 90 changes nothing.
                if (Math.abs(moveY) > Math.abs(moveX)){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else if (moveX > mTouchSlop && leftScrollLimit()){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else if (moveX < -mTouchSlop && rightScrollLimit()){
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (CacheUtils.debugEnabled){
                    CacheUtils.log("MotionEvent","MOVE" + "-------x=" + e.getX() + ",y=" + e.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDownLeftLimit = false;
                // Releases the parent at gesture end so the next gesture starts with interception
                // allowed.
                getParent().requestDisallowInterceptTouchEvent(false);
                if (CacheUtils.debugEnabled){
                    CacheUtils.log("MotionEvent", "UP-------x=" + e.getX() + ",y=" + e.getY());
                }
                break;
        }
        result = super.dispatchTouchEvent(e);
        return result;
    }

    private boolean leftScrollLimit(){
        int first = -1;
        // Returns false for a missing or non-linear layout manager or when there are no items, so
        // no release is triggered then.
        if (this.getLayoutManager() == null || !(this.getLayoutManager() instanceof LinearLayoutManager) || this.getLayoutManager().getItemCount() <= 0){
            return false;
        }
        LinearLayoutManager lManager = (LinearLayoutManager) this.getLayoutManager();
        first = lManager.findFirstCompletelyVisibleItemPosition();
        return first == 0;
    }

    private boolean rightScrollLimit(){
        int first = -1;
        if (this.getLayoutManager() == null || !(this.getLayoutManager() instanceof LinearLayoutManager) || this.getLayoutManager().getItemCount() <= 0){
            return false;
        }
        LinearLayoutManager lManager = (LinearLayoutManager) this.getLayoutManager();
        first = lManager.findLastCompletelyVisibleItemPosition();
        // True only when the last item is fully visible, meaning the list cannot scroll further
        // toward its end.
        return first == this.getLayoutManager().getItemCount() - 1;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
//        dxConsumed水平位移距离 leftScrollLimit是否滑到最左边了  dxUnconsumed不够走的距离
        if (dxConsumed == 0 && leftScrollLimit()){
            if (dxUnconsumed < 0 && mIsDownLeftLimit){
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }
}
