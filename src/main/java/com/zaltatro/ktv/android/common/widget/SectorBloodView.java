/*
 * Draws a two-part bar. A full-width gradient base is drawn first, then a second gradient bitmap
 * from which a slanted trapezoid cuts away the left part, so the base shows on the left by a given
 * share and the second bitmap on the right. Two circles, centred above the top edge just outside
 * each side, cut notches into the top corners of both layers. The share comes from the animator's
 * current value once startAnim has run, otherwise from setPercentage. The bitmaps are cached and
 * rebuilt only when the view size changes.
 */
package com.zaltatro.ktv.android.common.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.DisplayUtils;

public class SectorBloodView extends View {
    /**
     * Fraction of the width, from the right, where the second bitmap stays visible; 0 hides it.
     */
    protected float defaultPer = 0.5f;
    protected Paint mPaint = new Paint();

    protected Bitmap LeftBloodBmp;

    private int radius;
    /**
     * Corner radius for the two gradient bars; 0 gives square corners.
     */
    float rx;

    protected Bitmap dstBmp;
    protected Bitmap srcBmp;
    protected ValueAnimator valueAnimator;

    public SectorBloodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.YELLOW);

        rx = 0;
        // The notch circles reach 10 dp into the view from each side: with radius 32.5 dp, cx is
        // 22.5 dp and the left circle spans from -55 dp to 10 dp. cy puts their centres 4 dp above
        // the top.
        radius = DisplayUtils.dip2px(context, 32.5f);
        cx = radius - DisplayUtils.dip2px(context, 10f);
        cy = -DisplayUtils.dip2px(context, 4f);
    }

    /**
     * A value p in 0..1 is stored as 1 - p, so the base shows on the left p of the width; values
     * outside that range are stored unchanged. Has no effect on drawing once an animator exists.
     */
    public void setPercentage(float per) {
        if (per >= 0 && per <= 1) {
            per = (1 - per);
        }

        defaultPer = per;
        invalidate();
    }

    /**
     * The animator and listener are created only on the first call; later calls keep the first
     * range and listener, change only the duration and restart it.
     */
    public void startAnim(float s, float e, int du, AnimatorListenerAdapter listenerAdapter) {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(s, e);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    invalidate();
                }
            });
            if (listenerAdapter != null)
                valueAnimator.addListener(listenerAdapter);
        }

        valueAnimator.setDuration(du);
        valueAnimator.start();
    }

    public SectorBloodView(Context context) {
        this(context, null);
    }

    /**
     * offset is how far each notch circle reaches into the view from its side.
     */
    public void setRadius(int radius, int offset) {
        this.radius = radius;
        cx = radius - offset;
        invalidate();
    }

    float cx;
    float cy;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        int with = getWidth();
        int height = getHeight();

        if (with > 0 && height > 0) {
            if (LeftBloodBmp == null || LeftBloodBmp.getWidth() != with || LeftBloodBmp.getHeight() != height) {
                LeftBloodBmp = makeLeft(with, height);
            }
            // An offscreen layer keeps DST_OUT confined to this bitmap, so the circles do not
            // erase what was drawn beneath the view.
            int lineLayer = canvas.saveLayer(0, 0, with, height, mPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(LeftBloodBmp, 0, 0, mPaint);

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            canvas.drawCircle(-cx, cy, radius, mPaint);
            canvas.drawCircle(with + cx, cy, radius, mPaint);

            // Clearing the xfermode keeps the shared paint drawing normally for the next bitmap.
            mPaint.setXfermode(null);
            canvas.restoreToCount(lineLayer);
        }

        float per;
        if (valueAnimator != null) {
            per = (float) valueAnimator.getAnimatedValue();
        } else {
            per = defaultPer;
        }

        if (per != 0f && with > 0 && height > 0) {
            if ((dstBmp == null || dstBmp.getWidth() != with || dstBmp.getHeight() != height) && getWidth() > 0 && getHeight() > 0) {
                dstBmp = makeRight(with, height);
            }
            if ((srcBmp == null || srcBmp.getWidth() != with || srcBmp.getHeight() != height) && getWidth() > 0 && getHeight() > 0) {
                srcBmp = makeSrc(with, height);
            }
            int lineLayer = canvas.saveLayer(0, 0, with + height / 2.5f, height, mPaint, Canvas.ALL_SAVE_FLAG);
            canvas.drawBitmap(dstBmp, 0, 0, mPaint);

            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            float left = 0;
            // Near a full share, the cut is clamped so the base keeps at least radius / 2.5 at the
            // top. For example, width 200 and radius 80 give 32; at per 0.98 the gap would be 4,
            // so left becomes -168 and the trapezoid's top edge ends at x 32.
            if (per < 1 && per > 0.95f) {
                if (with - with * per < radius / 2.5f) {
                    left = -(with - radius / 2.5f);
                } else {
                    left = -with * per;
                }
            } else {
                left = -with * per;
            }
            // Where the trapezoid lies, DST_OUT removes the second bitmap, leaving it only to the
            // right of the slanted edge at x = width * (1 - per) on top.
            canvas.drawBitmap(srcBmp, left, 0, mPaint);
            canvas.drawCircle(-cx, cy, radius, mPaint);
            canvas.drawCircle(with + cx, cy, radius, mPaint);

            mPaint.setXfermode(null);
            canvas.restoreToCount(lineLayer);
        }

        super.onDraw(canvas);
    }

    protected Bitmap makeLeft(int with, int height) {
        Bitmap bitmap = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint bmpPaint = new Paint();
        bmpPaint.setAntiAlias(true);
        bmpPaint.setStyle(Paint.Style.FILL);
        bmpPaint.setStrokeWidth(0);

        int linearColors[] = {Color.parseColor("#FF5B61"), Color.parseColor("#FF7A5B")};
        float[] positions = {0, 1};
        bmpPaint.setShader(new LinearGradient(0, height / 2, with,
                height / 2,
                linearColors, positions, Shader.TileMode.REPEAT));

        RectF dst = new RectF();
        dst.left = 0;
        dst.top = 0;
        dst.right = with;
        dst.bottom = height;

        canvas.drawRoundRect(dst, rx, rx, bmpPaint);

        return bitmap;
    }

    protected Bitmap makeRight(int with, int height) {
        Bitmap bitmap = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint bmpPaint = new Paint();
        bmpPaint.setAntiAlias(true);
        bmpPaint.setStyle(Paint.Style.FILL);
        bmpPaint.setStrokeWidth(0);

        int linearColors[] = {Color.parseColor("#1FFFBC"), Color.parseColor("#34FFE8")};
        float[] positions = {0, 1};
        bmpPaint.setShader(new LinearGradient(0, height / 2, with,
                height / 2,
                linearColors, positions, Shader.TileMode.REPEAT));

        RectF dst = new RectF();
        dst.left = 0;
        dst.top = 0;
        dst.right = with;
        dst.bottom = height;

        canvas.drawRoundRect(dst, rx, rx, bmpPaint);

        return bitmap;
    }

    protected Bitmap makeSrc(int with, int height) {
        Bitmap bitmap = Bitmap.createBitmap(with, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.reset();
        // Under DST_OUT only this path's alpha matters, so the colour has no effect.
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.FILL);

        Path path = new Path();

        path.moveTo(0, 0);
        path.lineTo(with, 0);// top right of the trapezoid

        // The slant moves the bottom edge left by height / 2.5, which tilts the boundary between
        // the two parts.
        path.lineTo(with - height / 2.5f, height);// bottom right of the trapezoid
        path.lineTo(0, height);// bottom left of the trapezoid
        path.close();

        canvas.drawPath(path, paint);

        return bitmap;
    }
}
