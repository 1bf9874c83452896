/*
 * Draws a karaoke pitch lane: grey blocks for the song's reference notes scroll right to left past
 * a vertical hit line, an arrow on that line follows the singer's pitch level, notes sung on pitch
 * become yellow hit blocks, and a score label sits left of the line. Callers feed time and pitch
 * through setCurrentSongTimeAndPitch. It smooths the reported time into mSongTime, recomputes the
 * visible window and note indices via setCurrentSongTime, and 40 ms later runs
 * setCurrentMusicPitch to move the arrow and record hits. dispatchDraw reads this shared state
 * and, between updates, slides the blocks by an interpolated pixel offset so scrolling looks
 * continuous. onLayout must run before updates matter, because the hit line, row height and
 * pixels-per-millisecond scale all come from it.
 */
package com.zaltatro.ktv.android.record.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.record.view.effect.PointEffect;
import com.zaltatro.ktv.android.record.view.effect.ScoreTextEffect;
import com.zaltatro.ktv.android.record.view.effect.StarBurstEffect;
import com.zaltatro.ktv.android.record.view.debug.DebugLogger;
import com.zaltatro.ktv.framework.common.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 滚动标准音符View
 * 
 *
 */
public class SongPointView extends ViewGroup implements PitchDrawer {
	public final String TAG = "SongPointView";
	/** 最大偏移行数 */
	public final int ROW_COUNT = 25;
	/** 现在播放的pitch行偏移动画帧数 */
	public final int ANIM_FRAMES = 7;
	/** 音符单元格最大范围 */
	public final int MAX_PITCH = 90;
	/** 单元格行最小的height */
	public final int MIN_ROW_SPACING = 10;

	/**
	 * Reference notes, expected in ascending start-time order: getCurrentMusicIndex stops scanning
	 * at the first note starting after the current time, and findPitchIndex compares each note
	 * with the next.
	 */
	private List<SongPitch> mSongPitches;
	/**
	 * Sung segments built in setCurrentMusicPitch, each clipped to its reference note and to the
	 * last LOOKBACK_MS, and pruned by removeExpiredHits.
	 */
	private List<SongPitch> mHitPitches;
	private float mArrowY; // 箭头中点Y坐标
	private float mPrevArrowY; // 上一次箭头Y坐标
	/**
	 * X of the hit line, set in onLayout as width * mTimeBefore / (mTimeBefore + mTimeAfter); the
	 * arrow, score label and child views are placed against it.
	 */
	private float mHitX;
	/**
	 * Used to keep the arrow inside the view when it rests at the bottom, and subtracted from the
	 * height when sizing rows.
	 */
	private float mArrowHalfHeight;

	/**
	 * Range of notes drawn for the current window; the previous values also serve as first guesses
	 * in findPitchIndex.
	 */
	private int mFirstIndex;
	private int mLastIndex;
	private int mCurrentIndex;	// 当前时间下的Index
	
	/**
	 * Time span across the view: current song time minus mTimeBefore to plus mTimeAfter, clipped
	 * to the play range. Block x positions are measured from mWindowStart.
	 */
	private long mWindowStart;
	private long mWindowEnd;

	/** 当前时间 */
	private long mCurrentSongTime;
	/** 当前用户时间 */
	private long mCurrentMusicTime;
	/** 当前用户音调 */
	private int mCurrentPitch;
	/** 最后一次取有效的音调 */
	private int mLastPitch;
	/**
	 * -1 means unset. While set, song times at or before it hold the view at this time, mark it
	 * out of range and disable the smoothing in setCurrentSongTimeAndPitch.
	 */
	private long mSongBeginTime = -1;

	/** 歌曲的真实时间 */
	private long mSongTime;
	
	/** 命中线左侧显示的毫秒数 */
	public long mTimeBefore = 1150;
	/**
	 * Milliseconds shown right of the hit line; together with mTimeBefore it fixes the scale. Both
	 * default pairs span 3900 ms.
	 */
	public long mTimeAfter = 2750;

	/**
	 * Play range limits the window and which notes are drawn; the defaults leave it effectively
	 * open.
	 */
	private long mPlayStart = -1;
	private long mPlayEnd = Integer.MAX_VALUE;
	/**
	 * Notes outside this range are not drawn, and no hits are recorded while song time lies
	 * outside it.
	 */
	private long mVisibleStart = 0;
	private long mVisibleEnd = Integer.MAX_VALUE;


	private String mScoreText;
	private int mScore;
	private String mTag;
	private String mScoreUnit;


	private boolean mShown;

	private float mDensity;
	
	/**
	 * False while the song time is held at mSongBeginTime; isHitPhase then rejects every hit.
	 */
	private boolean mInRange;

	private int mScoreColor;
	private int mPitchColor;
	private int mHitColor;
	private int mCanvasBgColor;
	private int mGridColor1;
	private int mGridColor2;
	private int mTextColor;
	private int mBgColor;
	private int mColorA;
	private int mColorB;
	private int mColorC;
	private int mColorS;

	/**
	 * Pixel height of one pitch row, from updateRowHeight; each row covers four pitch values.
	 */
	private int mRowHeight;

	private Paint mFillPaint;
	private Paint mAlphaPaint;
	private Paint mTextPaint;
	private Paint.FontMetrics mFontMetrics;

	private RectF mInfoRect;

	private Bitmap mArrowBitmap;
	private Bitmap mStarBitmap1;
	private Bitmap mStarBitmap2;
	private Bitmap mStarBitmap3;

	private PointEffect mPointEffect;
	private PointEffect mScoreEffect;



