/*
 * Lets a vertical drag pull an off-screen view into place and then either commit to it or spring
 * it back. onLayout parks the top view just above the visible area and the bottom view just below
 * it. The scroll callback picks one of them by scroll mode (16 for top, 1 for bottom) and moves it
 * by each onScroll delta. On scroll end, resetTranslationY decides the outcome from the drag
 * distance, notifies ICallback and animates the view to its final offset. Left and right modes are
 * turned off.
 */
package com.zaltatro.ktv.android.live.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.fanxing.widget.ScrollWindowHelper;
import com.zaltatro.ktv.android.common.widget.ScrollWindowLayoutView;

public class VerticalScrollWindowLayoutView extends ScrollWindowLayoutView {

    /**
     * Set by the caller; a view must also be a child of this layout for onLayout to place it.
     */
    private View mTopView;
    private View mBottomView;

    public VerticalScrollWindowLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalScrollWindowLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setTopView(View topView) {
        this.mTopView = topView;
    }

    public void setBottomView(View bottomView) {
        this.mBottomView = bottomView;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The base layout runs first; the loop then moves only the top and bottom views, replacing
        // the base placement of those two. Example: with height 800, a top view 300 tall goes at
        // -300..0 and a bottom view 300 tall at 800..1100.
        super.onLayout(changed, l, t, r, b);
        // Skips children that are GONE and goes on with the rest.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }
            if (null != mTopView && view == mTopView) {
                view.layout(0, -mTopView.getMeasuredHeight(), getWidth(), 0);
            }
            if (null != mBottomView && view == mBottomView) {
                int bottomViewHeight = mBottomView.getMeasuredHeight();
                view.layout(0, getHeight(), getWidth(), bottomViewHeight + getHeight());
            }
        }
    }

    private void init() {
        // mInnerCallback is set by a field initializer, which has already run when the constructor
        // body calls init(), so a non-null callback is registered.
        addScrollCallback(this.mInnerCallback);
    }


    private ScrollWindowHelper.Callback mInnerCallback = new ScrollWindowHelper.Callback() {
        // Kept from onStartScroll; a mode other than 16 or 1 leaves the previous scroll's target
        // in place.
        private View targetView;

        @Override
        public void onStartScroll(int mode) {
            if (mode == 16) {
                targetView = mTopView;
            }
            if (mode == 1) {
                targetView = mBottomView;
            }
        }

        @Override
        public void onScroll(int direction, float pointX, float pointY) {
            if (null != targetView) {
                // pointY is added as a delta, so the view follows the drag from its current
                // offset.
                targetView.setTranslationY(targetView.getTranslationY() + pointY);
            }
        }

        @Override
        public void onScrollEnd(int direction, float pointX, float pointY) {
            if (null != targetView) {
                // pointY is passed on as the velocity used to time the snap.
                resetTranslationY(direction, pointY, targetView);
            }
        }
    };

    private void resetTranslationY(int startDirection, float velocity, final View targetView) {
        float currentTranslationY = targetView.getTranslationY();
        float finalTranslationY = 0;
        int state = 0;
        // Drags shorter than 20% of the height spring back. Example: height 1000 makes the
        // threshold 200 px, so an offset of -150 returns to 0 and calls onBack.
        boolean canBack = Math.abs(currentTranslationY) < getHeight() * 0.2f;
        if (!canBack) {
            // 拖动距离足够时切换到上一个或下一个
            if (startDirection == 1) {
                // With direction 1 only the bottom view changes outcome: it goes to -height and
                // reports state 1 (onPre). The top view keeps 0 and state 0.
                if (targetView == mTopView) {
                }
                if (targetView == mBottomView) {
                    finalTranslationY = -getHeight();
                    state = 1;
                }
            }
            if (startDirection == 16) {
                // With direction 16 the top view goes to +height with state 2 (onNext), while the
                // bottom view returns to 0 with state 0.
                if (targetView == mTopView) {
                    finalTranslationY = getHeight();
                    state = 2;
                }
                if (targetView == mBottomView) {
                    finalTranslationY = 0;
                    state = 0;
                }
            }
        }

        long duration;
        // A non-positive velocity uses 300 ms. Otherwise the time to cover the offset at that
        // speed is clamped to 100..300 ms; for example, offset 350 at 2000 gives 175 ms, and at
        // 500 it gives 700, cut to 300.
        if (velocity <= 0) {
            duration = 300;
        } else {
            duration = (long) (Math.abs(currentTranslationY) / velocity * 1000);
            duration = Math.max(Math.min(duration, 300), 100);
        }
        // The ICallback outcome is reported before the animation starts; onAfterScrollAnimate
        // follows when it ends.
        callBackState(state);
        ObjectAnimator anim = ObjectAnimator.ofFloat(targetView, "translationY",
                finalTranslationY).setDuration(duration);
        anim.start();
        // The listener is attached after start(); only onAnimationEnd does anything, and with a
        // duration of at least 100 ms it fires after this point.
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                callAfterScrollAnimate();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    /**
     * 重置视图<br>
     * 如果其中有一个View的位置偏移了，进行恢复
     */
    public void resetView() {
        // Snaps both views back at once, with no animation and no callback.
        if (null != mBottomView) {
            mBottomView.setTranslationY(0);
        }
        if (null != mTopView) {
            mTopView.setTranslationY(0);
        }
    }


    @Override
    public boolean isModeAllowLeft() {
        // Both horizontal mode checks return false, so only the vertical modes are handled.
        return false;
    }

    @Override
    public boolean isModeAllowRight() {
        return false;
    }

    /**
     * onPre fires for state 1, onNext for state 2, onBack for every other snap, and
     * onAfterScrollAnimate after each snap animation ends.
     */
    public static interface ICallback {
        void onPre();

        void onNext();

        void onBack();

        void onAfterScrollAnimate();
    }

    /**
     * Holds one listener at a time; setCallback replaces it, and a null listener turns every call
     * method into a no-op.
     */
    private ICallback mCallback;

    public void setCallback(ICallback callback) {
        this.mCallback = callback;
    }

    private void callBackState(int state) {
        // Any state other than 1 or 2, including 0, maps to onBack.
        switch (state) {
            case 1:
                callOnPre();
                break;
            case 2:
                callOnNext();
                break;
            default:
                callOnBack();
                break;
        }
    }

    private void callOnNext() {
        if (this.mCallback != null) {
            this.mCallback.onNext();
        }
    }

    private void callOnPre() {
        if (this.mCallback != null) {
            this.mCallback.onPre();
        }
    }

    private void callOnBack() {
        if (this.mCallback != null) {
            this.mCallback.onBack();
        }
    }

    private void callAfterScrollAnimate() {
        if (this.mCallback != null) {
            this.mCallback.onAfterScrollAnimate();
        }
    }
}
