/*
 * Draws a progress line that runs clockwise around a pill-shaped outline, starting at the middle
 * of the top edge, with a filled dot marking where the line ends. setProcess inverts and clamps
 * the value, and onDraw splits that fraction over five segments in order: right half of the top
 * edge, right semicircle, bottom edge, left semicircle and left half of the top edge. Each
 * segment's share of the fraction comes from an estimated perimeter of 2·width + 2·height, and the
 * shares add up to exactly 1.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.ViewUtils;
import com.zaltatro.ktv.AppResources;

public class RoundRectLineProgressView extends View {
    private Paint mPaint;
    private Path path = new Path();
    private float strokeWidth;
    private float halfStrokeWidth;
    private float progressCircleRadius = 14;
    private Paint mProgressCirclePaint;

    public RoundRectLineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        TypedArray typedt = context.obtainStyledAttributes(attrs, AppResources.Styleable.ktv_round_text);
        strokeWidth = typedt.getDimension(AppResources.Styleable.ROUND_TEXT_PROGRESS_STROKE_WIDTH, ViewUtils.dipToPx(getContext(), 2.0f));
        int progressColor = typedt.getColor(AppResources.Styleable.ROUND_TEXT_PROGRESS_BG, 0xffff0000);
        typedt.recycle();
        TypedArray typedts = context.obtainStyledAttributes(attrs, AppResources.Styleable.ktv_progress_circle);
        progressCircleRadius = typedts.getDimension(AppResources.Styleable.ktv_progressCircleRadius, ViewUtils.dipToPx(getContext(), 4.0f));
        typedts.recycle();


        mPaint.setColor(progressColor);
        mPaint.setStrokeWidth(strokeWidth);

        mProgressCirclePaint = new Paint();
        mProgressCirclePaint.setStyle(Paint.Style.FILL);
        mProgressCirclePaint.setAntiAlias(true);
        mProgressCirclePaint.setColor(progressColor);

        // Lines and arcs sit half a stroke plus the dot radius inside the top and bottom edges, so
        // the stroke and dot stay within the view.
        halfStrokeWidth = strokeWidth / 2f;
    }

    float process = 0f;

    //进度取反并限制在0~1之间
    public void setProcess(float value) {
            // Example: 0.3 draws 0.7 of the outline, 1.5 gives 0 and -0.2 gives 1.
            process = 1 - value;
            if (process > 1) {
                process = 1;
            } else if (process < 0) {
                process = 0;
            }
            invalidate();
    }

    RectF over = new RectF();

    //进度从顶边中点开始，沿圆角矩形边框顺时针绘制，末端画一个圆点
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int hieght = getHeight();
        // Progress is drawn only when the view is wider than it is tall. Otherwise the straight
        // edges would have zero or negative length.
        if (hieght >= width) {
            super.onDraw(canvas);
            return;
        }
        // c is the perimeter estimate, in which each semicircle is counted as a length of 2·height
        // rather than its true arc length.
        float c = width * 2 + hieght * 2;

        // Example with width 300 and height 100: c = 800, each semicircle takes hbili = 0.25, the
        // bottom edge wxbili = 0.25 and each half of the top edge wsxbili = 0.125. These add up to
        // 0.125 + 0.25 + 0.25 + 0.25 + 0.125 = 1.
        float hbili = hieght * 2 / c;
        float wxbili = (width - hieght) / c;
        float wsxbili = wxbili / 2;
        float xyx;
        float x1;
        float y1;
        path.reset();
        path.moveTo(width / 2 - halfStrokeWidth, progressCircleRadius + halfStrokeWidth);
        // The top-right line grows by process·c pixels from the middle and is capped where the
        // right semicircle begins.
        xyx = (width / 2 - halfStrokeWidth + process * c);
        if (xyx > width - hieght / 2 - halfStrokeWidth) {
            xyx = width - hieght / 2 - halfStrokeWidth;
        }
        path.lineTo(xyx, progressCircleRadius + halfStrokeWidth);
        canvas.drawPath(path, mPaint);
        x1 = xyx;
        y1 = progressCircleRadius + halfStrokeWidth;

        // Right semicircle: its bounding square has side height − 2·dot radius and sits against
        // the right edge, and the arc starts at −90° (top) and sweeps clockwise. In the example,
        // process 0.25 gives jiaodu = 180·(0.125·800/200) = 90, so the arc ends at the rightmost
        // point.
        if (process > wsxbili) {
            float circileLenght = hieght - 2 * progressCircleRadius;
            float circileRadius = circileLenght / 2;
            over.left = width - circileLenght - progressCircleRadius - halfStrokeWidth;
            over.top = progressCircleRadius + halfStrokeWidth;
            over.right = over.left + circileLenght;
            over.bottom = hieght - over.top;
            float jiaodu = 180 * ((process - wsxbili) * c / (hieght * 2));

            if (jiaodu > 180) {
                jiaodu = 180;
            }
            canvas.drawArc(over, -90, jiaodu, false, mPaint);

            float sin = 0;
            // Both branches give jiaodu − 90, the arc's end angle. The dot's position on the
            // circle is computed from that angle with cos and sin.
            if (jiaodu <= 90) {
                sin = -(90 - jiaodu);
            } else if (jiaodu > 90) {
                sin = jiaodu - 90;
            }
            x1 = (float) (over.left + circileRadius + circileRadius * Math.cos(Math.toRadians(sin)));
            y1 = (float) (hieght / 2f + circileRadius * Math.sin(Math.toRadians(sin)));
        }

        // The bottom edge runs right to left from the end of the right semicircle and stops at x =
        // height/2.
        if (process > wsxbili + hbili) {
            path.reset();
            path.moveTo(width - hieght / 2 - halfStrokeWidth, hieght - progressCircleRadius - halfStrokeWidth);
            xyx = (width - hieght / 2 - halfStrokeWidth + (-c * (process - wsxbili - hbili)));
            if (xyx < hieght / 2f) {
                xyx = hieght / 2f;
            }
            path.lineTo(xyx, hieght - progressCircleRadius - halfStrokeWidth);
            canvas.drawPath(path, mPaint);
            x1 = xyx;
            y1 = hieght - progressCircleRadius - halfStrokeWidth;
        }

        // The left semicircle starts at 90° (bottom) and sweeps clockwise toward the top, for at
        // most 180°.
        if (process > wsxbili + hbili + wxbili) {
            float circileLenght = hieght - 2 * progressCircleRadius;
            float circileRadius = circileLenght / 2;
            over.left = progressCircleRadius + halfStrokeWidth;
            over.top = progressCircleRadius + halfStrokeWidth;
            over.right = over.left + circileLenght;
            over.bottom = hieght - over.top;

            float jiaodu = 180 * ((process - wsxbili - hbili - wxbili) * c / (hieght * 2));
            if (jiaodu > 180) {
                jiaodu = 180;
            }
            canvas.drawArc(over, 90, jiaodu, false, mPaint);
            float sin = 90 + jiaodu;
            x1 = (float) (over.left + circileRadius + circileRadius * Math.cos(Math.toRadians(sin)));
            y1 = (float) (hieght / 2f + circileRadius * Math.sin(Math.toRadians(sin)));
        }
        // The last segment runs along the top edge from the left semicircle back toward the
        // middle, where the line began.
        if (process > wsxbili + wxbili + hbili * 2) {
            path.reset();
            path.moveTo(hieght / 2 + halfStrokeWidth, progressCircleRadius + halfStrokeWidth);
            xyx = (hieght / 2 + c * (process - wsxbili - wxbili - hbili * 2));
            if (xyx > width / 2) {
                xyx = width / 2;
            }
            path.lineTo(xyx, progressCircleRadius + halfStrokeWidth);
            canvas.drawPath(path, mPaint);
            x1 = xyx;
            y1 = progressCircleRadius + halfStrokeWidth;
        }

        // The dot is hidden at 0, when there is no line, and at 1, when the line forms a closed
        // loop.
        if (process < 1 && process > 0) {
            canvas.drawCircle(x1, y1, progressCircleRadius, mProgressCirclePaint);
        }

        super.onDraw(canvas);
    }
}
