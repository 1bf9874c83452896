/*
 * Draws a half-circle dial of 19 tick lines on a circle whose radius is half the view width. Ticks
 * up to the current level are coloured, a knob bitmap shows the level number, and a title sits
 * near the bottom. Levels 1 to 19 map to angles from 30 to 150 degrees measured from the left, so
 * level 1 is at the left end. onLayout computes the radius, tick endpoints and knob rectangle,
 * then converts the level to an angle. setProgressLevel and touch drags change the level, and
 * ICallback hears of changes made by touch.
 */
package com.zaltatro.ktv.android.common.widget.seekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.ktv.AppResources;

import java.util.ArrayList;
import java.util.List;

public class KtvSoundEffectProgressView extends View {

    // 线条个数
    private final int         LINE_NUM            = 19;

    // 半径
    private int               mRadius;

    // 线条长度
    private float             mLineLength;

    // 起始角度
    private float             mStartAngel;

    // 结束角度
    private float             mEndAngel;

    // 扫过的角度
    private float             mSweepAngel;

    // 每根线条之间
    private float             mPerAngel;

    // 线的宽度
    private float             mStrokeWidth;

    // 标题字
    private String            mTitleText;

    // 中间进度字
    private String            mProgressText;

    // 手势划动敏感度
    private float             mScaledTouchSlop;

    // 按圆的轨迹绘制,设置个RectF
    private RectF             mRectF;

    // 变化矩阵
    private Matrix            mMatrix;
    private Paint             mCommonPaint;
    private Paint             mTextPaint;

    // 选中颜色
    private int               mSelectLineColor;

    // 未选中颜色
    private int               mUnSelectLineColor;

    // 标题字颜色
    private int               mTitleTextColor;

    // 圆圈内字颜色
    private int               mProgressTextColor;

    // 音效拖动图
    private Bitmap            ktv_record_timbre_bg;

    private int               mBitmapWidth;

    private int               mBitmapHeight;

    // 直线的位置点
    private List<Point>       mPointData;

    private float             mLastMoveX;
    private float             mLastMoveY;

    // 手指是否滑出过有效区域
    private boolean           mOutArea;

    // 动画控制参数
    private boolean           mAnimate;

    // 是否布局完成
    private boolean           mAfterLayout;

    private ValueAnimator     mValueAnimator;

    private ICallback         mCallback;

    private int               mProgressLevel      = 5;

    private int               mTouchDownLevel;

    private float             mTouchDownX;
    private float             mTouchDownY;

