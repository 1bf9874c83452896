/*
 * Builds randomized rising paths for flower views and holds the layout settings those paths use.
 * AnimatorConfig is filled from a styled attribute array, with each value falling back to a
 * dimension resource. A subclass's show places the view and animates it along the Path that
 * createPath returns. One Random instance serves both randomOffset and createPath, so both draw
 * from the same sequence.
 */
package com.zaltatro.ktv.android.live.flower;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.ResourceIds;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class FlowerAnimator {

    protected final AnimatorConfig config;
    private final Random random;

    public FlowerAnimator(AnimatorConfig config) {
        this.config = config;
        this.random = new Random();
    }

    public abstract void show(View view, ViewGroup parent, int beginY);


    /**
     * Plain mutable holder of pixel sizes, a wave divisor and a duration. createPath needs xRange
     * and swayRange to be positive, because Random.nextInt rejects zero or negative bounds, and it
     * needs waveDivisor to be nonzero, because it divides by it.
     */
    public static class AnimatorConfig {

        public int baseX;
        public int startX;
        public int xRange;
        public int swayRange;
        public int riseStep;
        public int waveDivisor;
        public int bottomOffset;
        public int flowerWidth;
        public int flowerHeight;
        public int duration;

        /**
         * getDimension returns a float that the int cast truncates toward zero. A missing
         * attribute takes the pixel offset of the matching dimen resource instead. The array is
         * only read here and is not recycled.
         */
        static AnimatorConfig fromAttributes(TypedArray array) {
            AnimatorConfig config = new AnimatorConfig();
            Resources resources = array.getResources();

            config.startX = (int) array.getDimension(ResourceIds.styleable.FlowerLayout_startX,
                    resources.getDimensionPixelOffset(ResourceIds.DimenRes.flowerStartX));
            config.bottomOffset = (int) array.getDimension(ResourceIds.styleable.FlowerLayout_bottomOffset,
                    resources.getDimensionPixelOffset(ResourceIds.DimenRes.flowerBottomOffset));
            config.xRange = (int) array.getDimension(ResourceIds.styleable.FlowerLayout_xRange,
                    resources.getDimensionPixelOffset(ResourceIds.DimenRes.flowerXRange));
            config.riseStep = (int) array.getDimension(ResourceIds.styleable.FlowerLayout_riseStep,
                    resources.getDimensionPixelOffset(ResourceIds.DimenRes.flowerRiseStep));
            config.swayRange = (int) array.getDimension(ResourceIds.styleable.FlowerLayout_swayRange,
                    resources.getDimensionPixelOffset(ResourceIds.DimenRes.flowerSwayRange));
            // waveDivisor falls back to 6 when the attribute is absent.
            config.waveDivisor = array.getInteger(ResourceIds.styleable.FlowerLayout_waveDivisor, 6);
            config.baseX = (int) array.getDimension(ResourceIds.styleable.FlowerLayout_baseX,
                    resources.getDimensionPixelOffset(ResourceIds.DimenRes.flowerBaseX));
            config.flowerWidth = (int) array.getDimension(ResourceIds.styleable.FlowerLayout_flowerWidth,
                    resources.getDimensionPixelOffset(ResourceIds.DimenRes.flowerSize));
            config.flowerHeight = (int) array.getDimension(ResourceIds.styleable.FlowerLayout_flowerHeight,
                    resources.getDimensionPixelOffset(ResourceIds.DimenRes.flowerHeight));
            // duration falls back to 3000; PathFlowerAnimator passes it to setDuration, which
            // takes milliseconds.
            config.duration = array.getInteger(ResourceIds.styleable.FlowerLayout_duration, 3000);

            return config;
        }
    }

    public float randomOffset() {
        // Uniform value from -14.3 up to but excluding 14.3, because nextFloat lies in [0, 1).
        // PathFlowerAnimator uses it as the final rotation in degrees.
        return -14.3f + random.nextFloat() * 28.6f;
    }

    // Two cubic segments: from the start point up to a random middle point, then on to a random end point
    public Path createPath(AtomicInteger flyingCount, View view, int y, int num) {
        Random r = random;
        int x = r.nextInt(config.xRange);
        int x2 = r.nextInt(config.xRange);
        // A num of 0 starts the path at the view's height less bottomOffset. Any other num is
        // taken as an absolute y, and bottomOffset is subtracted from it.
        int startY = (num == 0 ? view.getHeight() - config.bottomOffset : num - config.bottomOffset);
        // Each flower already in flight adds 15 px, so flowers launched together climb higher.
        // Example: 2 flying, riseStep 100, y 2 and a sway draw of 40 give 30 + 200 + 40 = 270.
        // That makes wave = 270 / 6 = 45 and midY = startY - 135.
        int rise = flyingCount.intValue() * 15 + config.riseStep * y + r.nextInt(config.swayRange);
        int wave = rise / config.waveDivisor;
        int midX = (config.baseX + x);
        int endX = (config.baseX + x2);
        int endY = startY - rise;
        int midY = startY - rise / 2;

        Path path = new Path();
        path.moveTo(config.startX, startY);
        // Each control point sits wave pixels directly above or below its segment's endpoint, so
        // the path leaves and arrives vertically. The result is an S-shaped sway between the
        // horizontally random points.
        path.cubicTo(config.startX, startY - wave, midX, midY + wave, midX, midY);
        path.lineTo(midX, midY);
        path.cubicTo(midX, midY - wave, endX, wave + endY, endX, endY);
        if (DebugLog.enabled) {
            DebugLog.log("createPath x=" + midX + ",y=" + startY + "x2=" + endX + ",y2=" + midY + ",beginY=" + num);
        }
        return path;
    }


}
