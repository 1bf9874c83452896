/*
 * Builds view animators that callers must start themselves: one scales a view equally on both axes
 * through keyframes, the other resizes a view's square layout bounds between two pixel sizes.
 */
package com.zaltatro.ktv.android.pk.animation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class PkAnimators {

    /**
     * Sharing one scales array keeps scaleX and scaleY in step, e.g. 1, 1.2, 1 pulses the view a
     * fifth larger and back.
     */
    public static AnimatorSet createScaleAnimator(View target, int duration, float... scales) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(target, "scaleX", scales);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(target, "scaleY", scales);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(duration);
        return animatorSet;
    }

    public static ValueAnimator createSizeAnimator(final View target, final int start, final int end) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float ratio = (float) animation.getAnimatedValue();
                int space = end - start;
                // Linear blend, e.g. start 100, end 200, ratio 0.25 gives 125 px; the int cast
                // truncates.
                int size = (int) (start + space * ratio);
                ViewGroup.LayoutParams params = target.getLayoutParams();
                params.width = size;
                params.height = size;
                target.setLayoutParams(params);
            }
        });
        return animator;
    }
}
