/*
 * A lightweight single-line text view. It draws its text at the left padding, vertically centred,
 * with a fixed 10 dp size and a partly transparent white colour. setText redraws only when the
 * text changes. onMeasure sizes the height to one text line and the width to the text when
 * unconstrained.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.DisplayUtils;

public class KtvSimpleTextView extends View {

    private float textSize;
    private int textColor;
    private String text;
    private Paint paint;

    public KtvSimpleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KtvSimpleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textSize = DisplayUtils.dip2px(getContext(), 10f);
        text = "";
        textColor = Color.parseColor("#66FFFFFF");
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // Null or empty text draws nothing.
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fm = paint.getFontMetrics();

            float x = getPaddingLeft();
            // Centres the line box in the padded height, then subtracts fm.top (negative) to reach
            // the baseline. With height 40, no padding, top −12 and bottom 4, y = (40 − 16) / 2 +
            // 12 = 24.
            float y = (getHeight() - getPaddingTop() - getPaddingBottom() - (fm.bottom - fm.top)) / 2 - fm.top;
            canvas.drawText(text, x, y, paint);
        }
    }

    public void setText(String text) {
        // TextUtils.equals compares safely with null, so repeated equal text causes no redraw.
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize =  MeasureSpec.getSize(heightMeasureSpec);
        // Under AT_MOST, the height shrinks to one line plus padding but never exceeds the limit;
        // UNSPECIFIED uses one line plus padding; EXACTLY keeps its spec size.
        if (heightMode != MeasureSpec.EXACTLY) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            float contentHeight = (fm.bottom - fm.top) + getPaddingTop() + getPaddingBottom();
            // For example, under AT_MOST 10 with a line height of 16, the height is 10.
            heightSize = (int) (heightMode == MeasureSpec.AT_MOST && contentHeight > heightSize ? heightSize : contentHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        }

        // The spec sizes are used; an UNSPECIFIED width uses the text width plus padding.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Rounded up so the last glyph is not cut off by truncating the float width.
            widthSize = (int) Math.ceil(paint.measureText(text) + getPaddingLeft() + getPaddingRight());
        }
        setMeasuredDimension(widthSize, heightSize);
    }
}
