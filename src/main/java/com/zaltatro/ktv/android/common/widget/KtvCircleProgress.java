/*
 * Draws a circular progress indicator. An inner disc is painted first, then a bottom-coloured arc
 * for the unfinished part, then the finished part as clockwise arcs starting at 12 o'clock. XML
 * attributes set the max value, fill or stroke mode, stroke width, colours and inset.
 * CircleAttribute holds the paints and the oval that onSizeChanged fits to the view. Progress
 * arrives through setMainProgress, through a CountDownTimer in play, or through the nested engine.
 * The engine rescales the shared mMaxProgress between onStartProcessing and onComplete, and
 * setMainProgress clamps against whatever max is current.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.R;

public class KtvCircleProgress extends View {
    /**
     * Holds the state of one timed run. The mBCartoom flag makes onProgress and onComplete do
     * nothing outside a run. The engine writes the view's mMaxProgress directly, and its methods
     * lock on the engine, not on the view.
     */
    class CartoomEngine {
        public boolean mBCartoom;
        public float   mCurFloatProcess;
        public int     mSaveMax;
        public int     mTimerInterval;

        public CartoomEngine() {
            mBCartoom = false;
            mSaveMax = 0;
            mTimerInterval = 50;
            mCurFloatProcess = 0;
        }

        /**
         * Starts a timed run only when none is running: keeps the current max for onComplete and
         * rescales the max to one step per timer interval, which gives 20 steps per second of
         * timeout at 50 ms.
         */
        public synchronized void onStartProcessing(int timeoutSeconds) {
            if (timeoutSeconds > 0 && mBCartoom == false) {
                mBCartoom = true;
                setMainProgress(0);
                setSubProgress(0);
                // This must run before the next line overwrites mMaxProgress, because onComplete
                // restores the max from it.
                mSaveMax = getMaxProgress();
                mMaxProgress = 1000 / mTimerInterval * timeoutSeconds;
                mCurFloatProcess = 0;
            }
        }

        public synchronized void onProgress(int progress) {
            if (mBCartoom) {
                // Maps a percentage onto the rescaled max. With a 3 s timeout the max is 60, so
                // onProgress(50) gives 30.0 and main progress 30. setMainProgress clamps anything
                // above the max.
                mCurFloatProcess = (float)mMaxProgress * progress / 100;
                setMainProgress((int)mCurFloatProcess);
                Log.d("CircleProgress", ">>>>>>>>percentage>>>>" + progress);
                Log.d("CircleProgress", ">>>>>>>>mCurFloatProcess>>>>" + mCurFloatProcess);
                Log.d("CircleProgress", ">>>>>>>>mMaxProgress>>>>" + mMaxProgress);
                if (mCurFloatProcess >= mMaxProgress) {
                    Log.d("CircleProgress", ">>>>>>mCurFloatProcess >= mMaxProgress");
                }
            }
        }

        public synchronized void onError() {
            Log.d("CircleProgress", ">>>>>>onError>>>>>>");
        }

        public synchronized void onComplete() {
            if (mBCartoom) {
                try {
                    // Blocks the calling thread for 400 ms while holding the engine lock. Only
                    // then are the saved max restored and both progress values zeroed.
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                    DebugLog.e(e);
                }

                mBCartoom = false;
                mMaxProgress = mSaveMax;
                setMainProgress(0);
                setSubProgress(0);
            }
        }
    };

    private int          animationTime;
    private CartoomEngine mCartoomEngine;
    private final int    DEFAULT_MAX_VALUE = 100;
    private final int    DEFAULT_PAINT_WIDTH = 10;
    private int          DEFAULT_PAINT_COLOR = 0;
    private int          DEFAULT_BOTTOM_COLOR = 0; // TRANSPARENT颜色
    private final boolean DEFAULT_FILL_MODE = true;
    private final int    DEFAULT_INSIDE_VALUE = 0;

    /**
     * Built in defaultParam before any XML attribute is read. Its field initializers therefore see
     * a paint width of 0 and the colour defaults as they stand at that moment. The constructors
     * later override them through the setters.
     */
    class CircleAttribute {
        public CircleAttribute() {
            mMainPaints = new Paint();
            mMainPaints.setAntiAlias(true);
            mMainPaints.setStyle(Paint.Style.FILL);
            mMainPaints.setStrokeWidth(mPaintWidth);
            mMainPaints.setColor(mPaintColor);
            
            mBottomPaint = new Paint();
            mBottomPaint.setAntiAlias(true);
            mBottomPaint.setStyle(Paint.Style.FILL);
            mBottomPaint.setStrokeWidth(mPaintWidth);
            mBottomPaint.setColor(mBottomColor);

            mInsidePaints = new Paint();
            mInsidePaints.setAntiAlias(true);
            mInsidePaints.setStyle(Paint.Style.FILL);
            // The inside disc colour comes only from this resource; no XML attribute changes it.
            mInsidePaints.setColor(getResources().getColor(R.color.ktv_history_score_bg));
        }

        public RectF   mRoundOval       = new RectF();
        public Paint   mMainPaints;
        public Paint   mBottomPaint;
        public Paint   mInsidePaints;
        /**
         * Passed to drawArc as useCenter. True draws wedges filled to the centre, and false draws
         * only the rim with the stroke style.
         */
        public boolean mBRoundPaintsFill = true;
        public int     mSidePaintInterval = 0;
        public int     mPaintWidth = 0;
        public int     mPaintColor = DEFAULT_PAINT_COLOR;
        public int     mDrawPos = -90;
        public int     mBottomColor = DEFAULT_BOTTOM_COLOR;;

        /**
         * mPaintWidth also sets the inset in autoFix. The oval keeps its old inset until the next
         * size change.
         */
        public void setPaintWidth(int value) {
            mPaintWidth = value;
            mMainPaints.setStrokeWidth(value);
            mBottomPaint.setStrokeWidth(value);
        }

        /**
         * Changes only the paint; the mPaintColor field keeps its old value.
         */
        public void setPaintColor(int value) {
            mMainPaints.setColor(value);
        }
        
        public void setBottomColor(int value) {
            mBottomPaint.setColor(value);
        }

        public void setFill(boolean value) {
            mBRoundPaintsFill = value;
            if (value) {
                mMainPaints.setStyle(Paint.Style.FILL);
                mBottomPaint.setStyle(Paint.Style.FILL);
            } else {
                mMainPaints.setStyle(Paint.Style.STROKE);
                mBottomPaint.setStyle(Paint.Style.STROKE);
            }
        }

        /**
         * Insets the oval by half the stroke width so a stroked rim stays inside the view. For
         * example, width 200, stroke 10, no interval and no padding give an oval from 5 to 195. A
         * non-zero interval is used in place of the padding.
         */
        public void autoFix(int newWidth, int newHeight) {
            if (mSidePaintInterval != 0) { // 按预设边界处理
                mRoundOval.set(	mPaintWidth / 2 + mSidePaintInterval,
                                mPaintWidth / 2 + mSidePaintInterval,
                                newWidth - mPaintWidth / 2 - mSidePaintInterval,
                                newHeight - mPaintWidth / 2 - mSidePaintInterval);
            } else { // 防出界处理
                int left = getPaddingLeft();
                int right = getPaddingRight();
                int top = getPaddingTop();
                int bottom = getPaddingBottom();
                mRoundOval.set(	left + mPaintWidth / 2,
                                top + mPaintWidth / 2,
                                newWidth - right - mPaintWidth / 2,
                                newHeight - bottom - mPaintWidth / 2);
            }
        }
    }

    private Drawable         mBackgroundPicture;
    private CircleAttribute mCircleAttribute;
    /**
     * Shared bound: setMainProgress clamps against it, onDraw divides by it, and the engine
     * rewrites it during a timed run.
     */
    private int             mMaxProgress;
    private int             mMainCurProgress;
    private int             mSubCurProgress;
    private int             vCenterX = 0;
    private int             vCenterY = 0;

    public KtvCircleProgress(Context context) {
        super(context);
        defaultParam();
    }
    
    public int getAnimationTime() {
		return animationTime;
	}

	public void setAnimationTime(int animationTime) {
		this.animationTime = animationTime;
	}

	public KtvCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultParam();
        TypedArray typeArrary = context.obtainStyledAttributes(attrs,
                        R.styleable.ktv_CircleProgressBar);
        mMaxProgress = typeArrary.getInteger(R.styleable.ktv_CircleProgressBar_maxProgress, DEFAULT_MAX_VALUE);
        boolean bFill = typeArrary.getBoolean(R.styleable.ktv_CircleProgressBar_fill, DEFAULT_FILL_MODE);
        // The width is given in dp and scaled to pixels, so 10 at density 2.0 becomes 20 px. It is
        // applied only in stroke mode; fill mode keeps width 0.
        int paintWidth = (int) (typeArrary.getInt(
                        R.styleable.ktv_CircleProgressBar_paintWidth, DEFAULT_PAINT_WIDTH) * getResources()
                        .getDisplayMetrics().density);

        mCircleAttribute.setFill(bFill);
        if (bFill) {
        } else {
            mCircleAttribute.setPaintWidth(paintWidth);
        }

        // The defaults are set just before reading, so a layout without these attributes gets a
        // red progress arc and a white bottom arc.
        DEFAULT_PAINT_COLOR = Color.RED;
        int paintColor = typeArrary.getColor(R.styleable.ktv_CircleProgressBar_paintColor, DEFAULT_PAINT_COLOR);
        mCircleAttribute.setPaintColor(paintColor);

        DEFAULT_BOTTOM_COLOR = Color.WHITE;
        int bottomColor = typeArrary.getColor(R.styleable.ktv_CircleProgressBar_bottomColor, DEFAULT_BOTTOM_COLOR);
        mCircleAttribute.setBottomColor(bottomColor);

        int interval = typeArrary.getInt(R.styleable.ktv_CircleProgressBar_insideInterval, DEFAULT_INSIDE_VALUE);
        // The inset is also scaled by density. It shrinks both the oval and the inner disc radius.
        mCircleAttribute.mSidePaintInterval = (int) (interval * getResources()
                        .getDisplayMetrics().density);

        typeArrary.recycle();
    }

    private void defaultParam() {
        mCircleAttribute = new CircleAttribute();
        mCartoomEngine = new CartoomEngine();
        mMaxProgress = DEFAULT_MAX_VALUE;
        mMainCurProgress = 0;
        mSubCurProgress = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        // A background drawable's minimum size replaces the size from the measure spec.
        mBackgroundPicture = getBackground();
        if (mBackgroundPicture != null) {
            width = mBackgroundPicture.getMinimumWidth();
            height = mBackgroundPicture.getMinimumHeight();
        }

        vCenterX = width / 2;
        vCenterY = height / 2;

        // Both dimensions resolve from width, so the measured height follows the width, not the
        // height value.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                        resolveSize(width, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The oval is recomputed only here; onDraw uses it as it stands.
        mCircleAttribute.autoFix(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Disc centred in the view with radius half the width minus the inset.
        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2-mCircleAttribute.mSidePaintInterval, mCircleAttribute.mInsidePaints);
        
        // startAngle actually holds the finished sweep in degrees, and endAngle the remaining
        // sweep. For 25 of 100 the sweep is 90, so the bottom arc starts at 0 (3 o'clock) and
        // covers 270.
        float percentage = (float) mMainCurProgress / mMaxProgress;
        float startAngle = percentage * 360;
        float endAngle = 360 - startAngle;
        canvas.drawArc(mCircleAttribute.mRoundOval, startAngle + -90,
                        endAngle, mCircleAttribute.mBRoundPaintsFill, mCircleAttribute.mBottomPaint);
        
        // The finished sweep is drawn as quarter arcs from -90. For example, 70 of 100 gives 252,
        // which draws -90 and 0 with 90 each, then 90 with 72.
        if (startAngle <= 90) {
            draw(canvas, -90, startAngle);
        } else if (startAngle <= 180) {
            draw(canvas, -90, 90);
            draw(canvas, 0, startAngle - 90);
        } else if (startAngle <= 270) {
            draw(canvas, -90, 90);
            draw(canvas, 0, 90);
            draw(canvas, 90, startAngle - 180);
        } else if (startAngle <= 360) {
            draw(canvas, -90, 90);
            draw(canvas, 0, 90);
            draw(canvas, 90, 90);
            draw(canvas, 180, startAngle - 270);
        }
    }

    /**
     * The parameter named endAngle is the sweep passed to drawArc, not an end angle.
     */
    private void draw(Canvas canvas, float startAngle, float endAngle) {
        canvas.drawArc(	mCircleAttribute.mRoundOval, startAngle,
                        endAngle, mCircleAttribute.mBRoundPaintsFill,
                        mCircleAttribute.mMainPaints);
    }

    /**
     * Clamps progress to the range 0 to the current max, then redraws. During an engine run the
     * bound is the rescaled max.
     */
    public synchronized void setMainProgress(int progress) {
        mMainCurProgress = progress;
        if (mMainCurProgress < 0) {
            mMainCurProgress = 0;
        }
        if (mMainCurProgress > mMaxProgress) {
            mMainCurProgress = mMaxProgress;
        }

        invalidate();
    }
    
    /**
	 * 播放计时,progress动态加
	 */
	public void play( final long totalTime, final long intervalTime) {
		// Each call starts its own timer and keeps no reference to it, so overlapping calls both
		// drive the progress.
		new CountDownTimer(totalTime, intervalTime) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The expression is computed in long arithmetic and truncates before the float
				// conversion. For example, total 10000, 7500 left and max 100 give 2500*100/10000
				// = 25.
				float rate = (totalTime - millisUntilFinished) * getMaxProgress() / totalTime;
				setMainProgress(Float.valueOf(rate).intValue());
				invalidate();
			}

			@Override
			public void onFinish() {
				// The last tick can fall short of the end, so finishing forces full progress.
				setMainProgress(getMaxProgress());
				invalidate();
			}
		}.start();

	}

    public synchronized int getMainProgress() {
        return mMainCurProgress;
    }

    public int getMaxProgress() {
        return mMaxProgress;
    }

    public synchronized void setSubProgress(int progress) {
        mSubCurProgress = progress;
        if (mSubCurProgress < 0) {
            mSubCurProgress = 0;
        }
        if (mSubCurProgress > mMaxProgress) {
            mSubCurProgress = mMaxProgress;
        }

        invalidate();
    }

    public synchronized int getSubProgress() {
        return mSubCurProgress;
    }

    /**
     * This and the next three methods pass straight to the engine, which ignores progress and
     * completion outside a run.
     */
    public void onStartProcessing(int timeoutSeconds) {
        mCartoomEngine.onStartProcessing(timeoutSeconds);
    }

    public void onProgress(int progress) {
        mCartoomEngine.onProgress(progress);
    }

    public void onError() {
        mCartoomEngine.onError();
    }

    public void onComplete() {
        mCartoomEngine.onComplete();
    }

    /**
     * Callbacks parallel to the engine's entry points, but onStartProcessing takes no timeout and
     * onError takes a result code.
     */
    public static interface OnProgressListener {
        void onStartProcessing();

        void onProgress(int percentage);

        void onError(int result);

        void onComplete();
    }
}
