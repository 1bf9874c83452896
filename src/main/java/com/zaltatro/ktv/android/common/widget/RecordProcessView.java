/*
 * Layout that draws a circular progress ring behind its children: a full white circle as the track
 * and a colored arc whose sweep follows progress, a fraction where 1 is a full circle.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zaltatro.common.utils.DisplayUtils;

/**
 * 功能：录歌进度的view
 */

public class RecordProcessView extends RelativeLayout {

    private static final float DEFAULT_PROCESS = 0f;
    private Paint mPaint, mPaintBg;
    private float progress;
    RectF over = new RectF();// 用于定义的圆弧的形状和大小的界限
    private int strokeWidth;

    public RecordProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4;
        progress = DEFAULT_PROCESS;
        mPaint = new Paint();
        mPaintBg = new Paint();
        mPaint.setAntiAlias(true);
        mPaintBg.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaintBg.setStyle(Paint.Style.STROKE);

        // The 4 set above is a dp value, converted to pixels here; both rings share this width.
        strokeWidth = DisplayUtils.dip2px(context, strokeWidth);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(Color.parseColor("#1FFFDC"));

        mPaintBg.setStrokeWidth(strokeWidth);
        mPaintBg.setColor(Color.parseColor("#FFFFFFFF"));
    }

    public void setProgress(float process){
        // Redraws only when the value actually changes.
        if (progress != process){
            progress = process;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so children render on top of the ring.
        drawProgress(canvas, getWidth(), getHeight());
        super.dispatchDraw(canvas);
    }

    private void drawProgress(Canvas canvas, int width, int height){
        mPaint.setStyle(Paint.Style.STROKE);// 设置空心
        // Insetting by half the stroke keeps the whole stroke inside the view bounds.
        over.left = (strokeWidth / 2);// 左上角x
        over.top = (strokeWidth / 2);// 左上角y
        over.right = (width - over.left); // 右下角x
        over.bottom = (height - over.top);// 右下角y
        // 绘制圆圈，进度条背景
        canvas.drawArc(over, 90, 360, false, mPaintBg);
        // Starts at 90 degrees, the bottom, and sweeps clockwise: progress 0.25 gives a 90-degree
        // arc ending at the left.
        canvas.drawArc(over, 90, 360 * progress,
                false, mPaint); // 绘制进度圆弧
    }

}
