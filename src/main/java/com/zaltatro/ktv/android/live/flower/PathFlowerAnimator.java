/*
 * Shows one flower by adding its view to the parent and moving it along a random two-segment path
 * while it rotates and fades, then removes it. An atomic count of flowers in flight goes up when
 * an animation starts and down when it ends. createPath reads that count, so flowers launched
 * while others are still flying rise higher.
 */
package com.zaltatro.ktv.android.live.flower;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import java.util.concurrent.atomic.AtomicInteger;

public class PathFlowerAnimator extends FlowerAnimator{


    private final AtomicInteger flyingCount = new AtomicInteger(0);
    private Handler mainHandler;

    public PathFlowerAnimator(FlowerAnimator.AnimatorConfig animatorConfig) {
        super(animatorConfig);
        this.mainHandler = new Handler(Looper.getMainLooper());

    }


    @Override
    public void show(final View view, final ViewGroup parent, int beginY) {

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(config.flowerWidth,
                config.flowerHeight);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        // Index 0 puts the flower behind the parent's existing children. The -1 passed to addRule
        // is RelativeLayout.TRUE, and these layout params only take effect when the parent is a
        // RelativeLayout.
        parent.addView(view, 0, layoutParams);

        // The path uses the parent's height, a y factor of 2 and the in-flight count. That count
        // is read before this animation's start callback adds this flower to it.
        PathAnimation animation = new PathAnimation(createPath(flyingCount, parent, 2, beginY), randomOffset(),
                parent, view);
        animation.setDuration(config.duration);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation anim) {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Posting defers removeView to a later main-loop message, so the view is
                        // not detached inside its own animation callback.
                        parent.removeView(view);
                    }
                });
                flyingCount.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationStart(Animation anim) {
                flyingCount.incrementAndGet();
            }
        });
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }


    /**
     * Turns the elapsed fraction into a position along the path plus a rotation and an alpha.
     */
    private static class PathAnimation extends Animation {

        private PathMeasure pathMeasure;
        private float pathLength;
        private float rotation;
        private View target;

        public PathAnimation(Path path, float rotation, View parent, View child) {
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = this.pathMeasure.getLength();
            this.target = child;
            this.rotation = rotation;
            // Gives the parent a hardware layer each time an animation is built.
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }


        @Override
        protected void applyTransformation(float f, Transformation transformation) {
            Matrix matrix = transformation.getMatrix();
            // Flag 1 is PathMeasure.POSITION_MATRIX_FLAG, so the matrix receives only a
            // translation to the point at distance pathLength * f, with no tangent rotation.
            this.pathMeasure.getMatrix(this.pathLength * f, matrix, 1);
            this.target.setRotation(this.rotation * f);
            // Rotation grows linearly up to the random offset. Alpha starts at 0.8 and reaches 0
            // when f is 0.8.
            transformation.setAlpha(0.8F - f);
        }
    }
}
