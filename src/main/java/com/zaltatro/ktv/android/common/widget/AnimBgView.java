/*
 * Draws a filled shape anchored at a fixed right-bottom corner: a rectangle plus a half disc on
 * its left edge, forming a bar rounded on the left. Width and height come from the current values
 * of two optional 400 ms integer animators, falling back to defaults. Each animation frame
 * invalidates the view so onDraw picks up the new size. cancel stops both animators and drops
 * them, which returns the shape to its default size.
 */
package com.zaltatro.ktv.android.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;

/**
 * 折叠的动画
 *
 */
public class AnimBgView extends View {

    private Paint paint = new Paint();
    private int defaultWidth;
    private int defaultHeight;

    private int right;
    private int bottom;
    protected ValueAnimator widthAnimator;
    protected ValueAnimator heightAnimator;

    public AnimBgView(Context context,AttributeSet attrs) {
        super(context, attrs);

        defaultHeight = DisplayUtils.dip2px(context,36);
        // The default width leaves out the half disc's radius, so the whole shape spans 75dp: 57dp
        // of rectangle plus an 18dp cap.
        defaultWidth = DisplayUtils.dip2px(context,75)-defaultHeight/2;

        // Fixed anchor, so animating the width grows the shape leftward and animating the height
        // grows it upward.
        right = DisplayUtils.dip2px(context,150);
        bottom = DisplayUtils.dip2px(context,46);
    }

    @Override
    protected void onDraw(Canvas canvas){
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(AppResources.color.ktv_anim_bg));
        int width = widthAnimator != null ? (Integer) widthAnimator.getAnimatedValue() : defaultWidth;//矩形宽度
        int height = heightAnimator != null ? (Integer) heightAnimator.getAnimatedValue() : defaultHeight;//矩形高度
        int arHeight = height/2;//扇形半径
        canvas.drawRect(new RectF(right-width,bottom-height,right,bottom),paint);
        // Bounds are centered on the rectangle's left edge; sweeping 180 degrees from 90 covers
        // the left half, and useCenter true fills it as a half disc.
        canvas.drawArc(new RectF(right-width-arHeight,bottom-height,right-width+arHeight,bottom),90,180,true,paint);
        super.onDraw(canvas);
    }

    /**
     * 开启宽度动画
     * @param start
     * @param end
     */
    public void startAnimX(int start ,int end) {
        // A finished animator keeps returning its end value, so the size stays there until cancel
        // clears it.
        widthAnimator = ValueAnimator.ofInt(start, end);
        widthAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        AnimBgView.this.invalidate();
                    }
                });  // 添加监听器
        widthAnimator.setDuration(400);
        widthAnimator.start();
    }

    /**
     * 开启高度动画
     * @param start
     * @param end
     */
    public void startAnimY(int start ,int end) {
        heightAnimator = ValueAnimator.ofInt(start, end);
        heightAnimator.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {

                        AnimBgView.this.invalidate();
                    }
                });  // 添加监听器
        heightAnimator.setDuration(400);
        heightAnimator.start();
    }



   public void cancel(){
       paint = null;
       if (heightAnimator != null){
           heightAnimator.cancel();
           heightAnimator = null;
       }

       if (widthAnimator != null){
           widthAnimator.cancel();
           widthAnimator = null;
       }
   }
}
