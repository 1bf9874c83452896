/*
 * Draws a horizontal seek bar with one draggable thumb and fills the track between a fixed middle
 * point and the thumb. The constructor loads the drawables and their sizes. The first onMeasure
 * with a positive travel length derives the track geometry and places the thumb from
 * defaultScreenHigh and maxProgress. A touch that lands near the thumb drags it along the track,
 * clamped to the ends, and each move redraws. onDraw recomputes currentProgress from the thumb
 * position and reports it to the listener unless the last move came from setProgressHigh.
 */
package com.zaltatro.ktv.android.common.widget.seekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zaltatro.common.utils.DensityUtil;
import com.zaltatro.ktv.KtvResources;

import java.math.BigDecimal;

/**
 * 带中线的单滑块拖动条
 *
 */
public class SeekBarPressure extends View{
    private static final String TAG = "SeekBarPressure";
    private static final int CLICK_INVAILD = 0;//状态:无效
    private static final int CLICK_ON_HIGH = 2;//状态:按在滑块上
    private static final int CLICK_IN_HIGH_AREA = 4;
    private static final int CLICK_OUT_AREA = 5;//状态:区域外

    /** 预先基础状态 */
    private static final int[] STATE_NORMAL = {};

    /** 预先按下状态 */
    private static final int[] STATE_PRESSED = {
            android.R.attr.state_pressed, android.R.attr.state_window_focused };

    /** 背景没滑动过的状态 */
    private Drawable notScrollBarBg;

    /** 背景滑动过的状态 */
    private Drawable hasScrollBarBg;

    /** 可左右移动的Drawable */
    private Drawable mThumbHigh;

    /** 滚动条显示区域宽度 */
    private int mScollBarWidth;

    /** 滚动条高度 */
    private int mScollBarHeight;

    /** 滚动条线高度 4dp */
    private int mScrollBarLineHeight;

    /** 滑动按钮的宽度 */
    private int mThumbWidth;

    /** 滑动按钮的高度 */
    private int mThumbHeight;

    /** 可滑动的长度 */
    private int mDistance;

    /** 中线X坐标 */
    private double mMiddleX;

    /**
     * 记录当前偏移量
     */
    private double mOffset;

    /**
     * X点坐标
     */
    private float mTouchMoveX;

    /**
     * Y点坐标
     */
    private float mTouchMoveY;

    /**
     * 点击状态位 无效时为0 按在滑块上为2 区域外为5
     */
    private int mFlag;
    /**
     * 滑动有效范围
     */
    private float mScaledTouchSlop;

    /**
     * 进度条背景颜色
     */
    private int mProgressBgColor;
    /**
     * 进度条已走颜色
     */
    private int mThumColor;

    private RectF mRectf;
    private Paint mPaint;

    /**
     * Progress used to place the thumb at the first measure; with the default maxProgress of 110,
     * a value of 50 puts the thumb at 50/110 of the travel.
     */
    private double defaultScreenHigh = 50;

    private Context mContext;
    /**
     * Set by setProgressHigh to keep onDraw from calling the listener; it is cleared only on a
     * touch down while a listener is set.
     */
    private boolean isEdit =false;

    private OnSeekBarChangeListener mBarChangeListener;

    /**
     * Divisor for every progress-to-offset conversion; a value of 0 turns the offset into Infinity
     * or NaN, and formatDouble then throws.
     */
    private int maxProgress = 110;

    private double currentProgress;

    /**
     * Truncates the value computed at the last onDraw, so 49.99 reads as 49.
     */
    public int getProgress(){
        return (int)currentProgress;
    }

    public void setHasScrollBarBg(Drawable hasScrollBarBg) {
        this.hasScrollBarBg = hasScrollBarBg;
    }

    public void setNotScrollBarBg(Drawable notScrollBarBg) {
        this.notScrollBarBg = notScrollBarBg;
    }

