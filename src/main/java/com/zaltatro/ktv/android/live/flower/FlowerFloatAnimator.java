/*
 * Floats a flower view up its parent layout along a randomized two-segment curve, tilting and
 * fading it, then removes it. floatView adds the view, takes a route from createPath and a tilt
 * from randomDrift, and runs a FlowerPathAnimation that samples the route on each frame. A shared
 * counter of running animations goes up on start and down on end, and each new path climbs 15 px
 * further for every flower still in flight.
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

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class FlowerFloatAnimator {
    private Context context;
    private final Random random;
    /**
     * Number of flower animations between start and end; createPath reads it to raise the path's
     * end.
     */
    private final AtomicInteger activeCount = new AtomicInteger(0);
    /**
     * Bound to the main looper so that view removal runs on the UI thread.
     */
    private Handler handler;

    public FlowerFloatAnimator(Context context) {
        this.context = context;
        random = new Random();
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the path in pixels, starting at x 0 and height realStartY, curving to a random x near
     * the middle height, then curving on to a second random x above it; x scales the 500 dp climb.
     */
    public Path createPath(final AtomicInteger activeCount, final View parent, final int x,
                           final int startY) {
        Random rand = random;
        int originX = ScreenUtils.dp2px(context, -50f);
        int offset = ScreenUtils.dp2px(context, 200f);
        int randomX = rand.nextInt(offset);
        int randomX2 = rand.nextInt(offset);
        int realStartY;
        int realRandomY;
        int realRandomX1;
        int realRandomX2;
        int realRandomY2;
        int realControlY11;
        int realControlY2;

        // A startY of 0 means start 40 dp above the parent's bottom edge.
        if (startY == 0) {
            realStartY = parent.getHeight() - ScreenUtils.dp2px(context, 40f);
        } else {
            realStartY = startY;
        }
        // At density 2 with x 2, three active flowers and a random extra of 0, the climb is
        // 1000*2+45 = 2045 px; from a start of 1520 the middle point is at 1520-1022 = 498, and
        // the end is at -525.
        realRandomY = ScreenUtils.dp2px(context, 500f) * x;
        realRandomY += 15 * activeCount.intValue();
        realRandomY += rand.nextInt(ScreenUtils.dp2px(context, 250f));
        // originX is -50 dp, so the first x spans -50 to 150 dp and the second spans 50 to 250 dp.
        realRandomX1 = originX + randomX;
        realRandomX2 = -originX + randomX2;
        realRandomY2 = realStartY - realRandomY;
        realControlY11 = realStartY - realRandomY / 2;
        // A sixth of the climb is used as the vertical pull of each control point, giving vertical
        // tangents at each joint.
        realControlY2 = realRandomY / 6;
        Path path = new Path();
        // 从中心位置开始
        path.moveTo(0, realStartY);
        // 平滑向上
        path.cubicTo(0, realStartY - realControlY2, realRandomX1, realControlY11 + realControlY2,
                realRandomX1, realControlY11);
        // 平滑向上
        path.lineTo(realRandomX1, realControlY11);
        // The second segment continues the first one's contour, so the path measure covers both.
        path.cubicTo(realRandomX1, realControlY11 - realControlY2, realRandomX2, realRandomY2 + realControlY2,
                realRandomX2, realRandomY2);
        if (DebugLog.isDebug) {
            DebugLog.log(
                    "createPath x=" + realRandomX1 + ",y=" + realStartY + "x2=" + realRandomX2 + ",y2=" + realControlY11
                    + ",beginY=" + startY);
        }
        return path;
    }

    public void floatView(View view, ViewGroup parent, int bottomMargin) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ScreenUtils.dp2px(context, 40f),
                ScreenUtils.dp2px(context, 40f));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Index 0 draws the new flower beneath views already in the parent.
        parent.addView(view, 0, params);

        final FlowerPathAnimation animation = new FlowerPathAnimation(createPath(activeCount, parent, 2, bottomMargin),
                randomDrift(), parent, view);
        animation.setDuration(3000);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                activeCount.incrementAndGet();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so that the parent's children do not change inside the
                // animation callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(view);
                    }
                });
                activeCount.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    public float randomDrift() {
        // Gives a final tilt from -14.3 up to just under 14.3 degrees.
        return random.nextFloat() * 28.6f - 14.3f;
    }

    /**
     * Maps interpolated time to a distance along the path, so each frame's position comes from arc
     * length rather than from curve parameter.
     */
    private static class FlowerPathAnimation extends Animation {
        public FlowerPathAnimation(Path path, float drift, final View parent, View view) {
            pathMeasure = new PathMeasure(path, false);
            pathLength = pathMeasure.getLength();
            this.view = view;
            rotation = drift;
            parent.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        private PathMeasure pathMeasure;
        private float pathLength;
        private View view;
        private float rotation;

        /**
         * POSITION_MATRIX_FLAG applies only translation, so any tilt comes from setRotation,
         * easing from 0 to the drift angle, while alpha falls from 0.8 to 0.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            Matrix matrix = transformation.getMatrix();
            pathMeasure.getMatrix(pathLength * interpolatedTime, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            // 旋转
            view.setRotation(rotation * interpolatedTime);
            // 透明度
            transformation.setAlpha(0.8f - interpolatedTime * 0.8f);
        }
    }
}
