/*
 * Draws a small group of flower bitmaps, each moving along its own curve from a start point to an
 * end point, bent toward a randomised control point. setFlowerConfigs turns each non-null config
 * into a FlowerItem, and startAnimation then runs one ValueAnimator per item. Each update moves
 * its item and invalidates the view, and onDraw paints every item. The listener hears only about
 * the animation whose duration equals the longest seen, so it fires when the last flower lands.
 * Configs must be set before starting, because with no items nothing runs.
 */
package com.zaltatro.ktv.android.match.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;

import com.zaltatro.ktv.android.common.widget.anim.BezierEvaluator;
import com.zaltatro.ktv.android.match.widget.flower.FlowerConfig;
import com.zaltatro.ktv.framework.common.util.CollectionUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

/**
 * 鲜花飞入动画View
 */
public class FlowerAnimView extends View {

    private final ArrayList<FlowerItem> flowers = new ArrayList<FlowerItem>();
    /**
     * Longest config duration among the started flowers; each animator's duration is compared
     * against it to decide which end gets reported.
     */
    private int maxDuration;
    private Random random;
    private ArrayList<FlowerConfig> flowerConfigs;
    public OnAnimListener animListener;

    public FlowerAnimView(Context context) {
        super(context);
    }

    /**
     * 设置random参数
     *
     * @param random 随机数生成器，为空时自动创建
     */
    public void setRandom(Random random) {
        this.random = random;
    }

    /**
     * Drawables that are not bitmaps give null, which is then handed to the FlowerItem.
     */
    private Bitmap toBitmap(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * 设置鲜花数量、size、默认值等参数
     */
    public void setFlowerConfigs(ArrayList<FlowerConfig> configs) {
        flowerConfigs = configs;

        // A null or empty list adds no items, so startAnimation later returns early.
        if (!CollectionUtil.isEmpty((Collection) configs)) {
            for (FlowerConfig config : configs) {
                if (config != null) {
                    FlowerItem flower = new FlowerItem(toBitmap(getResources().getDrawable(config.resId)),
                            config.scale);
                    flower.setSize(config.width, config.height);
                    flowers.add(flower);
                }
            }
        }
    }

    /**
     * 启动动画
     */
    public void startAnimation(final Interpolator interpolator, Point startPoint,
                               final Point endPoint) {
        // If either point is missing, no animator is created and no end is ever reported.
        if (startPoint == null || endPoint == null) {
            return;
        }

        if (CollectionUtil.isEmpty((Collection) flowers) || CollectionUtil.isEmpty((Collection) flowerConfigs)) {
            return;//检查下数据
        }

        for (int i = 0; i < flowers.size(); i++) {
            startFlowerAnimation(interpolator, startPoint, endPoint, i);
        }
    }

    /**
     * 开启单个鲜花动画
     */
    private void startFlowerAnimation(final Interpolator interpolator,final Point startPoint,
                                      final Point endPoint, final int index) {
        if (flowers == null || flowerConfigs == null ||
                (index > flowers.size()) || (index > flowerConfigs.size()) || index < 0) {
            return;
        }

        final FlowerItem flower = flowers.get(index);//获取单个鲜花
        if (flower == null) {
            return;
        }

        /**
         * 根据鲜花顺序及起止位置，计算贝塞尔控制点的坐标。
         * 控制点X坐标不取中间值，按起止方向分别除以(index + 4)或(index + 6)
         */
        int flowerWidth = flower.getWidth() * 2;
        // Later flowers get a smaller height range: if getWidth() returns 40, index 0 gives 80,
        // index 1 gives 40 and index 2 gives 0.
        int maxY = flowerWidth - flower.getWidth() * index; //计算出Y坐标范围
        // Clamped to 1 because nextInt needs a positive bound; then temp is always 0 and the
        // control point lies on y = 0.
        maxY = maxY > 0 ? maxY : 1;
        if (random == null) {
            random = new Random();
        }

        int temp = random.nextInt(maxY);
        // A negative Y puts the control point above the view's top edge, so the path arcs upward;
        // for example, temp 30 gives -60.
        int controlY = temp * -2; //控制点Y坐标取值为：-(2*y)
        int controlX;
        // The control X sits nearer the start when moving right and nearer the end when moving
        // left. With start 0 and end 400 it is 100 for index 0 and 80 for index 1; with start 400
        // and end 0 it is 66 for index 0.
        if (endPoint.x > startPoint.x) {
            controlX = startPoint.x + (endPoint.x - startPoint.x) / (index + 4 == 0 ? 4 : index + 4);
        } else {
            controlX = endPoint.x + (startPoint.x - endPoint.x) / (index + 6 == 0 ? 6 : index + 6);
        }
        Point controlPoint = new Point(controlX, controlY);

        final FlowerConfig config = flowerConfigs.get(index);
        // Updated before each animator starts, so by the time any animator ends the value covers
        // every flower; with durations 1600, 2100 and 2500 it ends at 2500.
        if (config != null && maxDuration < config.duration) {
            maxDuration = config.duration;
        }

        ValueAnimator animator = ValueAnimator.ofObject(
                new BezierEvaluator(controlPoint), startPoint, endPoint)
                .setDuration(config != null ? config.duration : 1600);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point point = (Point) animation.getAnimatedValue();
                if (flower != null) {
                    // Passes the animation fraction along with the position, so the item can also
                    // vary with progress.
                    flower.update(point.x, point.y, animation.getAnimatedFraction());
                }
                // Redraws so onDraw paints the item at its new position.
                invalidate();
            }
        });

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 时长最长的动画结束时才通知
                if (animListener != null && animation != null
                        && animation.getDuration() == maxDuration) {
                    animListener.onAnimEnd(FlowerAnimView.this);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        animator.setInterpolator(interpolator);
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each item draws itself at the last position its animator set.
        for (FlowerItem dart : flowers) {
            if (dart != null) {
                dart.draw(canvas);
            }
        }
    }

    public void setOnAnimListener(OnAnimListener animListener) {
        this.animListener = animListener;
    }

    public interface OnAnimListener {
        void onAnimEnd(FlowerAnimView animView);
    }
}
