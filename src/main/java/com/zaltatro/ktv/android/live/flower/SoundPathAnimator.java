/*
 * Floats a view up a random two-part curve inside a container while it fades and tilts, then
 * removes it. start gets a path from createPath, adds the figure as child 0 centred horizontally,
 * and runs a PathAnimation that maps each frame's interpolated time to a point along the path. A
 * shared atomic counter holds the number of running animations and makes each new path longer; the
 * view is removed through a handler on the main looper.
 */
package com.zaltatro.ktv.android.live.flower;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.LogUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class SoundPathAnimator {

    private Context mContext;

    private final Random mRandom;

    /**
     * Incremented when an animation starts and decremented when it ends; createPath adds 15 px of
     * travel for each running animation.
     */
    private final AtomicInteger mCounter = new AtomicInteger(0);
    private Handler mHandler;

    public SoundPathAnimator(Context context) {
        this.mContext = context;
        this.mRandom = new Random();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public Path createPath(AtomicInteger pCounter, View container, int weight, int beginY) {
        Random r = mRandom;

        // Negative, so x1 falls in [-50dp, 150dp) and x2 = y + 50dp falls in [50dp, 250dp).
        int mMoveLen = DisplayUtils.dip2px(mContext, -50);
        int commonScope = DisplayUtils.dip2px(mContext, 200);
        int x = r.nextInt(commonScope);
        int y = r.nextInt(commonScope);

        int startY;
        // A beginY of 0 means start 40dp above the container's bottom.
        if (beginY == 0) {
            startY = container.getHeight() - DisplayUtils.dip2px(mContext, 40);
        } else {
            startY = beginY;
        }
        // total vertical travel, growing with the number of running animations
        int distance = pCounter.intValue() * 15 + DisplayUtils.dip2px(mContext, 500) * weight
                + r.nextInt(DisplayUtils.dip2px(mContext, 250));
        // Sets the control-point offsets. With 2 running, weight 2, density 1 and a random 100:
        // distance = 30 + 1000 + 100 = 1130, offsetY = 188, and y1 = startY - 565.
        int offsetY = distance / 6;

        int x1 = x + mMoveLen;
        int x2 = y + (-mMoveLen);
        int y2 = startY - distance;
        int y1 = startY - distance / 2;

        Path path = new Path();
        // The animation matrix turns path points into offsets from the figure's laid-out position,
        // so x 0 keeps it at the horizontal centre.
        path.moveTo(0, startY);

        // Both curves leave and arrive vertically. The lineTo between them has zero length.
        path.cubicTo(0, startY - offsetY, x1, y1 + offsetY, x1, y1);
        path.lineTo(x1, y1);
        path.cubicTo(x1, y1 - offsetY, x2, y2 + offsetY, x2, y2);

        if (LogUtils.isDebug) {
            LogUtils.d("createPath x=" + x1 + ",y=" + startY + "x2=" + x2 + ",y2=" + y1 + ",beginY=" + beginY);
        }

        return path;
    }

    public void start(final View figure, final ViewGroup container, int beginY) {
        Path path = createPath(mCounter, container, 2, beginY);
        RelativeLayout.LayoutParams paramsAnim = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(mContext, 40), DisplayUtils.dip2px(mContext, 40));
        paramsAnim.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        container.addView(figure, 0, paramsAnim);
        PathAnimation anim = new PathAnimation(path, randomRotation(), container, figure);
        anim.setDuration(3000);
        anim.setInterpolator(new AccelerateInterpolator());

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCounter.incrementAndGet();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(figure);
                    }
                });
                // The counter drops at once, but removal waits for the posted runnable.
                mCounter.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // This replaces the accelerate interpolator set above, so the figure moves at a steady
        // speed along the path.
        anim.setInterpolator(new LinearInterpolator());
        figure.startAnimation(anim);
    }

    public float randomRotation() {
        // Gives a tilt in [-14.3, 14.3) degrees.
        return 28.6f * mRandom.nextFloat() - 14.3f;
    }

    private static class PathAnimation extends Animation {

        private float pathLength, rotation;
        private PathMeasure pathMeasure;
        private View figure;

        public PathAnimation(Path path, float rotation, View container, View figure) {
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = pathMeasure.getLength();
            this.figure = figure;
            this.rotation = rotation;

            container.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            Matrix matrix = t.getMatrix();
            float distance = pathLength * interpolatedTime;
            // Only position is taken from the path. Tilt ramps from 0 to rotation through
            // setRotation, and alpha falls from 0.8 to 0.
            pathMeasure.getMatrix(distance, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            figure.setRotation(rotation * interpolatedTime);
            t.setAlpha(0.8f - 0.8f * interpolatedTime);
        }
    }


}
