/*
 * An ImageView that spins one full turn per second while it and all its ancestors are visible. A
 * delay starts at the first draw; when it runs out, the view tints itself a fixed orange and
 * reports a timeout through LoadingApmHelper. Cancelling the spin on hide or detach calls
 * clearAnimation, which stops that delay, releases the helper and removes the tint. It serves as a
 * LoadingView by returning the page id and timestamp from PageTracker and a fixed type value.
 */
package com.zaltatro.ktv.android.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.zaltatro.common.base.page.PageTracker;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.widget.loading.LoadingApmHelper;
import com.zaltatro.common.widget.loading.LoadingManager;
import com.zaltatro.common.widget.loading.TimeSpec;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class CircleLoadingView extends ImageView implements LoadingApmHelper.LoadingView{
    ObjectAnimator animator;
    private Timer mTimer = null;
    private LoadingApmHelper mLoadingApmHelper = null;

    public CircleLoadingView(Context context) {
        super(context);
        init();
    }

    public CircleLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            // The overridden clearAnimation also stops the timer and clears the color filter.
            clearAnimation();
        }
    }

    public void startAnim() {
        // This checks only the view's own visibility, not its ancestors' as onVisibilityChanged
        // does.
        if (animator != null && getVisibility() == View.VISIBLE) {
            LogUtils.trace("CircleLoadingView", "start animation");
            animator.start();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // 自己被设置为不可见 || 父容器不可见，
        boolean isVisible = visibility == VISIBLE && getVisibility() == VISIBLE;
        if (isVisible) {
            isVisible = isShown();
        }
        if (LogUtils.isDebug) {
            LogUtils.trace("CircleLoadingView visible change", "isVisible: " + isVisible);
        }
        if (isVisible) {
            if (animator != null) {
                if (LogUtils.isDebug) {
                    LogUtils.trace("CircleLoadingView", "start animation");
                }
                animator.start();
            }
        } else {
            if (animator != null) {
                if (LogUtils.isDebug) {
                    LogUtils.trace("CircleLoadingView", "cancel animation");
                }
                animator.cancel();
                clearAnimation();
            }
        }
    }

    private void init() {
        // Rotation from 0 to 360 with a linear interpolator gives a steady spin.
        animator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setStartDelay(0L);
        animator.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null timer means none is pending, so the first draw after creation or after stopTimer
        // schedules one and later draws do not.
        if(mTimer == null){
            startTimer();
        }
    }

    private void startTimer(){
        mTimer = new Timer();
        int primaryTime = TimeSpec.getPrimaryTime(LoadingManager.getInstance().getDefaultTime());
        // The primary time is in seconds and converted to milliseconds; the task runs once.
        mTimer.schedule(new ChangeColorTimerTask(), TimeUnit.SECONDS.toMillis(primaryTime));
        // The helper is created with the timer so the timeout task has something to report to;
        // stopTimer releases it.
        mLoadingApmHelper = new LoadingApmHelper(this);
    }

    private void stopTimer(){
        if(mLoadingApmHelper != null){
            mLoadingApmHelper.release();
            mLoadingApmHelper = null;
        }
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
            // The tint is cleared only when a timer existed, which covers a timeout that has
            // already fired.
            clearColorFilter();
        }
    }

    private class ChangeColorTimerTask extends TimerTask{
        @Override
        public void run() {
            // TimerTask runs on the Timer's background thread; getHandler is null when the view is
            // detached, and then the task does nothing.
            if(getHandler() == null){
                return;
            }
            // The color change and report are posted to the view's handler so they run on the UI
            // thread.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    setColorFilter(Color.parseColor("#FF6C00"));
                    // stopTimer may clear the helper between the post and the run, hence the null
                    // check.
                    if(mLoadingApmHelper != null){
                        mLoadingApmHelper.reportTimeout();
                    }
                }
            });
        }
    }

    public int getPageId() {
        return PageTracker.getPageId(this);
    }

    public long getTimestamp() {
        return PageTracker.getTimestamp(this);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        stopTimer();
    }

    public int getType() {
        return 8;
    }
}