    public void setThumbDrawable(Drawable drawable) {
        this.mThumbHigh = drawable;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public SeekBarPressure(Context context) {
        this(context, null);
        mContext = context;
    }

    public SeekBarPressure(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public SeekBarPressure(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        Resources res = getResources();

        notScrollBarBg = res.getDrawable(KtvResources.DrawableResourceIds.seekBarNotScrolledBg);
        hasScrollBarBg = res.getDrawable(KtvResources.DrawableResourceIds.seekBarScrolledBg);
        mThumbHigh = res.getDrawable(KtvResources.DrawableResourceIds.seekBarThumb);
        mThumbHigh.setState(STATE_NORMAL);

        // Width is only provisional; onMeasure replaces it with the measured width.
        mScollBarWidth = notScrollBarBg.getIntrinsicWidth();
        mScollBarHeight = notScrollBarBg.getIntrinsicHeight();
        mScrollBarLineHeight = DensityUtil.dip2px(mContext, 4f);

        mThumbWidth = mThumbHigh.getIntrinsicWidth();
        mThumbHeight = mThumbHigh.getIntrinsicHeight();

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        mProgressBgColor = Color.parseColor("#1B1A1E");
        mThumColor = Color.parseColor("#FB5050");

        mRectf = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec size whatever the mode.
        int width = measureWidth(widthMeasureSpec);
        // 重新计算一些位置
        if (mDistance <= 0) {
            mScollBarWidth = width;
            mMiddleX = width / 2f;
            /**
             * 可滑动的区域为滑块位于两端时的中点之间
             */
            mDistance = width - mThumbWidth;
            // This overrides the value set at 178 with the centre of the travel. Example: width
            // 300 and thumb 40 give mDistance 260 and mMiddleX 20 + 130 = 150. The thumb offset is
            // 20 + 118.18 = 138.18.
            mMiddleX = mThumbWidth / 2 + formatDouble(0.5 * mDistance);
            mOffset = (mThumbWidth / 2 + formatDouble(defaultScreenHigh/maxProgress * mDistance));
            // 赋默认值
        }
        // Height leaves room for the bar plus the lower half of the thumb, which is centred on the
        // track's bottom edge.
        setMeasuredDimension(width, (mScollBarHeight + mThumbHeight / 2));
    }

    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = specSize;

        return result;
    }

    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = maxProgress;

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The bottom of the track line is the bottom of the background's intrinsic height.
        int sumHeight = 0 + mScollBarHeight;

        // 绘制背景
        mPaint.setColor(mProgressBgColor);
        // Grey track runs between the thumb centres at either end, mScrollBarLineHeight tall, with
        // fully rounded ends.
        mRectf.set(mThumbWidth/2, sumHeight - mScrollBarLineHeight, mScollBarWidth - mThumbWidth/2, sumHeight);
        canvas.drawRoundRect(mRectf, mRectf.height() / 2, mRectf.height() / 2, mPaint);

        // Bounds need left <= right, so the filled segment runs from whichever of the middle and
        // the thumb is further left.
        if(mMiddleX <= mOffset){
            hasScrollBarBg.setBounds((int)mMiddleX, sumHeight - mScrollBarLineHeight,(int)mOffset,
                    sumHeight);
        }else{
            hasScrollBarBg.setBounds( (int)mOffset,
                    sumHeight - mScrollBarLineHeight,(int)mMiddleX, sumHeight );
        }

        hasScrollBarBg.draw(canvas);

        // 绘制滑动按钮
        mThumbHigh.setBounds((int) (mOffset-mThumbWidth/2)+1, sumHeight - mThumbHeight / 2 - 5,
                (int) (mOffset+mThumbWidth/2)+1, sumHeight + mThumbHeight / 2 - 5);
        mThumbHigh.draw(canvas);
        // Inverse of the offset formula. Example: (138.18 - 20) * 110 / 260 = 49.999, which rounds
        // to 50.0.
        currentProgress = formatDouble((mOffset-mThumbWidth/2) * maxProgress / mDistance);
        Log.d(TAG,"onDraw-->mOffset: "+mOffset+"  progressHigh: "+currentProgress+"   mMiddleX："+mMiddleX);
        // Fires on every draw, including redraws with no movement.
        if(mBarChangeListener != null && !isEdit){
            mBarChangeListener.onProgressChanged(this, 0, currentProgress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            if(mBarChangeListener!= null){
                mBarChangeListener.onProgressBefore();
                isEdit = false;
            }
            // Only a touch that starts near the thumb can drag; other touches are consumed but do
            // nothing.
            mFlag = getAreaFlag(e);
            Log.d(TAG,"e.getX: "+e.getX()+"mFlag: "+mFlag);
            Log.d("ACTION_DOWN", "------------------");
            if (mFlag == CLICK_ON_HIGH) {
                // Keeps a scrolling parent from taking the gesture while the thumb is held.
                getParent().requestDisallowInterceptTouchEvent(true);
                mThumbHigh.setState(STATE_PRESSED);
                mTouchMoveX = e.getX();
                mTouchMoveY = e.getY();
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            Log.d("ACTION_MOVE", "------------------");
            if (mFlag == CLICK_ON_HIGH) {
                float offsetX = Math.abs(mTouchMoveX - e.getX());
                float offsetY = Math.abs(mTouchMoveY - e.getY());
                // Past the touch slop, the reference point moves to the current touch. If the move
                // is clearly vertical (beyond slop horizontally and more than twice as far
                // vertically), the parent may intercept again.
                if (offsetY > mScaledTouchSlop || offsetX > mScaledTouchSlop) {
                    mTouchMoveX = e.getX();
                    mTouchMoveY = e.getY();
                    if (offsetX > mScaledTouchSlop && offsetY > offsetX * 2) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }

                // Clamps to the track. Example: with thumb 40 and width 300, x = 5 gives 20 and x
                // = 295 gives 280.
                if (e.getX() < mThumbWidth / 2) {
                    mOffset = mThumbWidth / 2f;
                } else if (e.getX() > mScollBarWidth - mThumbWidth / 2) {
                    mOffset = mThumbWidth / 2 + mDistance;
                } else {
                    mOffset = formatDouble(e.getX());
                }
                refresh();
            }

        } else if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            Log.d("ACTION_CANCEL","------------------");

            mThumbHigh.setState(STATE_NORMAL);
            if(mBarChangeListener!= null){
                mBarChangeListener.onProgressAfter();
            }

        }
        // Always returns true, so this view receives the rest of the gesture.
        return true;
    }

    /**
     * Widens the thumb's hit box by 20px on each side and vertically spans -20 to thumbHeight +
     * 20. Other touches inside the bar width and thumb height count as invalid; the rest count as
     * outside.
     */
    public int getAreaFlag(MotionEvent e) {
        int mResult = 0;
        int height = mThumbHeight;
        if (e.getY() >= -20
                && e.getY() <= height + 20
                && e.getX() >= mOffset - mThumbWidth / 2 - 20
                && e.getX() <= mOffset + mThumbWidth / 2 + 20) {
            mResult = CLICK_ON_HIGH;
        } else if (e.getX() >= 0 && e.getX() <= mScollBarWidth && e.getY() >= 0 && e.getY() <= height) {
            mResult = CLICK_INVAILD;
        } else {
            mResult = CLICK_OUT_AREA;
        }
        return mResult;
    }

    private void refresh() {
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progressHigh 进度值
     */
    public void setProgressHigh(double progressHigh) {
        // Stored even before measurement, so the first onMeasure places the thumb from it.
        this.defaultScreenHigh = progressHigh;
        if(mDistance>0){
            mOffset = (mThumbWidth / 2 + formatDouble((defaultScreenHigh/maxProgress * mDistance)));
            // Suppresses the listener on the redraw caused by setting the value in code.
            isEdit = true;
            refresh();
        }

    }

    /**
     * 进度改变监听器
     * @param listener 监听器
     */
    public void setOnSeekBarChangeListener(SeekBarPressure.OnSeekBarChangeListener listener) {
        this.mBarChangeListener = listener;
    }

    /**
     * 监听SeekBar回调接口
     *
     */
    public interface OnSeekBarChangeListener {
        /**
         * 进度发生改变
         *
         * @param seekBar      :SeekBar自身
         * @param progressLow  ：低位进度，当前恒为0
         * @param progressHigh ：滑动按钮进度
         */
        void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh);

        /**
         * 开始滑动
         */
        void onProgressBefore();

        /**
         * 停止滑动
         */
        void onProgressAfter();
    }

    public static double formatDouble(double d) {
        // Rounds half up to two decimals from the exact binary value, so 118.1818 gives 118.18,
        // but 2.675 (stored as 2.67499…) gives 2.67. NaN or Infinity makes the BigDecimal
        // constructor throw NumberFormatException.
        BigDecimal bg = new BigDecimal(d);
        return bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }


}
