/*
 * Draws a circular playback control: a translucent disc, a progress ring that fills clockwise from
 * the top, and a centre that shows either four animated bars or a bitmap button. mStatus picks the
 * centre content. setPlayFrame and setPlayerPlaying change it and start or stop frameRunnable,
 * which steps through mFrameData every 200 ms and redraws while the status stays STATUS_FRAME.
 * onLayout sizes the bars from the view size, so bar drawing relies on a layout pass having run
 * before onDraw.
 */
package com.zaltatro.ktv.android.live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.ktv.R;

public class CircleProgressView extends View {
    private final String TAG = "CircleProgressBar";
    private final int RECT_SIZE = 4;
    private final int STATUS_STOP = 0;//播放结束
    private final int STATUS_PLAY = 1;//准备播放，显示播放按钮
    private final int STATUS_FRAME = 2;//正在播放，显示频谱

    private int mMaxProgress = 100;
    private int mProgress = 0;
    private int mCircleLineStrokeWidth = 5;
    private int mFrameIndex = 0;
    /**
     * Starts in STATUS_FRAME, but no animation runs until setPlayFrame or setPlayerPlaying posts
     * frameRunnable. Until then, frame 0 is drawn still.
     */
    private int mStatus = STATUS_FRAME;//0 = stop，1 = play,2 = 二维动画
    private boolean mShowBg = true;
    private int mRenderColor;//进度圈、动画颜色
    private int mBgColor;//背景半透明区颜色
    private int mProgressBgColor;//进度圈下层的颜色

    private float mRectTotalWidth;//正方形条形组，总宽度
    private float mRectHeight;//正方形条形组，总高度
    private float mRectWidth;//正方形，宽度
    private float mRectSpacing;//正方形，间隔距离
    private float mRoundRadio;//正方形，圆角，半径
    private int mDiameter;//直径

