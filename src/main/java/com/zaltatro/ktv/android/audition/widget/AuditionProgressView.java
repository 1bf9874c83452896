/*
 * Draws a vertical progress track: a column of evenly spaced dots joined by short segments. Every
 * dot up to progressIndex, and the segments between such dots, use the active color, and a small
 * indicator dot marks the progressIndex dot itself. initPoints computes positions once and keeps
 * them in pointMap keyed by dot index; onDraw rebuilds the line paths from that map on every
 * frame, then paints the dots over them. A progressIndex of -1 leaves the whole track dim.
 */
package com.zaltatro.ktv.android.audition.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zaltatro.common.skinpro.type.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.android.common.util.ColorUtils;

import java.util.Map;
import java.util.TreeMap;

public class AuditionProgressView extends View {

    /**
     * Number of dots; it is a float, so the loop and division in initPoints stay in floating
     * point.
     */
    private float pointCount = 5f;
    private int progressIndex = -1;

    /**
     * Colors are read from SkinManager once, when the view is constructed.
     */
    private int dimColor = ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys.SECONDARY),51);
    private int activeColor = ColorUtils.withAlpha(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT),102);

    int strokeWidth;

    private Paint linePaint;
    private Path linePathA;
    private Path linePathB;
    private Paint activeLinePaint;
    private Path activeLinePathA;
    private Path activeLinePathB;
    Paint dotPaint;
    float dotRadius;
    Paint activeDotPaint;
    Paint indicatorPaint;
    float thumbRadius;
    float indicatorRadius;

    /**
     * Keys are whole-number indices 0, 1, 2 and so on; the TreeMap keeps them ascending, so onDraw
     * walks the dots from top to bottom.
     */
    private TreeMap<Float, float[]> pointMap = new TreeMap<>();
    private int bottomMargin;

    public AuditionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = dp2px(context,1);
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(dimColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePathA = new Path();
        linePathB = new Path();

        activeLinePaint = new Paint();
        activeLinePaint.setStyle(Paint.Style.STROKE);
        activeLinePaint.setAntiAlias(true);
        activeLinePaint.setColor(activeColor);
        activeLinePaint.setStrokeWidth(strokeWidth);
        activeLinePathA = new Path();
        activeLinePathB = new Path();

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(dimColor);
        dotRadius = dp2px(context, 6);

        activeDotPaint = new Paint();
        activeDotPaint.setAntiAlias(true);
        activeDotPaint.setColor(activeColor);
        activeDotPaint.setStrokeWidth(strokeWidth);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(SkinManager.getInstance().getColor(SkinColorKeys.HIGHLIGHT));
        indicatorPaint.setStrokeWidth(strokeWidth);
        thumbRadius = dp2px(context, 6);
        indicatorRadius = dp2px(context, 2.5f);

        bottomMargin = DisplayUtils.getPixelSize(context,14);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();

        int height = getHeight() - getPaddingTop() - getPaddingBottom() - bottomMargin;
        DebugLog.logDebug("ProgressCompetitionView", "onDraw | width = " + width + ", height = " + height);

        // Points are built on the first frame with a positive drawable area; initPoints does
        // nothing once pointMap is filled, so later size changes keep the first positions.
        if (width > 0 && height > 0) {
            initPoints(width, height);
        }
        Log.d("ProgressCompetitionView", "moveIndex:" + progressIndex);
        linePathA.reset();
        linePathB.reset();
        activeLinePathA.reset();
        activeLinePathB.reset();
        for (Map.Entry<Float, float[]> entry : pointMap.entrySet()) {
            float index = entry.getKey();
            // A dot is active when progressIndex is 0 or more and the dot's index does not exceed
            // it.
            boolean active = progressIndex <= -1 || index > progressIndex ? false : true;
            float[] value  = entry.getValue();
            // Segments alternate between the A and B paths: even dots start an A segment and end a
            // B one, and odd dots end an A segment and start a B one. Each segment runs from just
            // below one dot to just above the next, so the dots stay uncovered. An active segment
            // appears only when both its ends are active; with progressIndex 2, segments 0–1 and
            // 1–2 are active and 2–3 and 3–4 stay dim.
            if (index % 2 == 0) {
                linePathA.moveTo(value[0], value[1] + dotRadius);
                if (active) {
                    activeLinePathA.moveTo(value[0], value[1] + dotRadius);
                }
                // Dot 0 has no B segment ending at it.
                if (index > 0) {
                    linePathB.lineTo(value[0], value[1] - dotRadius);
                    if (active) {
                        activeLinePathB.lineTo(value[0], value[1] - dotRadius);
                    }
                    canvas.drawPath(linePathB, linePaint);
                    canvas.drawPath(activeLinePathB, activeLinePaint);
                }
            } else {
                linePathA.lineTo(value[0], value[1] - dotRadius);
                if (active) {
                    activeLinePathA.lineTo(value[0], value[1] - dotRadius);
                }
                canvas.drawPath(linePathA, linePaint);
                canvas.drawPath(activeLinePathA, activeLinePaint);
                linePathB.moveTo(value[0], value[1] + dotRadius);
                if (active) {
                    activeLinePathB.moveTo(value[0], value[1] + dotRadius);
                }
            }
        }

        // Dots are drawn after all the lines so they sit on top.
        for (Map.Entry<Float, float[]> entry : pointMap.entrySet()) {
            float index = entry.getKey();
            float[] value  = entry.getValue();
            if (progressIndex > -1 && index <= progressIndex) {
                canvas.drawCircle(value[0], value[1], dotRadius, activeDotPaint);
            } else {
                canvas.drawCircle(value[0], value[1], dotRadius, dotPaint);
            }
            if (progressIndex != -1 && index == progressIndex) {
                canvas.drawCircle(value[0], value[1], indicatorRadius, indicatorPaint);
            }
        }

        super.onDraw(canvas);
    }

    private float getXFromPrecent() {
        // Every dot shares x = dotRadius, so the column touches the view's left edge.
        return dotRadius;
    }

    private float computePointY(int height, float precent) {
        float y = 0;
        // Example: height 200 and five dots give fractions 0, 0.25, 0.5, 0.75 and 1, offsets 0,
        // 50, 100, 150 and 200 below paddingTop plus half of bottomMargin, so half the margin lies
        // above the first dot and half below the last.
        y = height * precent + getPaddingTop()  + (bottomMargin / 2);
        return y;
    }

    private void initPoints(int width, int height) {
        // The pointCount > 1 check keeps the division below from dividing by zero.
        if (pointMap.size() == 0 && pointCount > 1) {
            for (float i = 0; i < pointCount; i++) {
                float precent = i / (pointCount - 1);
                float[] point = new float[2];
                point[0] = getXFromPrecent();
                point[1] = computePointY(height, precent);
                pointMap.put(i, point);
            }
        }
    }

    static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5, 2.5dp gives
        // 3.75 + 0.5 = 4.25, so 4.
        return (int) (dp * scale + 0.5f);
    }
}