    /**
     * Only this constructor and the two-argument one read title_text; the default title from init
     * stays when the attribute is missing.
     */
    public KtvSoundEffectProgressView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init();
        if (attrs != null) {
            final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, AppResources.styleable.ktv_SoundEffect, 0, 0);
            String title = typedArray.getString(AppResources.styleable.ktv_SoundEffect_title_text);
            if (title != null) {
                mTitleText = title;
            }
            typedArray.recycle();
        }
    }

    public KtvSoundEffectProgressView(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public KtvSoundEffectProgressView(Context context){
        super(context);
        init();
    }

    private void init(){
        mLineLength = DisplayUtils.dip2px(getContext(), 5);
        mStartAngel = 30;
        mEndAngel = 150;
        // Angle of the knob and of the last coloured tick; 90 is the top of the arc until the
        // level is converted.
        mSweepAngel = 90;
        // 120 degrees over 18 gaps gives about 6.67 degrees between ticks, so tick i sits at 30 +
        // i·6.67.
        mPerAngel = (mEndAngel - mStartAngel) / (LINE_NUM - 1);
        mStrokeWidth = DisplayUtils.dip2px(getContext(), 2);
        mTitleText = "音效";
        // Placeholder text, replaced by the level number whenever levelToAngel runs, at the latest
        // from onLayout.
        mProgressText = "10";
        mScaledTouchSlop = (DisplayUtils.dip2px(getContext(), 2));
        mRectF = new RectF();
        mMatrix = new Matrix();
        mCommonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCommonPaint.setStyle(Paint.Style.STROKE);
        mCommonPaint.setStrokeCap(Paint.Cap.ROUND);
        mCommonPaint.setTextAlign(Paint.Align.CENTER);
        mCommonPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(DisplayUtils.dip2px(getContext(), 12));
        mSelectLineColor = Color.parseColor("#ff4949");
        mUnSelectLineColor = Color.parseColor("#1b1a1e");
        mTitleTextColor = Color.parseColor("#4Dffffff");
        mProgressTextColor = Color.parseColor("#99ffffff");
        ktv_record_timbre_bg = BitmapFactory.decodeResource(getResources(), AppResources.drawable.ktv_record_timbre_bg);
        mBitmapWidth = DisplayUtils.dip2px(getContext(), 27);
        mBitmapHeight = DisplayUtils.dip2px(getContext(), 27);

        mPointData = new ArrayList<Point>();

        mOutArea = false;
        mAnimate = false;
        mAfterLayout = false;
    }

    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        canvas.save();
        // Shifting down by half a stroke keeps the round cap of the top tick, whose outer end is
        // at y = 0, from being clipped; isInvalidArea and onMeasure allow for the same offset.
        canvas.translate(0, mStrokeWidth / 2);

        drawLine(canvas);
        drawTitleText(canvas);
        drawOpBitmapAndProgress(canvas);

        canvas.restore();
    }

    // 画线条
    private void drawLine(Canvas canvas){
        for (int i = 0; i < LINE_NUM; i++) {
            Point point0 = mPointData.get(2 * i);
            Point point1 = mPointData.get(2 * i + 1);
            // Tick i is coloured once the sweep reaches its angle, so level L colours ticks 0 to
            // L-1. At level 4 the sweep is 50 degrees, which lights the ticks at 30, 36.7, 43.3
            // and 50.
            if (mSweepAngel >= mStartAngel + i * mPerAngel) {
                mCommonPaint.setColor(mSelectLineColor);
            } else {
                mCommonPaint.setColor(mUnSelectLineColor);
            }

            canvas.drawLine(point0.x, point0.y, point1.x, point1.y, mCommonPaint);
        }
    }

    public void setSelectColor(int color){
        mSelectLineColor = color;
        invalidate();
    }

    // 绘制拖动图标和进度
    private void drawOpBitmapAndProgress(Canvas canvas){
        mMatrix.reset();
        // Moves the arc centre (half the width, radius) to the origin, rotates by sweep - 90, then
        // moves back, so the knob drawn at top centre swings along the arc. At 90 degrees it stays
        // on top; at 30 it turns 60 degrees toward the left end.
        mMatrix.preTranslate(-getWidth() / 2, -mRadius);
        mMatrix.postRotate(mSweepAngel - 90);
        mMatrix.postTranslate(getWidth() / 2, mRadius);

        canvas.save();
        canvas.concat(mMatrix);
        canvas.drawBitmap(ktv_record_timbre_bg, null, mRectF, mCommonPaint);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float centerX = mRectF.centerX();
        float centerY = mRectF.centerY();
        float baseline = centerY - (fm.ascent + fm.descent) / 2;
        mTextPaint.setColor(mProgressTextColor);
        // Counter-rotating by 90 - sweep about the knob's centre cancels the swing, so the number
        // stays upright wherever the knob is.
        canvas.rotate(90 - mSweepAngel, centerX, centerY);
        canvas.drawText(mProgressText, centerX, baseline, mTextPaint);
        canvas.restore();
    }

    // 绘制标题
    private void drawTitleText(Canvas canvas){
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        mTextPaint.setColor(mTitleTextColor);
        // fm.top is negative, so the title's baseline sits that far above the arc's centre line,
        // which is the bottom of the half circle.
        canvas.drawText(mTitleText, getWidth() / 2, mRadius + fm.top, mTextPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom){
        super.onLayout(changed, left, top, right, bottom);
        mRadius = getWidth() / 2;

        caculatePointData();
        // The knob rectangle is a 27 dp square centred horizontally and 12 dp below the top, which
        // is the knob's unrotated 90-degree position.
        mRectF.set(getWidth() / 2 - mBitmapWidth / 2, DisplayUtils.dip2px(getContext(), 12), getWidth() / 2 + mBitmapWidth / 2, DisplayUtils.dip2px(getContext(), 12)
                + mBitmapHeight);

        // Lets levelToAngel run an animation that was requested before layout, now that the radius
        // and rectangle exist.
        mAfterLayout = true;
        levelToAngel();
    }

    // 计算线条位置
    private void caculatePointData(){
        // The list holds 38 points, with the outer and inner ends of tick i at indexes 2i and
        // 2i+1, which drawLine reads in pairs.
        mPointData.clear();
        for (int i = 0; i < LINE_NUM; i++) {
            Point point0 = new Point();
            Point point1 = new Point();
            float curAngel = mStartAngel + i * mPerAngel;
            int centerX = this.getWidth() / 2;
            int centerY = mRadius;
            // At 30 degrees with a radius of 100, the outer point is about 86 px left of centre
            // and 50 px above the centre line; the inner point is mLineLength nearer the centre.
            point0.set((int) (centerX - mRadius * Math.cos(Math.toRadians(curAngel))), (int) (centerY - mRadius * Math.sin(Math.toRadians(curAngel))));
            point1.set((int) (centerX - (mRadius - mLineLength) * Math.cos(Math.toRadians(curAngel))), (int) (centerY - (mRadius - mLineLength) * Math.sin(Math
                    .toRadians(curAngel))));
            mPointData.add(point0);
            mPointData.add(point1);
        }
    }

    // 外部设置音效级别
    public void setProgressLevel(int level){
        mProgressLevel = checkLevel(level);
        levelToAngel();
        invalidate();
    }

    // 外部设置音效级别,是否带动画
    public void setProgressLevelByAnimate(int level, boolean animate){
        // levelToAngel honours the flag only after layout. Before that it stays set, so the call
        // from onLayout plays the animation, and touches are ignored until then.
        mAnimate = animate;
        setProgressLevel(level);
    }

    // 外部设置标题文字
    public void setTitleText(String text){
        mTitleText = text;
        invalidate();
    }

    // 级别转换到角度
    private void levelToAngel(){
        mProgressText = String.valueOf(mProgressLevel);
        if (mAnimate && mAfterLayout) {
            // Cancelling a running animator triggers onAnimationCancel, which clears mAnimate, so
            // the flag is set again here; otherwise touches would be accepted during the new
            // animation.
            cancelAnimator();
            mAnimate = true;
            float start = mStartAngel;
            float end = mStartAngel + (mProgressLevel - 1) * mPerAngel;
            // The sweep restarts at level 1's angle and accelerates to the target over 800 ms; for
            // example, level 4 animates from 30 to 50 degrees.
            mSweepAngel = start;
            mValueAnimator = ValueAnimator.ofFloat(start, end);
            mValueAnimator.setInterpolator(new AccelerateInterpolator());
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

                @Override
                public void onAnimationUpdate(ValueAnimator animator){
                    mSweepAngel = (Float) animator.getAnimatedValue();
                    invalidate();
                }

            });
            mValueAnimator.addListener(new Animator.AnimatorListener(){

                @Override
                public void onAnimationStart(Animator animation){

                }

                @Override
                public void onAnimationEnd(Animator animation){
                    // Clearing the flag lets onTouchEvent handle touches again.
                    mAnimate = false;
                }

                @Override
                public void onAnimationCancel(Animator animation){
                    mAnimate = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation){

                }
            });
            mValueAnimator.setDuration(800);
            mValueAnimator.start();
        } else {
            // Jumps straight to 30 + (level - 1)·6.67 degrees.
            mSweepAngel = mStartAngel + (mProgressLevel - 1) * mPerAngel;
        }
    }

    private int checkLevel(int level){
        // Clamps to 1..19: 0 or less becomes 1, and 25 becomes 19.
        return level <= 0 ? 1 : level <= LINE_NUM ? level : LINE_NUM;
    }

    // 坐标轴转到角度
    public void positionToAngel(float x, float y){
        boolean startTouch = false;
        boolean endTouch = false;
        float angel = mSweepAngel;
        // atan of rise over run from the arc centre, folded into 0..180 measured from the left.
        // With width 200, a touch at (50, 50) gives atan(50 / -50) = -45, negated to 45; at (150,
        // 50) it gives 45, turned into 135. Straight above the centre the division gives infinity,
        // so the angle is 90.
        mSweepAngel = (float) Math.toDegrees(Math.atan((mRadius - y) / (x - this.getWidth() / 2)));
        if (mSweepAngel > 0) {
            mSweepAngel = 180 - mSweepAngel;
        } else {
            mSweepAngel = -mSweepAngel;
        }

        int level = 0;
        // Angles at or past either end clamp to level 1 or 19.
        if (mSweepAngel <= mStartAngel) {
            mSweepAngel = mStartAngel;
            startTouch = true;
            level = 1;
        }
        if (mSweepAngel >= mEndAngel) {
            mSweepAngel = mEndAngel;
            endTouch = true;
            level = 19;
        }

        if (!startTouch && !endTouch) {
            for (int i = 0; i < LINE_NUM - 1; i++) {
                // Otherwise the angle snaps up to the next tick: 45 lies between 43.3 and 50, so i
                // is 2, the sweep becomes 50 and the level 4.
                if (mStartAngel + i * mPerAngel < mSweepAngel && mSweepAngel <= mStartAngel + (i + 1) * mPerAngel) {
                    mSweepAngel = mStartAngel + (i + 1) * mPerAngel;
                    level = i + 2;
                    break;
                }
            }
        }
        // Compared against the stored level before it is overwritten, so the callback fires only
        // on a real change.
        if (mProgressLevel != level && mCallback != null) {
            mCallback.onProgressChange(level);
        }
        mProgressLevel = checkLevel(level);
        mProgressText = String.valueOf(mProgressLevel);
        if (angel != mSweepAngel) {
            invalidate();
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        boolean ret = false;
        // Touches are ignored while a level animation runs.
        if (mAnimate) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the dial's bounding box is left to View's default handling.
                if (!isInvalidArea(event.getX(), event.getY())) {
                    break;
                }
                mOutArea = false;
                mTouchDownX = event.getX();
                mTouchDownY = event.getY();
                mLastMoveX = mTouchDownX;
                mLastMoveY = mTouchDownY;
                mTouchDownLevel = mProgressLevel;
                // The knob jumps to the pressed position at once, and the parent is asked not to
                // intercept the following moves.
                positionToAngel(event.getX(), event.getY());
                disallowInterceptParent(true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mOutArea = false;
                disallowInterceptParent(false);
                // Fires only if the level differs from the one recorded at the press.
                if (mCallback != null && mTouchDownLevel != mProgressLevel) {
                    mCallback.onProgressChangeOnTouchUp(mProgressLevel);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isInvalidArea(event.getX(), event.getY())) {
                    // Once the finger leaves the area, mOutArea blocks updates for the rest of the
                    // gesture, even if the finger comes back.
                    mOutArea = true;
                    break;
                }
                // Updates only after at least mScaledTouchSlop (2 dp) of horizontal movement since
                // the last update; vertical movement alone does not count.
                if (!mOutArea && (Math.abs(mLastMoveX - event.getX()) >= mScaledTouchSlop)) {
                    mLastMoveX = event.getX();
                    mLastMoveY = event.getY();
                    positionToAngel(mLastMoveX, mLastMoveY);
                }
                return true;
        }
        ret = super.onTouchEvent(event);
        return ret;
    }

    // 阻止父类滑动
    private void disallowInterceptParent(boolean flag){
        ViewGroup parent = (ViewGroup) this.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(flag);
        }
    }

    // 控制点击区域
    private boolean isInvalidArea(float x, float y){
        // True when the point lies inside the half circle's bounding box, shifted down by half a
        // stroke as in onDraw.
        return 0 < x && x < getWidth() && y > mStrokeWidth / 2 && y < mRadius + mStrokeWidth / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        
        int heightSize = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSizeTmp = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize=View.MeasureSpec.getSize(widthMeasureSpec);
        // When the height isn't fixed it becomes half the width plus half a stroke: a width of 300
        // px with a 4 px stroke gives 152.
        if (heightMode == View.MeasureSpec.AT_MOST ||  heightMode == View.MeasureSpec.UNSPECIFIED) {
            heightSize=(int)(widthSize/2+mStrokeWidth/2);
        } else {
            heightSize = heightSizeTmp;
        }
        
        setMeasuredDimension(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow(){
        super.onDetachedFromWindow();
        // Stops a running level animation so it no longer invalidates the detached view.
        cancelAnimator();
    }

    private void cancelAnimator(){
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            mValueAnimator.cancel();
        }
    }

    // 设置回调
    public void setCallback(ICallback callback){
        this.mCallback = callback;
    }

    /**
     * onProgressChange is called during a press or drag each time the level changes.
     * onProgressChangeOnTouchUp is called at release or cancel if the level differs from the one
     * at the press. setProgressLevel calls neither.
     */
    public interface ICallback{
        public void onProgressChange(int level);

        public void onProgressChangeOnTouchUp(int level);
    }

}
