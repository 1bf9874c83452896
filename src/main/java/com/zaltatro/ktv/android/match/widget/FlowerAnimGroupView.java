/*
 * Overlay that plays bursts of flying flowers. Each addFlowers call builds a list of per-flower
 * configs and hands them to a new child FlowerAnimView, together with the shared random generator
 * and linear interpolator. It then starts the child and adds it to the layout. The group listens
 * for each child's end callback and removes that child, so finished bursts don't pile up.
 * setRandom should come before addFlowers, since each child receives the generator when it is
 * created.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DensityUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.match.widget.flower.FlowerConfig;

import java.util.ArrayList;
import java.util.Random;

/**
 * 鲜花飞入自定义控件组
 */
public class FlowerAnimGroupView extends RelativeLayout implements FlowerAnimView.OnAnimListener {

    private Interpolator interpolator = new LinearInterpolator();
    private Context context;
    /**
     * Null until setRandom is called; a child given null creates its own generator on first use.
     */
    private Random random;

    public FlowerAnimGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置随机数参数
     *
     * @param random 随机数生成器
     */
    public void setRandom(Random random) {
        this.random = random;
    }

    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dip2px(context, dp);
    }

    /**
     * 添加一组鲜花飞入的动画
     *
     * @param startPoint 起点位置
     * @param endPoint   终点位置
     * @param flowerSize 花的缩放比例
     * @param flowerNum  为2时多加一朵小花
     */
    public void addFlowers(Point startPoint, Point endPoint, float flowerSize, int flowerNum) {
        // Sizes are dp converted to pixels; the big flower is always included and has the shortest
        // duration, 1600 ms.
        int bigFlowerWidth = dpToPx(context, 40f);
        int bigFlowerHeight = dpToPx(context, 80.8f);
        ArrayList<FlowerConfig> configs = new ArrayList<>();
        FlowerConfig bigConfig = new FlowerConfig();
        bigConfig.scale = flowerSize;
        bigConfig.resId = R.drawable.flower_big;
        bigConfig.duration = 1600;
        bigConfig.width = bigFlowerWidth;
        bigConfig.height = bigFlowerHeight;
        configs.add(bigConfig);

        int smallFlowerWidth = dpToPx(context, 20f);
        int smallFlowerHeight = dpToPx(context, 16.08f);
        FlowerConfig smallConfig = new FlowerConfig();
        smallConfig.scale = flowerSize;
        smallConfig.resId = R.drawable.flower_small;
        smallConfig.duration = 2100;
        smallConfig.width = smallFlowerWidth;
        smallConfig.height = smallFlowerHeight;
        configs.add(smallConfig);

        // Any other count gives the pair of one big and one small flower; 2 adds a third flower
        // with the longest duration, 2500 ms, whose end is the one the child reports.
        if (flowerNum == 2) {
            FlowerConfig smallConfig2 = new FlowerConfig();
            smallConfig2.scale = flowerSize;
            smallConfig2.resId = R.drawable.flower_small;
            smallConfig2.duration = 2500;
            smallConfig2.width = smallFlowerWidth;
            smallConfig2.height = smallFlowerHeight;
            configs.add(smallConfig2);
        }

        FlowerAnimView flowerAnimView = new FlowerAnimView(context);
        flowerAnimView.setFlowerConfigs(configs);
        flowerAnimView.setRandom(random);
        flowerAnimView.startAnimation(interpolator, startPoint, endPoint);
        // Registered after starting; end callbacks arrive only once the durations elapse, so none
        // is missed.
        flowerAnimView.setOnAnimListener(this);
        addView(flowerAnimView);
    }

    @Override
    public void onAnimEnd(FlowerAnimView animView) {
        if (animView != null) {
            // Detaching first means a repeat notification from this child, such as two animations
            // sharing the longest duration, reaches no one.
            animView.setOnAnimListener(null);
            removeView(animView);
        }
    }
}