	/** 当前播放位置pitch块，上下滚动行数动画 */
	private int mAnimFrame;

	private Random mRandom;
	/** 用户连续多少次没有发声 */
	private int mSilentCount = 0;

	/**
	 * Extra x shift, nonzero only when mWindowStart is clamped by mPlayStart, so a note still
	 * reaches the hit line at its start time.
	 */
	private float mScrollOffset;

	private boolean mPaused;
	private boolean mShowingScore;
	/** 是否是练习模式 */
	private boolean mPractice = false;

	/** 当前显示方式 */
	private int mShowMode = 0;

	/** 命中块回溯的毫秒数 */
	public final int LOOKBACK_MS = 200;
	/** 平滑滚动的像素偏移 */
	private float mHitOffsetPx = 0;
	/**
	 * Drawing time of the last time update. 0 means no update yet, which disables the interpolated
	 * shift in drawPitchArea.
	 */
	private long mDrawTimeBase = 0;
	/** 当前平滑滚动的时长（毫秒） */
	private long mRectDuration = 70;
	/** 条框滚动更新间隔（毫秒） */
	private int mRectOffsetUnit = 67;
	/** 采样次数 */
	private int mOffsetSampleCount = 0;
	/** 采样偏移时间 */
	private int mOffsetSum;
	/** 采样标示 */
	private boolean mCalibrating = true;
	/**
	 * The y where note rows begin: top margin plus the score label height. Rows are measured down
	 * from here.
	 */
	private float mBottomMargin;
	/**
	 * Gap between the hit line and what is placed left of it; it includes the arrow width because
	 * the arrow is drawn ending at the hit line.
	 */
	private float mRightMargin;
	private float mTextSize;
	private float mTopMargin;
	private float mChildHeight;

	/**
	 * Song time captured by pause(); while paused, updates pin the window to it.
	 */
	private long mPauseSongTime;

	/**
	 * Message code that runs mScrollRunnable on the handler.
	 */
	public final int MSG_SCROLL = 292;

	/**
	 * dispatchMessage is overridden, so MSG_SCROLL runs the scroll step after the normal dispatch.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_SCROLL:
				mScrollRunnable.run();
				break;
			}
		}
	};

	public SongPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public SongPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * Sets up paints, colours, bitmaps, effects and default state. The arrow bitmap must be
	 * decoded before the margins that depend on its size are computed.
	 */
	private void initView() {
		// density 要真实的获取
		mDensity = getResources().getDisplayMetrics().density;

		mFillPaint = new Paint();
		mFillPaint.setStyle(Paint.Style.FILL);
		mFillPaint.setAntiAlias(true);
		mAlphaPaint = new Paint();
		mAlphaPaint.setStyle(Paint.Style.FILL);
		mAlphaPaint.setAntiAlias(true);
		mTextPaint = new Paint();
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextSize(DensityUtils.dpToPx(getContext(), 11));
		mTextPaint.setAntiAlias(true);

		mHitColor = Color.parseColor("#ffe032");// 黄
		mPitchColor = Color.parseColor("#abb0c4");// 灰
		mCanvasBgColor = Color.parseColor("#19000000");// 黑色,具备透明通道

		mCanvasBgColor = Color.parseColor("#19000000");// 黑色,具备透明通道
		mGridColor1 = Color.parseColor("#4Dffffff");// 白色,具备透明通道
		mGridColor2 = Color.parseColor("#29ffffff");
		mTextColor = Color.parseColor("#99ffffff");
		mBgColor = Color.parseColor("#14ffffff");

		mColorA = Color.parseColor("#f59c1c");// 橙
		mColorB = Color.parseColor("#89c325");// 绿
		mColorC = Color.parseColor("#23ccc2");// 蓝
		mColorS = Color.parseColor("#ff6f48");// 橙红

		mInfoRect = new RectF();
		mScoreUnit = "分";
		mTag = "";

		mArrowBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_song_point_arrow);

		mPointEffect = new StarBurstEffect();

