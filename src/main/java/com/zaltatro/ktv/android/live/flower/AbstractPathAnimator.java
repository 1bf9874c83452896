/*
 * Builds randomized paths that carry an image upward from a start point in two joined cubic Bezier
 * curves, and gives a random tilt for it, while subclasses run the animation in start. Config
 * holds pixel sizes and timing read from styled attributes, and createPath combines these with one
 * shared Random.
 */
package com.zaltatro.ktv.android.live.flower;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractPathAnimator {

    public static class Config {
        public int initX; // im left_bottom of root view  起始的x轴
        public int initY; // im left_bottom of root view  起始的y轴
        public int xRand; // max x rand
        public int xPointFactor; // the factor of x points in bezier path
        public int animLength;
        public int animLengthRand;
        public int bezierFactor;
        public int heartWidth;
        public int heartHeight;
        public int animDuration; // total time


        /**
         * Reads attribute indexes 0 to 9, falling back to dimension resources, or to 6 for
         * bezierFactor and 3000 for animDuration; dimensions are truncated to int pixels.
         */
        static Config fromTypeArray(TypedArray array) {
            Config config = new Config();
            Resources res = array.getResources();
            config.initX = (int) array.getDimension(0, res.getDimensionPixelOffset(R.dimen.flower_init_x));
            config.initY = (int) array.getDimension(1, res.getDimensionPixelOffset(R.dimen.flower_init_y));
            config.xRand = (int) array.getDimension(2, res.getDimensionPixelOffset(R.dimen.flower_x_rand));
            config.animLength = (int) array.getDimension(5, res.getDimensionPixelOffset(R.dimen.flower_anim_length));
            config.animLengthRand = (int) array.getDimension(3, res.getDimensionPixelOffset(R.dimen.flower_anim_length_rand));
            config.bezierFactor = array.getInteger(8, 6);
            config.xPointFactor = (int) array.getDimension(4, res.getDimensionPixelOffset(R.dimen.flower_x_point_factor));
            config.heartWidth =(int) array.getDimension(6, res.getDimensionPixelOffset(R.dimen.flower_heart_width));
            config.heartHeight =(int) array.getDimension(7, res.getDimensionPixelOffset(R.dimen.flower_heart_height));
            config.animDuration = array.getInteger(9, 3000); // total time
            return config;
        }
    }

    protected final Config mConfig;

    public AbstractPathAnimator(Config config) {
        mConfig = config;
        mRandom = new Random();
    }

    /**
     * 随机获得图片的旋转弧度
     */
    public float randomRotation() {
        // Maps nextFloat's range [0, 1) onto [-14.3, 14.3).
        return mRandom.nextFloat() * 28.6f - 14.3f;
    }

    /*
     使用三阶贝塞尔曲线
     得到一个path
      参照导游点的思路
      通过指定的导游点按照贝塞尔曲线的形式添加到path里面
      使网格上的爱心呈曲线从飘洒在屏幕上
     */
    public Path createPath(AtomicInteger count, View mTarget, int index, int beginY) {
        Random r = mRandom;
        // nextInt throws if xRand is zero or negative; the same holds for animLengthRand below.
        int xRandom1 = r.nextInt(mConfig.xRand);
        int xRandom2 = r.nextInt(mConfig.xRand);
        int tmpInitY = beginY - mConfig.initY;
        // A beginY of 0 starts the path at the target's height instead, still raised by initY.
        if (beginY == 0){
            tmpInitY = mTarget.getHeight() - mConfig.initY;
        }
        // Total rise: animLength 100, index 2, random 30 and count 3 give 200 + 30 + 45 = 275.
        int tmpRand = mConfig.animLength * index + r.nextInt(mConfig.animLengthRand)+count.intValue()*15 ;
        // With bezierFactor 6 and a rise of 275, easy is 45, the control-point offset that bends
        // each curve; a bezierFactor of zero would divide by zero.
        int easy = tmpRand / mConfig.bezierFactor;
        int x1 = mConfig.xPointFactor + xRandom1;
        int x2 = mConfig.xPointFactor + xRandom2;
        // The first curve ends halfway up at x1, and the second ends at the full rise at x2.
        int y1 = tmpInitY - tmpRand;
        int y2 = tmpInitY - tmpRand / 2;
        Path path = new Path();
        path.moveTo(mConfig.initX, tmpInitY);
        path.cubicTo(mConfig.initX, tmpInitY - easy, x1, y2 + easy, x1, y2);//第一条贝塞尔曲线
        // Continues the first curve's contour, so the path measure covers both curves.
        path.lineTo(x1, y2);
        // Its first control point sits straight above the joint, mirroring the first curve's last
        // control point below it, so both tangents are vertical there and the joint has no kink.
        path.cubicTo(x1, y2 - easy, x2, y1 + easy, x2, y1);//第二条贝塞尔曲线
        if (DebugLog.isDebug) {
            DebugLog.log("createPath x=" + x1 + ",y=" + tmpInitY + "x2=" + x2 + ",y2=" + y2
                    + ",beginY=" + beginY);
        }
        return path;
    }

    /**
     *
     * @param frame    被应用动画的图片
     * @param pathView 根导游视图
     * @param delay    动画效果延迟的时间
     */
    public abstract void start(View frame, ViewGroup pathView, int delay);

    /**
     * Created once in the constructor and used by both randomRotation and createPath.
     */
    private final Random mRandom;
}