    /**
     * Each row is one animation frame and gives the four bar heights on a 0 to 44 scale. drawFrame
     * divides by 44, so 44 fills mRectHeight and 0 gives a zero-height bar.
     */
    private float mFrameData[][] = {
            {30.6f, 0f, 18.6f, 25.6f},
            {39.6f, 15.4f, 28.6f, 15.4f},
            {28.6f, 4.4f, 15.4f, 4.4f},
            {15.4f, 0f, 4.4f, 15.4f},
            {4.4f, 4.4f, 0f, 4.4f},
            {0f, 15.4f, 4.4f, 0f},
            {4.4f, 28.6f, 15.4f, 28.6f},
            {15.4f, 39.6f, 28.6f, 38.4f},
            {28.6f, 44f, 39.6f, 12f},
            {39.6f, 39.6f, 44f, 28f},
    };
    Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances the frame and wraps after the tenth row, then redraws. It reposts itself
            // only while the status is STATUS_FRAME, so switching to play or stop ends the loop
            // after this tick. Calling removeCallbacks first keeps at most one copy pending.
            mFrameIndex++;
            if (mFrameIndex >= mFrameData.length)
                mFrameIndex = 0;
            invalidate();
            if (mStatus == STATUS_FRAME) {
                removeCallbacks(frameRunnable);
                postDelayed(frameRunnable, 200);
            }
        }
    };
    private Bitmap mPauseBitmap;
    private Bitmap mPlayBitmap;


    private final RectF mRectF;
    private final Paint mPaint;


    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mRectF = new RectF();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // The stroke is 1.5 dp converted to pixels. drawProgress halves it with integer division
        // to inset the ring.
        mCircleLineStrokeWidth = NetworkUtils2.dip2px(getContext(), 1.5f);
        mRenderColor = Color.parseColor("#ffffff");
        mBgColor = Color.parseColor("#4D000000");
        mProgressBgColor = Color.parseColor("#33ffffff");
        mFrameIndex = 0;
        mPauseBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.u4);
        mPlayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.u5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The diameter is the shorter side; for example, a 120 by 90 view gives 90.
        if (getWidth() != getHeight())
            mDiameter = Math.min(getWidth(), getHeight());
        else
            mDiameter = getWidth();

        drawBg(canvas);
        drawProgress(canvas);
        if (mStatus == STATUS_FRAME)
            drawFrame(canvas);
        else
            drawPlayOrStopBtn(canvas);
    }

    /**
     * 画背景
     *
     * @param canvas
     */
    private void drawBg(Canvas canvas) {
        if (mShowBg) {
            mPaint.setColor(mBgColor);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, mDiameter / 2, mPaint);
        }
    }

    /**
     * 画播放进度
     *
     * @param canvas
     */
    private void drawProgress(Canvas canvas) {
        // The arc's box is inset by half the stroke so the stroke stays within the diameter. With
        // a 3 px stroke, 3 / 2 is 1, so the box runs from 1 to diameter minus 1.
        mRectF.left = mCircleLineStrokeWidth / 2; // 左上角x
        mRectF.top = mCircleLineStrokeWidth / 2; // 左上角y
        mRectF.right = mDiameter - mCircleLineStrokeWidth / 2; // 右下角x
        mRectF.bottom = mDiameter - mCircleLineStrokeWidth / 2; // 右下角y

        mPaint.setColor(mRenderColor); // 设置进度的颜色
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mCircleLineStrokeWidth);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise in proportion to
        // progress; for example, 25 of 100 sweeps 90 degrees, to 3 o'clock.
        canvas.drawArc(mRectF, -90, ((float) mProgress / mMaxProgress) * 360, false, mPaint);

        // The full track circle is drawn after the arc, so its translucent colour also lies over
        // the filled part.
        mPaint.setColor(mProgressBgColor);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, mDiameter / 2 - mCircleLineStrokeWidth / 2, mPaint);
    }

    /**
     * 画频谱，矩形组
     *
     * @param canvas
     */
    private void drawFrame(Canvas canvas) {
        mPaint.setColor(mRenderColor);
        mPaint.setStyle(Paint.Style.FILL);
        // Bars are centred horizontally. startY is the bottom of a band of height mRectHeight
        // centred vertically, and each bar grows upward from it. For a 90 by 90 view, the total
        // width is 30, each bar is 3 wide with 6 between them, so bars start at x 30, 39, 48 and
        // 57 and sit on y 60.
        float startX = (getWidth() - mRectTotalWidth) / 2;
        float startY = getHeight() - (getHeight() - mRectHeight) / 2;
        float[] frameValues = mFrameData[mFrameIndex];
        for (int i = 0; i < RECT_SIZE; i++) {
            float currentRectHeight = mRectHeight * frameValues[i] / 44;
            mRectF.set(startX, startY - currentRectHeight, startX + mRectWidth, startY);
            canvas.drawRoundRect(mRectF, mRoundRadio, mRoundRadio, mPaint);
            startX += mRectWidth + mRectSpacing;
        }
    }

    /**
     * 画播放、暂停按钮
     *
     * @param canvas
     */
    private void drawPlayOrStopBtn(Canvas canvas) {
        mPaint.setColor(mRenderColor);
        mPaint.setStyle(Paint.Style.FILL);
        // STATUS_PLAY shows mPauseBitmap and STATUS_STOP shows mPlayBitmap, each centred. The
        // centring offset is computed in int and truncated before it becomes a float.
        if (mStatus == STATUS_PLAY) {
            float pauseStartX = (getWidth() - mPauseBitmap.getWidth()) / 2;
            float pauseStartY = (getHeight() - mPauseBitmap.getHeight()) / 2;
            canvas.drawBitmap(mPauseBitmap, pauseStartX, pauseStartY, mPaint);
        } else {
            float playStartX = (getWidth() - mPlayBitmap.getWidth()) / 2;
            float playStartY = (getHeight() - mPlayBitmap.getHeight()) / 2;
            canvas.drawBitmap(mPlayBitmap, playStartX, playStartY, mPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses integer division; for example, a 100 px wide view gives mRectTotalWidth 33, a bar
        // width of 3.3 and a gap of 6.6.
        mRectTotalWidth = getWidth() / 3;
        mRectHeight = getHeight() / 3;
        // 4 bars plus 3 gaps of twice the bar width
        mRectWidth = mRectTotalWidth / 10.0f;
        mRectSpacing = mRectWidth * 2;
        mRoundRadio = mRectWidth / 2f;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * Does not redraw; the new maximum shows at the next invalidate, such as one from setProgress.
     */
    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }


    /**
     * set current progress to render
     *
     * @param progress
     */
    public void setProgress(int progress) {
        // Redraws only when the value changes. The value is not clamped to the range 0 to
        // mMaxProgress.
        if (mProgress != progress) {
            mProgress = progress;
            invalidate();
        }
    }

    /**
     * 切换播放/暂停状态动画
     *
     * @param isPlaying
     */
    public void setPlayFrame(boolean isPlaying) {
        // Always restarts the bars from the first frame. Stopping redraws once with the button
        // showing. Starting cancels any pending tick before posting a new one, so only one loop
        // runs.
        mFrameIndex = 0;
        if (!isPlaying) {
            mStatus = STATUS_STOP;
            invalidate();
        } else {
            mStatus = STATUS_FRAME;
            removeCallbacks(frameRunnable);
            post(frameRunnable);
        }
    }

    /**
     * 切换播放/暂停状态播放器动画
     *
     * @param isPlaying
     */
    public void setPlayerPlaying(boolean isPlaying, boolean isSeting) {
        // With isSeting true, the centre shows a static button (STATUS_PLAY when isPlaying,
        // otherwise STATUS_STOP) and the animation is cancelled. With isSeting false, isPlaying is
        // ignored and the bar animation resumes from the current frame.
        if (isSeting) {
            if (isPlaying) {
                mStatus = STATUS_PLAY;
            } else {
                mStatus = STATUS_STOP;
            }
            removeCallbacks(frameRunnable);
            invalidate();
        } else {
            mStatus = STATUS_FRAME;
            removeCallbacks(frameRunnable);
            post(frameRunnable);
        }
    }

    public boolean isShowFrame() {
        return mStatus == STATUS_FRAME;
    }

    public boolean isShowPlay() {
        return mStatus == STATUS_PLAY;
    }

    /**
     * Neither showBg nor hideBg invalidates the view, so the change appears at the next redraw.
     */
    public void showBg() {
        mShowBg = true;
    }

    public void hideBg() {
        mShowBg = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes any pending tick so that a detached view stops reposting itself.
        removeCallbacks(frameRunnable);
    }
}