		mScoreEffect = new ScoreTextEffect();
		mScoreEffect.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Ending the score animation returns dispatchDraw to drawing the static score
				// label.
				mShowingScore = false;
			}
		});

		mSongPitches = new ArrayList<SongPitch>();
		mHitPitches = new ArrayList<SongPitch>();

		mRandom = new Random();

		mPlayStart = -1;
		mPlayEnd = Integer.MAX_VALUE;
		mVisibleStart = 0;
		mVisibleEnd = Integer.MAX_VALUE;

		mSongBeginTime = -1;

		mFirstIndex = 0;
		mLastIndex = 0;

		mCurrentIndex = -1;
		// Cached current-note index; -1 forces a full scan in getCurrentMusicIndex.
		mLastIndexCache = -1;
		mScoreText = "0";
		mShown = true;
		mPaused = false;
		mShowingScore = false;

		mInRange = true;

		mTopMargin = DensityUtils.dpToPx(getContext(), 5);
		mFontMetrics = mTextPaint.getFontMetrics();
		mTextSize = DensityUtils.dpToPx(getContext(), 16f);
		// The score label band (5 dp margin plus 16 dp text) sits above the rows, so rows start
		// below it.
		mBottomMargin = mTopMargin + mTextSize;
		mRightMargin = DensityUtils.dpToPx(getContext(), 2) + mArrowBitmap.getWidth();

		// 低密度屏幕使用不同的前后显示时长
		if (mDensity < 2) {
		mTimeBefore = 1300;
		mTimeAfter = 2600;
		} else {
		mTimeBefore = 1150;
		mTimeAfter = 2750;
		}

		mStarBitmap1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_song_point_star_01);
		mStarBitmap2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_song_point_star_02);
		mStarBitmap3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ktv_song_point_star_03);

		mArrowHalfHeight = mArrowBitmap.getHeight() / 2.0f;
	}

	/**
	 * Resets cached indices as well, since indices into the old list could be out of range or
	 * point at the wrong notes in the new one.
	 */
	public void setPitches(List<SongPitch> pitches) {
		mSongPitches.clear();
		mSongPitches.addAll(pitches);
		mFirstIndex = 0;
		mLastIndex = 0;
		mCurrentIndex = -1;
		mLastIndexCache = -1;
	}

	/**
	 * Finds the note under mCurrentMusicTime, turns the detector level into an absolute pitch
	 * relative to that note, records a hit segment when on pitch, bridges short silences, and sets
	 * a new arrow target with the easing restarted.
	 */
	public void setCurrentMusicPitch(int currentPitch) {

		mCurrentIndex = getCurrentMusicIndex();
		mLastIndexCache = mCurrentIndex;
		
		int offset = -1;
		if (mCurrentIndex >= 0) {
			// Without a current note, offset stays -1 and the input is treated as silence.
			offset = pitchOffset(currentPitch);
			if (offset == -1) {
				currentPitch = 0;
			} else {
				SongPitch songPitch = mSongPitches.get(mCurrentIndex);
				// Each offset step is four pitch values, one row: a note of pitch 60 with level 5
				// gives 68, two rows higher; levels 2 to 4 give 60.
				currentPitch = songPitch.getPitch() + offset * 4;
				
				// 命中状态
				if (isHitPhase(offset)) {
					// The hit segment spans the later of note start and time minus 200 ms, to the
					// earlier of note end and now. A note at 1000 ms lasting 500 ms, with music
					// time 1100, gives a segment from 1000 to 1100.
					int hitStartTime = (int)Math.max(songPitch.getStartTime(),
							mCurrentMusicTime - LOOKBACK_MS);
					int hitEndTime = (int)Math.min(songPitch.getStartTime()
							+ songPitch.getDuration(),
							mCurrentMusicTime);
					SongPitch hitSongPitch = new SongPitch(hitEndTime
							- hitStartTime, songPitch.getPitch(), hitStartTime);
					mHitPitches.add(hitSongPitch);
				}
			}
		}
				
		// 没有发声，计数加一
		if (currentPitch == 0) {
			mSilentCount++;
		}

		// 有效音调，记录下来
		if (currentPitch != 0) {
			mSilentCount = 0;
			mLastPitch = currentPitch;
		}

		// 连续3次没有发声，重置音调
		if (mSilentCount == 3) {
			mSilentCount = 0;
			mLastPitch = 0;
			currentPitch = 0;
		}

		// 短暂没有发声时沿用上一次的有效音调
		if (mSilentCount != 0 && mSilentCount < 3) {
			currentPitch = mLastPitch;
		}

		mPrevArrowY = mArrowY;
		mAnimFrame = 0;
		// Row index is (MAX_PITCH - pitch) / 4 + 2 in integer math, matching drawPitchBlocks, so
		// the arrow centre lines up with the block centre. Pitch 62 gives row 9, so y = 9.5 rows
		// below mBottomMargin.
		if (currentPitch >= 2) {
			mArrowY = ((MAX_PITCH - currentPitch) / 4 + 2) * mRowHeight	+ (mRowHeight / 2) + mBottomMargin;
		} else {
			// Pitch 0 or 1 parks the arrow at the bottom edge.
			mArrowY = getHeight() - mArrowHalfHeight;
		}

		if (isHitPhase(offset)) {
			spawnPointEffects();
		}
	}
	
	/**
	 * A hit needs an on-pitch level, song time after any begin time, the current note within the
	 * drawn index range, song time inside the visible range, and playback not paused.
	 */
	private boolean isHitPhase(int offset) {
		return offset == 0 && mInRange && mFirstIndex <= mCurrentIndex	
									&& mCurrentIndex <= mLastIndex
									&& mCurrentSongTime <= mVisibleEnd && mCurrentSongTime >= mVisibleStart && !mPaused;
		
	}

	/**
	 * Drops hit segments that ended before the left edge (minus LOOKBACK_MS), or that start at or
	 * after the current music time. For example, at song time 10000 with mTimeBefore 1150,
	 * segments ending by 8650 go.
	 */
	private void removeExpiredHits() {
		long expiredTime = mCurrentSongTime - mTimeBefore - LOOKBACK_MS;
		// Iterating backwards keeps removal from skipping the element that shifts into the removed
		// slot.
		for (int i = mHitPitches.size() - 1; i >= 0; i--) {
			SongPitch songPitch = mHitPitches.get(i);
			if ((songPitch.getStartTime() + songPitch.getDuration() <= expiredTime)
					|| (mHitPitches.get(i).getStartTime() >= mCurrentMusicTime)) {
				mHitPitches.remove(i);
			}
		}
	}

	private void spawnPointEffects() {
		// nextInt(3) yields 0 to 2, and the loop is inclusive, so one to three bursts start at the
		// arrow tip.
		int effectCount = mRandom.nextInt(3);
		for (int i = 0; i <= effectCount; i++) {
			mPointEffect.start(mHitX - mArrowBitmap.getWidth(), mArrowY);
		}
	}

	/**
	 * Maps the detector's level to rows off the note: 5 is two rows high, 2 to 4 are on pitch, 1
	 * is two rows low. Any other value, including 0, returns -1, which callers treat as silence.
	 */
	private int pitchOffset(int pitch) {
		switch (pitch) {
		case 5:
			return 2;
		case 4:
		case 3:
		case 2:
			return 0;
		case 1:
			return -2;
		default:
			return -1;
		}
	}

	/**
	 * Positions the window around the given time. A time at or before a set mSongBeginTime is
	 * replaced by that begin time and marks the view out of range.
	 */
	public void setCurrentSongTime(long currentTime) {

		if (mSongBeginTime == -1 || mSongBeginTime < currentTime) {
			mInRange = true;
			mCurrentSongTime = currentTime;
		} else {
			mInRange = false;
			mCurrentSongTime = mSongBeginTime;
		}
		
		mWindowStart = Math.max(mCurrentSongTime - mTimeBefore, mPlayStart);
		mWindowEnd = Math.min(mCurrentSongTime + mTimeAfter, mPlayEnd);

		// mFirstIndex is updated first, so it already serves as a hint when mLastIndex is looked
		// up.
		mFirstIndex = findPitchIndex(mWindowStart);
		mLastIndex = findPitchIndex(mWindowEnd);

		// 有可能需要将最后一个也添加进去
		if (mLastIndex < mSongPitches.size() - 1) {
			mLastIndex += 1;
		}
		// With start 0, time 500 and mTimeBefore 1150, the window start clamps to 0 and the shift
		// is 650 ms of pixels. The note at 500 ms then lands at 1150 ms of pixels, the hit line.
		mScrollOffset = (mWindowStart - mCurrentSongTime + mTimeBefore) * mPixelsPerMs;
	}
    
    public void setVisibleRange(long start, long end) {
    	mVisibleStart = start;
    	mVisibleEnd = end;
    }

    /**
     * Draw order is grid, scrolling blocks, score label or its animation, star effects, arrow,
     * then child views on top.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
    	drawGrid(canvas);
        if (mShown) {
        	drawPitchArea(canvas);
        	if (!mPractice) {
        		if (!mShowingScore) {
        			drawScoreText(canvas);
            		drawInfoBackground(canvas);
        		} else {
        			mScoreEffect.draw(canvas, getDrawingTime(), SongPointView.this);
        		}
        	}
        	drawEffects(canvas);
        }
    	drawArrow(canvas);

        // Keeps redrawing every 5 ms while the arrow is easing or an effect is running.
        if (hasPendingAnimation()) {
            // request another frame of animation
            postInvalidateDelayed(5);
        }

        super.dispatchDraw(canvas);
    }

    private boolean hasPendingAnimation() {
    	// mAnimFrame below ANIM_FRAMES means the arrow has not yet reached its target.
    	return mPointEffect.isRunning() || mScoreEffect.isRunning() || mAnimFrame != ANIM_FRAMES;
    }

	public void setShowMode(int mode) {
		mShowMode = mode;

	}

	/**
	 * Draws right-aligned text leftwards from the hit line: the unit at 9 dp, then the score at 11
	 * dp, then the grade in its grade colour. Each step moves further left by the previous text's
	 * width plus 3 dp.
	 */
	private void drawScoreText(Canvas canvas) {
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		if (mFontMetrics == null) {
			mFontMetrics = mTextPaint.getFontMetrics();
		}
		// Vertical slack between the label height and the font's line height; half of it centres
		// the baseline inside the label band.
		float topMargin = mTextSize - (mFontMetrics.bottom - mFontMetrics.top);

		float offset = mRightMargin + mTextSize / 2;

		mTextPaint.setColor(mTextColor);
		mTextPaint.setTextSize(DensityUtils.dpToPx(getContext(), 9));
		canvas.drawText(mScoreUnit, 
				mHitX - offset,
				mBottomMargin - mFontMetrics.bottom - topMargin / 2,
				mTextPaint);

		offset += mTextPaint.measureText(mScoreUnit)
				+ DensityUtils.dpToPx(getContext(), 3);
		mTextPaint.setTextSize(DensityUtils.dpToPx(getContext(), 11));
		canvas.drawText(mScoreText, 
				mHitX - offset,
				mBottomMargin - mFontMetrics.bottom - topMargin / 2,
				mTextPaint);

		if (!TextUtils.isEmpty(mTag)) {
			offset += mTextPaint.measureText(mScoreText)
					+ DensityUtils.dpToPx(getContext(), 3);

			mTextPaint.setColor(mScoreColor);
			canvas.drawText(mTag, 
					mHitX - offset,
					mBottomMargin - mFontMetrics.bottom - topMargin / 2,
					mTextPaint);
		}
	}

	private void drawInfoBackground(Canvas canvas) {
		mFillPaint.setColor(mBgColor);
		// Corner radius of half the label height gives pill-shaped ends.
		canvas.drawRoundRect(mInfoRect, mTextSize / 2, mTextSize / 2, mFillPaint);
	}

	/**
	 * PitchDrawer callback for star effects. Alpha 0 to 1 becomes a paint alpha of 0 to 255. Types
	 * 1 to 3 pick a bitmap centred on the point, shifted left by the arrow width, and any other
	 * type draws nothing.
	 */
	@Override
	public void drawStar(Canvas canvas, float hitX, float hitY, float alpha, int type) {
		mAlphaPaint.setAlpha((int) (255.f * alpha));

		if (type == 1) {
			canvas.drawBitmap(mStarBitmap1, hitX - mStarBitmap1.getWidth() / 2 - mArrowBitmap.getWidth(), hitY - mStarBitmap1.getHeight() / 2, mAlphaPaint);
		} else if (type == 2) {
			canvas.drawBitmap(mStarBitmap2, hitX - mStarBitmap2.getWidth() / 2 - mArrowBitmap.getWidth(), hitY - mStarBitmap2.getHeight() / 2, mAlphaPaint);
		} else if (type == 3) {
			canvas.drawBitmap(mStarBitmap3, hitX - mStarBitmap3.getWidth() / 2 - mArrowBitmap.getWidth(), hitY - mStarBitmap3.getHeight() / 2, mAlphaPaint);
		} 
	}
	
	@Override
	public void drawScore(Canvas canvas) {
		drawScoreText(canvas);
		drawInfoBackground(canvas);
	}
	
	private void drawPitchArea(Canvas canvas) {
		// Fraction of the current smoothing step elapsed, clamped to 0..1. With mRectDuration 67,
		// 33 ms after an update the blocks have slid about half of mHitOffsetPx.
		float percent = (getDrawingTime() - mDrawTimeBase) * 1.0f / mRectDuration;
		if (percent < 0) {
			percent = 0;
		}
		
		if (percent > 1) {
			percent = 1;
		}
		float hitOffset = mDrawTimeBase != 0 ? percent * mHitOffsetPx : 0;
		// No sliding while the view is held before the song begin time.
		if ((mSongBeginTime != -1) && (mSongBeginTime >= mCurrentMusicTime)) {
			hitOffset = 0;
		}
		canvas.save();
		canvas.translate(mScrollOffset, 0);
		canvas.translate(-hitOffset, 0);
		drawPitchBlocks(canvas);
		drawHitBlocks(canvas);
		canvas.restore();
	}
	
	private void drawEffects(Canvas canvas) {
		mPointEffect.draw(canvas, getDrawingTime(), SongPointView.this);
	}
	
	private void drawArrow(Canvas canvas) {
		mFillPaint.setAlpha(255);
		float y;
		// The arrow eases from the previous Y to the target over ANIM_FRAMES draws. Reaching the
		// last frame keeps the counter there and draws exactly at the target.
		if (mAnimFrame == ANIM_FRAMES) {
			mAnimFrame = ANIM_FRAMES;
			y = mArrowY;
		} else {
			mAnimFrame++;
			// Linear easing: from y 100 to 30, the first frame is at 90 and the seventh at 30.
			y = mPrevArrowY - mAnimFrame
					* (mPrevArrowY - mArrowY) / ANIM_FRAMES;
		}
		canvas.drawBitmap(mArrowBitmap, 
				mHitX - mArrowBitmap.getWidth(),
				y - mArrowBitmap.getHeight() / 2,
				mFillPaint);
	}
	
	/**
	 * Draws each note in the index range that overlaps both the visible and play ranges, placed in
	 * time from mWindowStart.
	 */
	private void drawPitchBlocks(Canvas canvas) {
		mFillPaint.setColor(mPitchColor);

		int lastPitch = -1;
		float lastEndX = 0;
		for (int i = mFirstIndex; i <= mLastIndex && i < mSongPitches.size(); i++) {
			SongPitch pitch = mSongPitches.get(i);
			if (pitch.getStartTime() + pitch.getDuration() < mVisibleStart
					|| pitch.getStartTime() > mVisibleEnd) {
				continue;
			}

			if (pitch.getStartTime() + pitch.getDuration() < mPlayStart
					|| pitch.getStartTime() > mPlayEnd) {
				continue;
			}

			float left = (pitch.getStartTime() - mWindowStart) * mPixelsPerMs;
			float right = left + pitch.getDuration() * mPixelsPerMs;

			// 与前一个同音高音符几乎相接时，左边留出间隔
			if (Math.abs(left - lastEndX) != 0
					&& Math.abs(left - lastEndX) <= (mDensity * 1)
					&& lastPitch == pitch.getPitch()) {
				left = mDensity * 1 + lastEndX;
			}
			lastEndX = right;
			lastPitch = pitch.getPitch();

			float top = mBottomMargin + ((MAX_PITCH - pitch.getPitch()) / 4 + 2) * mRowHeight;

			canvas.drawRect(left, top, right, top + mRowHeight, mFillPaint);
		}
	}
	
	/**
	 * Hit segments use the same x and row formula as the reference notes, so they cover them
	 * exactly.
	 */
	private void drawHitBlocks(Canvas canvas) {
		mFillPaint.setColor(mHitColor);

		for (int i = 0; i < mHitPitches.size(); i++) {
			SongPitch pitch = mHitPitches.get(i);
			float left = (pitch.getStartTime() - mWindowStart) * mPixelsPerMs;
			float right = left + pitch.getDuration() * mPixelsPerMs;
			float top = mBottomMargin + ((MAX_PITCH - pitch.getPitch()) / 4 + 2) * mRowHeight;

			canvas.drawRect(left, top, right, top + mRowHeight, mFillPaint);
		}
	}

	/**
	 * Returns the index of the last note starting at or before the time. It returns 0 for an empty
	 * list or a time before the first note, and the last index for a time at or after the last
	 * start.
	 */
	private int findPitchIndex(long time) {
		int index = 0;
		int pitchesLen = mSongPitches.size();

		if (pitchesLen > 0) {
			if (time >= mSongPitches.get(pitchesLen - 1).getStartTime()) {
				index = pitchesLen - 1;
			} else if (time >= mSongPitches.get(0).getStartTime()) {
				boolean isF = false;
				offset:
				{
					// Cached indices are tried first; they are bounded below size - 1 because
					// isIndexAt reads the next note.
					if (mFirstIndex >= 0 && mFirstIndex < pitchesLen - 1) {
						if (isIndexAt(mFirstIndex, time)) {
							index = mFirstIndex;
							isF = true;
						}
					}

					if (mLastIndex >= 0 && mLastIndex < pitchesLen - 1) {
						if (isIndexAt(mLastIndex, time)) {
							index = mLastIndex;
							isF = true;
							break offset;
						}
					}

					if (!isF) {
						// Falls back to a linear scan over consecutive start times.
						for (int i = 0; i < pitchesLen - 1; i++) {
							if (mSongPitches.get(i).getStartTime() <= time
									&& time < mSongPitches.get(i + 1)
											.getStartTime()) {
								index = i;
								break offset;
							}
						}
					}
				}
			}
		}
		return index;
	}

	/**
	 * Needs idx + 1 to be a valid index.
	 */
	private boolean isIndexAt(int idx, long time) {
		return mSongPitches.get(idx).getStartTime() <= time
				&& time < mSongPitches.get(idx + 1).getStartTime();
	}

	private int mLastIndexCache;

	/**
	 * Returns the index of the note whose span contains mCurrentMusicTime, or -1 in a gap. It
	 * reuses the cached index while that note still covers the time.
	 */
	private int getCurrentMusicIndex() {
		int pitchesLen = mSongPitches.size();
		if (pitchesLen > 0) {
			if (isCurrentPitchActive()) {
				return mLastIndexCache;
			}

			for (int i = 0; i < pitchesLen; i++) {
				SongPitch pitch = mSongPitches.get(i);
				if (pitch.getStartTime() <= mCurrentMusicTime
						&& mCurrentMusicTime < pitch.getStartTime()
								+ pitch.getDuration()) {
					return i;
				} else if (mCurrentMusicTime < pitch.getStartTime()) {
					break;
				}
			}
		}
		return -1;
	}

	/**
	 * True only when the cached note still covers mCurrentMusicTime.
	 */
	private boolean isCurrentPitchActive() {
		if (mLastIndexCache < 0) {
			return false;
		}

		SongPitch songPitch = mSongPitches.get(mLastIndexCache);
		return songPitch.getStartTime() <= mCurrentMusicTime
				&& mCurrentMusicTime < songPitch.getStartTime()
						+ songPitch.getDuration();

	}

	/**
	 * Runs 40 ms after each time update to apply the stored pitch, then requests a redraw.
	 */
	Runnable mUpdatePitchRunnable = new Runnable() {
		public void run() {
			setCurrentMusicPitch(mCurrentPitch);
			postInvalidate();
		}
	};

	/**
	 * Fills the background, draws the hit line, and draws a 1 dp rule at the bottom in show mode 0
	 * or at the top in any other mode.
	 */
	private void drawGrid(Canvas canvas) {
		canvas.drawColor(mCanvasBgColor);
		mFillPaint.setColor(mGridColor1);
		mFillPaint.setStrokeWidth(1f);
		if (mShowMode == 0) {
			canvas.drawLine(mHitX, 0, mHitX, getHeight() - (mDensity * 1), mFillPaint);
		} else {
			canvas.drawLine(mHitX, (1 * mDensity), mHitX, getHeight(), mFillPaint);
		}
		
		mFillPaint.setColor(mGridColor2);
		mFillPaint.setStrokeWidth(mDensity * 1);
		if (mShowMode == 0) {
			canvas.drawLine(0, getHeight() - (mDensity * 1), getWidth(), getHeight(), mFillPaint);
		} else {
			canvas.drawLine(0, 0, getWidth(), 1 * mDensity, mFillPaint);
		}
	}

	private void updateRowHeight() {
		// With height 300, mBottomMargin 63 and mArrowHalfHeight 20, the row height is 217 / 25,
		// which is 8 px.
		mRowHeight = (int) (getHeight() - mBottomMargin - mArrowHalfHeight) / ROW_COUNT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
		int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = specHeightSize;
		// Without an exact height, the height defaults to one fifth of the width.
		if (specHeightMode != MeasureSpec.EXACTLY) {
			// Size is one fifth width by default
			height = width / 5;
		}
		setMeasuredDimension(width, MeasureSpec.makeMeasureSpec(height,
				MeasureSpec.EXACTLY));

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			// Children may use at most the width left of the hit line and the height below the top
			// margin.
			child.measure(MeasureSpec.makeMeasureSpec(
					(int) (width * mTimeBefore / (mTimeAfter + mTimeBefore)),
					MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
					(int) (height - mTopMargin), MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		updateRowHeight();

		// Width 1080 with 1150/2750 gives 0.277 px per ms and a hit line at about 318 px.
		mHitX = getWidth() * 1.0f * mTimeBefore / (mTimeAfter + mTimeBefore);

		mPixelsPerMs = getWidth() * 1.0f / (mTimeAfter + mTimeBefore);
		// Starts the arrow at the centre of the last row.
		mArrowY = (ROW_COUNT - 1) * mRowHeight + (mRowHeight / 2) + mBottomMargin;
		mPointEffect.setBounds(mHitX, getHeight());
		mScoreEffect.setBounds(mHitX, getHeight());

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);

			mChildHeight = child.getMeasuredHeight();
			// Children are pinned to the bottom, with their right edge mRightMargin left of the
			// hit line. mChildHeight keeps the last child's height.
			child.layout(
					(int) (mHitX - mRightMargin - child.getMeasuredWidth()),
					getHeight() - child.getMeasuredHeight(),
					(int) (mHitX - mRightMargin), getHeight());
		}

		updateInfoRect();
	}
	
	/**
	 * Horizontal scale, width / (mTimeBefore + mTimeAfter), set in onLayout; before layout it is
	 * 0, so all x values collapse to 0.
	 */
	private float mPixelsPerMs;

	/** 设置播放渲染区间 */
	public void setPlayRange(long playstart, long playend) {
		mPlayStart = playstart;
		mPlayEnd = playend;
	}

	public void resumeScroll() {
		mPaused = false;
	}

	public void show() {
		mShown = true;
	}

	public void hide() {
		mShown = false;
	}

	public void pause() {
		// Song time at pause is the last smoothed time plus the drawing time elapsed since that
		// update.
		mPauseSongTime = mSongTime + (getDrawingTime() - mDrawTimeBase);
		if (DebugLogger.isDebug) {
			DebugLogger.log("SongPointView",
					"pause mPauseSongTime:" + mPauseSongTime);
		}
		mPaused = true;
	}

	/**
	 * Cancels any pending scroll step and drops the runnable.
	 */
	public void release() {
		removePendingScroll();
		mScrollRunnable = null;
	}

	public float getScaleImageHeight() {
		return mChildHeight;
	}

	public boolean isPlaying() {
		return !mPaused;
	}

	public void setPractice(boolean practice) {
		mPractice = practice;
	}

	public void setRectHitColor(int color) {
		mHitColor = color;
	}
	
	/**
	 * Each step advances mSongTime by a fifth of the update interval (13 ms for 67), slides over
	 * that span, and reschedules itself after a third of the interval. It runs only while no begin
	 * time is set and playback is not paused.
	 */
	Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			removePendingScroll();
			if ((mSongBeginTime == -1) && (!mPaused)) {
				mSongTime = mSongTime + (mRectOffsetUnit / 5);
				mRectDuration = mRectOffsetUnit / 5;
				mHitOffsetPx = mRectDuration * mPixelsPerMs;
				mDrawTimeBase = getDrawingTime();
				setCurrentSongTime(mSongTime);
				mHandler.sendEmptyMessageDelayed(MSG_SCROLL, mRectOffsetUnit / 3);
			}
		}
	};
	
	/** 设置当前演唱时间和音调，并平滑调整滚动时间 */
	public void setCurrentSongTimeAndPitch(long currentMusicTime, int pitch) {
		// Identical time and pitch are ignored, though any pending scroll step is still cancelled,
		// so every call stops the self-rescheduling scroll chain.
		boolean unchanged = mCurrentMusicTime == currentMusicTime && mCurrentPitch == pitch;
		removePendingScroll();
		if (unchanged) {
			return;
		}
		
		// Real milliseconds since the previous update, used to learn how often updates arrive.
		int drawingTimeOffset = mDrawTimeBase != 0 ? (int)(getDrawingTime() - mDrawTimeBase) : 0;
		if (DebugLogger.isDebug) {
			DebugLogger.log(TAG, "setCurrentSongTimeAndPitch currentSongTime:"
					+ currentMusicTime + " pitch:" + pitch + " mOldSongTime:"
					+ mSongTime + " drawingTimeOffset:" + drawingTimeOffset + " mRectOffsetUnit:" + mRectOffsetUnit);
		}

		// 采样歌曲本身drawingTimeOffset偏移时间
		if (drawingTimeOffset > 40 && drawingTimeOffset < 100) {
			// Only gaps between 41 and 99 ms count. After 15 samples, the interval becomes their
			// average, with anything below 60 replaced by 67, and calibration ends.
			if ((drawingTimeOffset != 0) && (mOffsetSampleCount < 15)) {
				mOffsetSum += drawingTimeOffset;
				mOffsetSampleCount += 1;
				if (mOffsetSampleCount == 15) {
					mRectOffsetUnit = mOffsetSum / 15;
					if (mRectOffsetUnit < 60) {
						mRectOffsetUnit = 67;
					}
					mCalibrating = false;
				}
			}
		}

		mHitOffsetPx = 0;
		// After calibration, the next target time is chosen from how far the reported time is from
		// mSongTime, and the slide is spread over mRectDuration ms.
		if ((!mCalibrating) && (mSongBeginTime == -1) && (!mPaused)) {
			// When mSongTime is ahead, the step shrinks by 5 to 25 ms the further ahead it is,
			// letting the reported time catch up. At 240 ms or more ahead, it jumps to the
			// reported time.
			if (mSongTime >= currentMusicTime
					&& (mSongTime - currentMusicTime) < 60) {
				currentMusicTime = mSongTime + (mRectOffsetUnit - 5);
				mRectDuration = mRectOffsetUnit - 5;
			} else if (mSongTime >= currentMusicTime
					&& (mSongTime - currentMusicTime) < 100) {
				currentMusicTime = mSongTime + (mRectOffsetUnit - 10);
				mRectDuration = mRectOffsetUnit - 10;
			} else if (mSongTime >= currentMusicTime
					&& (mSongTime - currentMusicTime) < 150) {
				currentMusicTime = mSongTime + (mRectOffsetUnit - 15);
				mRectDuration = mRectOffsetUnit - 15;
			} else if (mSongTime >= currentMusicTime
					&& (mSongTime - currentMusicTime) < 190) {
				currentMusicTime = mSongTime + (mRectOffsetUnit - 20);
				mRectDuration = mRectOffsetUnit - 20;
			} else if (mSongTime >= currentMusicTime
					&& (mSongTime - currentMusicTime) < 240) {
				currentMusicTime = mSongTime + (mRectOffsetUnit - 25);
				mRectDuration = mRectOffsetUnit - 25;
			} else if (mSongTime >= currentMusicTime
					&& (mSongTime - currentMusicTime) >= 240) {
				mSongTime = currentMusicTime;
			} else if ((currentMusicTime - mSongTime) >= 600) {
				mSongTime = currentMusicTime;
			} else if ((currentMusicTime - (mSongTime + mRectOffsetUnit)) > 230) {
				currentMusicTime = mSongTime + (mRectOffsetUnit + 50);
				mRectDuration = mRectOffsetUnit + 50;
			} else if ((currentMusicTime - (mSongTime + mRectOffsetUnit)) > 160) {
				currentMusicTime = mSongTime + (mRectOffsetUnit + 40);
				mRectDuration = mRectOffsetUnit + 40;
			} else if ((currentMusicTime - (mSongTime + mRectOffsetUnit)) > 130) {
				currentMusicTime = mSongTime + (mRectOffsetUnit + 30);
				mRectDuration = mRectOffsetUnit + 30;
			} else if ((currentMusicTime - (mSongTime + mRectOffsetUnit)) > 110) {
				currentMusicTime = mSongTime + (mRectOffsetUnit + 20);
				mRectDuration = mRectOffsetUnit + 20;
			} else if ((currentMusicTime - (mSongTime + mRectOffsetUnit)) > 90) {
				currentMusicTime = mSongTime + mRectOffsetUnit + 15;
				mRectDuration = mRectOffsetUnit + 15;
			} else if ((currentMusicTime - (mSongTime + mRectOffsetUnit)) > 70) {
				currentMusicTime = mSongTime + mRectOffsetUnit + 10;
				mRectDuration = mRectOffsetUnit + 10;
			} else if ((currentMusicTime - (mSongTime + mRectOffsetUnit)) > 40) {
				currentMusicTime = mSongTime + mRectOffsetUnit + 5;
				mRectDuration = mRectOffsetUnit + 5;
			} else {
				// A small lag advances exactly one interval: 10000 with a report of 10030 becomes
				// 10067.
				currentMusicTime = mSongTime + mRectOffsetUnit;
				mRectDuration = mRectOffsetUnit;
			}
			mHitOffsetPx = mRectDuration * mPixelsPerMs;

		}
		if (mHitOffsetPx < 0) {
			mHitOffsetPx = 0;
		}
		mCurrentMusicTime = currentMusicTime;
		mCurrentPitch = pitch;
		mDrawTimeBase = getDrawingTime();
		// While paused, the window stays at the pause time without sliding.
		if (mPaused) {
			mHitOffsetPx = 0;
			mSongTime = mPauseSongTime;
			setCurrentSongTime(mSongTime);
		} else {
			// The window is placed at the previous mSongTime, and drawPitchArea slides it forward
			// by mRectDuration over that many ms, reaching the new target that mSongTime takes
			// next.
			setCurrentSongTime(mSongTime);
			mSongTime = currentMusicTime;
		}

		removeExpiredHits();
		postInvalidate();
		// Pitch handling is deferred 40 ms via mUpdatePitchRunnable.
		postDelayed(mUpdatePitchRunnable, 40);

	}
	
	/**
	 * Ignored in practice mode. Grades A, B, C and S/SS/SSS set the label colour, and other grades
	 * keep the previous colour. A zero score hides the grade. With animate set, the score effect
	 * plays until its listener clears mShowingScore.
	 */
	public void setScore(int score, String grade, boolean animate) {
		if (mPractice) {
			return;
		}
		mScore = score;
		mScoreText = String.valueOf(score);
		mTag = grade;
		
		if (!TextUtils.isEmpty(grade)) {
			if (grade.equals("A")) {
				mScoreColor = mColorA;
			} else if (grade.equals("B")) {
				mScoreColor = mColorB;
			} else if (grade.equals("C")) {
				mScoreColor = mColorC;
			} else if (grade.equals("S") || grade.equals("SS")
					|| grade.equals("SSS")) {
				mScoreColor = mColorS;
			}
		}
		if (score == 0) {
			mTag = "";
		}

		updateInfoRect();
		
		if (animate) {
			if (mFontMetrics == null) {
				mFontMetrics = mTextPaint.getFontMetrics();
			}
			mScoreEffect.start(mHitX, mBottomMargin);
			postInvalidate();
		} else {
			postInvalidate();
		}
		mShowingScore = animate;
	}
	
	/**
	 * Sizes the label background from the combined text width measured with the paint's current
	 * text size, plus the label height and 3 dp (6 dp with a grade). Its right edge sits
	 * mRightMargin left of the hit line.
	 */
	private void updateInfoRect() {
		float scoreWidth = mTextPaint.measureText(mTag + mScoreText
				+ mScoreUnit);
		scoreWidth += 
				mTextSize
				+ DensityUtils.dpToPx(getContext(),
						TextUtils.isEmpty(mTag) ? 3 : 6);
		mInfoRect.set(mHitX - mRightMargin - scoreWidth,
				mTopMargin,
				mHitX - mRightMargin, mTopMargin + mTextSize);
	}
	
	/**
	 * Setting a begin time holds the view at that time and stops scroll steps and time smoothing
	 * until it is cleared.
	 */
	public void setSongBeginTime(long songBeginTime) {
		mSongBeginTime = songBeginTime;
	}

	public void clearSongBeginTime() {
		mSongBeginTime = -1;
	}
	
	/**
	 * Removes queued MSG_SCROLL steps, which ends the scroll chain since each step only reposts
	 * itself.
	 */
	private void removePendingScroll() {
		if (mHandler != null) {
			if (mHandler.hasMessages(MSG_SCROLL)) {
				mHandler.removeMessages(MSG_SCROLL);
			}
		}
	}
}
