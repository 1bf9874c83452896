/*
 * Draws a circular progress ring: a full light track circle, a gradient arc sweeping clockwise
 * from 12 o'clock by the current angle, and a small white dot on the ring's top. onLayout derives
 * the radius and the vertical gradient from the laid-out size and onDraw reads them, so nothing
 * sized is drawn before the first layout. animateToAngle drives setAngle from 0 to a clamped
 * target, and each setAngle redraws.
 */
package com.zaltatro.ktv.android.withdrawscash.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.zaltatro.common.utils.NetworkUtils2;

public class WithDrawCircleView extends View {
    private Paint strokePaint;  // 画进度条用的Paint
    private Paint dotPaint;     // 画小白点的Paint

    private int angle = 0;  // 圆环的角度, 0~360
    private int colorStart; // 开始颜色值
    private int colorMid;   // 中间色的颜色值
    private int colorEnd;   // 结束颜色值
    private int trackColor; // 轨道颜色

    private Shader gradient; // 圆环渐变色
    private float strokeWidth;  // 圆环的宽度
    private float dotRadius; // 小圆点的半径
    private float radius;   // view的半径
    private RectF arcBounds;    // 圆弧的外接矩形

    public WithDrawCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public WithDrawCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }


    // 初始化画笔
    private void initPaints() {
        arcBounds = new RectF();
        colorStart = Color.parseColor("#358AFF");
        colorMid = Color.parseColor("#00E0FF");
        colorEnd = Color.parseColor("#00FFAC");
        trackColor = Color.parseColor("#EFF6FF");
        strokeWidth = NetworkUtils2.dipToPx(getContext() ,15);
        dotRadius = NetworkUtils2.dipToPx(getContext() , 2.5f);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(Color.WHITE);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Insetting by half the stroke keeps the stroke inside the view, e.g. radius 100 and a 30
        // px stroke give an 85 px centre line.
        float usedRadius = radius - strokeWidth/2;
        strokePaint.setColor(trackColor);
        canvas.drawCircle(getWidth()/2, getHeight()/2, usedRadius, strokePaint);


        strokePaint.setShader(gradient);
        // 圆弧的起点是从12点钟开始的，所以开始角度是270
        arcBounds.set(getWidth()/2-usedRadius, getHeight()/2-usedRadius, getWidth()/2+usedRadius, usedRadius+getHeight()/2);
        canvas.drawArc(arcBounds, 270, angle, false, strokePaint);
        // Clearing the shader lets the next draw's track circle use the plain track colour instead
        // of the gradient.
        strokePaint.setShader(null);
        // 小白点画在圆环12点钟方向的中心线上
        canvas.drawCircle(getWidth()/2, getHeight()/2-radius+strokeWidth/2, dotRadius, dotPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Half of the shorter side, halved in integers, e.g. 300 by 201 gives 100, so the ring
        // fits the smaller dimension.
        radius = Math.min(getHeight(), getWidth())/2;
        float startY = getHeight()/2- radius, endY = getHeight()/2+ radius;
        int[] colors = new int[]{colorStart, colorMid, colorEnd};
        float[] positions = new float[]{0, 0.6f, 1};
        // The gradient runs top to bottom across the ring's height with the middle colour at 60%,
        // so the arc's colour depends on height, not on sweep.
        gradient = new LinearGradient(0,startY,0,endY, colors, positions, Shader.TileMode.CLAMP);
    }


    /**
     * 为自定义的动画设置角度
     * @param angle 角度
     */
    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    /**
     * 到目标角度的动画
     * @param targetAngle 目标角度
     */
    public void animateToAngle(int targetAngle) {
        // 目标角度需要在0~360之间
        targetAngle = targetAngle < 0 ? 0 : targetAngle;
        // Values outside 0 to 360 are clamped, e.g. 450 becomes 360; the duration below then
        // scales with the target, e.g. 180 degrees gives 180 * 1200 / 360 = 600 ms.
        targetAngle = targetAngle > 360 ? 360 : targetAngle;
        // 使用ValueAnimator来执行动画
        ValueAnimator animator = ValueAnimator.ofInt(0, targetAngle);
        // 动画时长和角度成正比
        animator.setDuration(targetAngle * 1200 / 360);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each call animates from 0 whatever the current angle is, and every frame goes
                // through setAngle, which redraws.
                int value = (int) animation.getAnimatedValue();
                setAngle(value);
            }
        });

        animator.start();
    }
}
