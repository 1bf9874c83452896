/*
 * A RelativeLayout that paints a rounded rectangle behind its children, optionally with a blurred
 * outer shadow and a vertical two-color gradient. The fill color, the gradient flag and the corner
 * radius come from XML attributes, and public setters change them later. setShadow insets the
 * rectangle and puts a blur filter on mPaint. dispatchDraw then draws mPaint and, when a shadow is
 * set, mPaint2 over the same rectangle, and finally the children.
 */
package com.zaltatro.ktv.android.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.cj;
import com.zaltatro.ktv.R;

/**
 * 带阴影圆角相对布局
 */
public class RoundShadowRelativeLayoutView extends RelativeLayout {
    private static final int ANIM_DURATION = 5000;
    RectF rect = new RectF();
    protected Paint mPaint;
    private int[] colors = new int[2];
    private float[] positions = new float[2];
    private LinearGradient shader;
    protected Paint mPaint2;
    float rx;
    private float startLeft = 0;

    private float startTop = 0;
    /**
     * Extra inset added to the blur radius, and the low point of the breathing animation.
     */
    private int magnifyingShadow = 2;// 高斯模糊基本值
    private int defaultRadios;
    private boolean isShadow;
    private boolean isFillShadow = true;
    private int normalColor;
    private boolean isGradientColor;

    public RoundShadowRelativeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ktv_RoundRectView);
        normalColor = typedArray.getColor(R.styleable.ktv_RoundRectView_ktv_fillColor, Color.parseColor("#ffffff"));
        isGradientColor = typedArray.getBoolean(R.styleable.ktv_RoundRectView_ktv_isGradientColor, false);
        typedArray.recycle();
        TypedArray typedArray2 = context.obtainStyledAttributes(attrs, R.styleable.ktv_PloodView);
        rx = typedArray2.getDimension(R.styleable.ktv_PloodView_ktv_roundRx, cj.b(context, 6.0F));
        typedArray2.recycle();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(normalColor);
        // A new Paint defaults to opaque black, so a shadowed view shows a black interior unless
        // setNoShadowBgColor or a gradient sets mPaint2.
        mPaint2 = new Paint();

    }

    /**
     * 设置圆角弧度
     *
     * @param rx
     */
    public void setRxy(float rx) {
        this.rx = rx;
        invalidate();
    }

    /**
     * 设置渐变色
     *
     * @param startColor
     * @param endColor
     */
    public void setGradientColor(int startColor, int endColor) {
        colors[0] = startColor;
        positions[0] = 0.0f;
        colors[1] = endColor;
        positions[1] = 1.0f;
        // Clearing the cached shader makes dispatchDraw rebuild it with the new colors, but only
        // while isGradientColor was enabled from XML.
        shader = null;
        invalidate();
    }

    public void setNoShadowBgColor(int color) {
        mPaint2.setStyle(Paint.Style.FILL);
        mPaint2.setColor(color);
        invalidate();
    }

    /**
     * 设置背景颜色
     *
     * @param normalColor
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        mPaint.setColor(this.normalColor);
        invalidate();
    }

    /**
     * 设置阴影效果
     *
     * @param normalColor
     * @param radios      模糊度
     */
    public void setShadow(int normalColor, int radios) {
        setShadow(normalColor, radios, true);
    }

    /**
     * 设置阴影效果
     *
     * @param normalColor
     * @param radios      模糊度
     */
    public void setShadow(int normalColor, int radios, boolean isFillShadow) {
        this.normalColor = normalColor;

        mPaint.setColor(this.normalColor);
        this.defaultRadios = radios;
        isShadow = true;


        mPaint.setStyle(Paint.Style.FILL);
        // Switches the view to a software layer so the BlurMaskFilter is rendered.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Insets the rectangle so the outer blur stays inside the view bounds; for radios 8 the
        // inset is 10 px on every side.
        startLeft = magnifyingShadow + radios;
        startTop = magnifyingShadow + radios;
        this.isFillShadow = isFillShadow;
        mPaint.setMaskFilter(new BlurMaskFilter(radios, BlurMaskFilter.Blur.OUTER));

        invalidate();
    }


    public void breathingAnim() {
        int maxRds = defaultRadios + magnifyingShadow;
        // For defaultRadios 8 the radius goes 8, 2, 10, 2, 10, 2, 10, 8 over the 5000 ms; the peak
        // equals the inset set by setShadow, so the glow is not clipped.
        ValueAnimator mAnimator = ValueAnimator.ofFloat(defaultRadios, magnifyingShadow, maxRds, magnifyingShadow, maxRds, magnifyingShadow, maxRds, defaultRadios);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame replaces the filter with a new one; the color and inset stay
                // unchanged.
                mPaint.setMaskFilter(new BlurMaskFilter((Float) valueAnimator.getAnimatedValue(),
                        BlurMaskFilter.Blur.OUTER));
                invalidate();
            }
        });
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int height = getHeight();
        int width = getWidth();

        rect.left = startLeft;
        rect.top = startTop;
        rect.bottom = height - startTop;
        rect.right = width - startLeft;


        // The gradient spans the view height, so it is built lazily once the height is positive
        // and then cached.
        if (isGradientColor && shader == null && getHeight() > 0) {

            shader = new LinearGradient(0, 0, 0, height, colors, positions, Shader.TileMode.REPEAT);

        }

        if (isGradientColor) {
            if (shader != null) {
                // Without a shadow, mPaint carries the gradient. With a shadow, mPaint keeps the
                // blurred solid color and mPaint2 carries the gradient.
                if (!isShadow) {
                    mPaint.setShader(shader);
                } else {
                    if (mPaint2 != null) {
                        mPaint2.setShader(shader);
                    }

                }
            }
        }


        // With a shadow, the OUTER blur paints only outside the shape's edge, leaving the inside
        // empty.
        canvas.drawRoundRect(rect, rx, rx, mPaint);

        // mPaint2 fills the interior over the glow; when isFillShadow is false, only the glow is
        // drawn.
        if (isShadow && mPaint2 != null && isFillShadow) {
            rect.left = startLeft;
            rect.top = startTop;
            rect.right = width - startLeft;
            rect.bottom = height - startTop;
            canvas.drawRoundRect(rect, rx, rx, mPaint2);
        }
        // Children are drawn last, so they sit above the background.
        super.dispatchDraw(canvas);
    }
}
