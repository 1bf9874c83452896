/*
 * Toggle switch drawn as a pill-shaped track with a white knob at the left when off and at the
 * right when on. A click first asks the listener's needFilter with the would-be state and does
 * nothing if it returns true; otherwise it flips the state, redraws and reports it through
 * onSwitchCheck. setChecked changes the state silently, without consulting or notifying the
 * listener.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DisplayUtils;

/**
 * 开关切换的显示
 *
 */
public class KtvSwitchView extends View implements View.OnClickListener {
    private Paint mPaint;
    private RectF mRect;
    private boolean check;
    private int mCheckBg;
    private int mUnCheckBg;
    //圆圈的边距
    private float mCircleMargin;
    //小圆的半径
    private float mCircleRadius;
    //小圆的颜色
    private int mCircleColor;
    private OnCheckChangeListener mOnCheckChangeListener;

    public KtvSwitchView(Context context) {
        this(context, null);
    }

    public KtvSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KtvSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setChecked(boolean check) {
        this.check = check;
        invalidate();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mRect = new RectF();
        mCircleMargin = DisplayUtils.dip2px(KGCommonApplication.getContext(), 1);
        mCircleColor = Color.WHITE;
        mCheckBg = Color.parseColor("#FB5050");
        mUnCheckBg = Color.parseColor("#DBDBDB");
        this.setOnClickListener(this);
    }

    /**
     * Not redrawn here; the new color shows on the next draw.
     */
    public void setCheckBgColor(int checkBgColor) {
        mCheckBg = checkBgColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (check) {
            mPaint.setColor(mCheckBg);
        } else {
            mPaint.setColor(mUnCheckBg);
        }
        // A corner radius of half the height makes the track ends fully round.
        canvas.drawRoundRect(mRect, getHeight() / 2, getHeight() / 2, mPaint);
        mPaint.setColor(mCircleColor);
        //小圆圈的绘画
        if (check) {
            // Example with height 30px and a 2px margin: radius 13, so the knob center sits 15px
            // from the right edge when on and 15px from the left when off.
            canvas.drawCircle(getWidth() - mCircleMargin - mCircleRadius, getHeight() / 2, mCircleRadius, mPaint);
        } else {
            canvas.drawCircle(mCircleMargin + mCircleRadius, getHeight() / 2, mCircleRadius, mPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Track bounds and knob radius depend on the laid-out size, so they are computed here
        // rather than in init.
        mRect.set(0, 0, getWidth(), getHeight());
        mCircleRadius = (getHeight() - mCircleMargin * 2) / 2;
    }

    @Override
    public void onClick(View v) {
        if (mOnCheckChangeListener != null) {
            // Returning true vetoes the toggle, so neither the state nor the listener callback
            // changes.
            if (mOnCheckChangeListener.needFilter(!check)) {
                return;
            }
        }

        if (check) {
            check = false;
        } else {
            check = true;
        }
        invalidate();

        if (mOnCheckChangeListener != null) {
            mOnCheckChangeListener.onSwitchCheck(check);
        }
    }

    public boolean isCheck() {
        return check;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        mOnCheckChangeListener = listener;
    }

    public interface OnCheckChangeListener{
        boolean needFilter(boolean check);
        void onSwitchCheck(boolean check);
    }
}
