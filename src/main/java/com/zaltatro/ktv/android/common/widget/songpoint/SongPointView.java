/*
 * Draws a karaoke pitch lane: a window of timed pitch blocks scrolling past a vertical play line,
 * an arrow that glides to the singer's current pitch, yellow segments where the singer matched,
 * star bursts on exact hits, and a total-score badge. Callers load blocks with initPitch, then
 * feed time and a pitch match code through setCurrentSongTimeAndPitch. That method smooths the
 * reported time into even steps, places the window with setCurrentSongTime, and 40 ms later judges
 * the pitch in setCurrentMusicPitch. dispatchDraw slides the blocks between steps and redraws
 * every 5 ms while effects run; onLayout must run first because it derives the play-line x, pixels
 * per millisecond and row height.
 */
package com.zaltatro.ktv.android.common.widget.songpoint;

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

import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.widget.songpoint.affect.IAffect;
import com.zaltatro.ktv.android.common.widget.songpoint.affect.StarHitAffect;
import com.zaltatro.ktv.android.common.widget.songpoint.affect.TotalScoreAffect;
import com.zaltatro.ktv.android.common.widget.songpoint.debug.Debug;
import com.zaltatro.ktv.android.record.view.CanvasDrawer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * As a ViewGroup it places its children just left of the play line at the bottom; the renderer
 * interfaces let the star and score effects call back into this view to paint.
 */
public class SongPointView extends ViewGroup implements CanvasDrawer, com.zaltatro.ktv.android.record.view.ScoreAffectRenderer {
	public final String TAG = "SongPointView";

	/**
	 * Row height is the usable height divided by 25, and a pitch maps to row (90 - pitch) / 4 + 2,
	 * so pitch 90 lands in row 2 and pitch 10 in row 22.
	 */
	public final int MUSIC_PITCH_NUM = 25;// 25种音高
	/**
	 * The arrow glide spans this many frames; hasAnimation and drawPitchPoint also test the
	 * literal 7, so the two must stay equal.
	 */
	public final int ARROW_FRAME_COUNT = 7;// 滚动小箭头的帧数

	public final int MUSIC_MAX_PITCH = 90;// 音高最大值
	public final int MUSIC_MIN_PITCH = 10;// 音高最小值

	/**
	 * A message code, not a delay: mHandler and removeMessage use it to identify the queued
	 * frame-delay step.
	 */
	public final int MSG_DELAY_FRAME_TIME = 292;

	/**
	 * init overwrites both lengths by screen density; either pair sums to 3900 ms, so the lane
	 * always spans 3.9 s and only the play line's position moves.
	 */
	public long PLAYED_SHOW_TIME = 1150;// 到播放位线之前需要显示的时间
	public long PLAYING_SHOW_TIME = 2750;// 播放位线之后需要显示的时间

	/**
	 * A hit segment covers at most the last 200 ms of its block, and removeBeforeHitRect keeps
	 * segments this much longer past the left edge.
	 */
	public final int HIT_RECT_TIME = 200;// 击中的音块要显示的时间

	/**
	 * Counts silent pitch reports in a row; one or two repeat the last pitch, the third drops the
	 * arrow.
	 */
	private int mZeroPitchCount = 0;// 连续0音高的个数

	private float dip;// 缩放比例
	private int mBgColor;// 背景颜色
	private int mMidLineColor;// 中间线的颜色
	private int mEdgeLineColor;// 边线的颜色
	private int mRectColor, mRectHitColor;// 音块颜色
	private int mScoreTextColor;// 成绩字体颜色
	private int mTotalBgColor;// 成绩背景颜色
	private int mLevelColor;// 成绩等级颜色
	private int mAColor, mBColor, mCColor, mSColor;// 成绩等级颜色

	private float mMidY;// 音块上下中点
	private float mOldMidY;// 音块动画起始中点
	private float mMidX;// 音块左右中点
	private float mUnitWidth;// 单位矩形宽度
	private int mRectHeight;// 单位矩形高度
	private RectF mTotalBgRect;// 总分背景
	private float mTotalScoreHeight;
	private float mRoundHeight;// 总分圆的高度
	private float mTextPaddingRight;// 总分右边间距
	private float mTotalScorePaddingTop;// 总分的上边距
	private float mPaddingBottom;

	/**
	 * Zero unless mLimitStartTime clamps the window start, in which case it pushes the blocks
	 * right so song time still lines up with the play line.
	 */
	private float mOffsetX;// 画布偏移量
	private IAffect mHitAffect;
	private boolean liveMode;// 直播间里击中的星星用直播样式
	private IAffect mTotalScoreAffect;
	private List<SongPitch> mMusicPitchList;// 乐谱列表
	private List<SongPitch> mHitRectList;// 击中的音块列表
	private long mStartTime;// 需要显示的开始时间
	private long mEndTime;// 需要显示的结束时间
	private long mCurrentSongTime;// 当前播放时间
	private long mDrawingSongTime;// 正在绘制的播放时间
	private long mPauseSongTime;// 暂停时歌曲的时间

	/**
	 * Drawing time at which the current slide began; 0 means no step has happened, so drawAllRect
	 * applies no slide.
	 */
	private long mRectDrawingTime = 0;
	/**
	 * Length in ms of the current slide, used to turn elapsed drawing time into a 0..1 fraction.
	 */
	private long mRectAnimationTotalTime = 70;
	/**
	 * -1 and Integer.MAX_VALUE leave the window unbounded until setPartStartTimeAndPartEndTime
	 * narrows it.
	 */
	private long mLimitStartTime;// 这个时间内画兼容分段练歌的开始时间
	private long mLimitEndTime;// 这个时间内画兼容分段练歌的结束时间
	private long mLyricDataBeginTime;// 歌词开始时间
	private long mLyricDataEndTime;// 歌词结束时间
	/**
	 * -1 means unset; while the song time is at or before it, the window stays frozen at this time
	 * and no hits count.
	 */
	private long mSongBeginTime;// 歌曲开始时间

	private int mStartIndex;// 开始显示的音块索引
	private int mEndIndex;// 结束显示的音块索引
	private int mCurrentMusicIndex;// 当前音块的索引
	private int mPreMusicIndex;// 上次保存的当前播放音块的索引

	private int mCurrentMusicPitch;// 当前播放的原始pitch
	/**
	 * Holds the last non-zero computed pitch so short silences do not make the arrow jump.
	 */
	private int mOldRealMusicPitch;// 当前播放的计算pitch

	private Bitmap mArrowBitmap;// 音高动画的bitmap
	private Bitmap mStarBitmap1, mStarBitmap2, mStarBitmap3;// 曲库的星星

	/**
	 * Runs from 0 to 7; below 7 the arrow is still gliding and the view keeps redrawing.
	 */
	private int mArrowFrameIndex;// 音高动画的帧数
	private String mTotalScoreString;// 成绩数字字符串
	/**
	 * Starts true, so blocks, score and stars stay hidden until showRect.
	 */
	private boolean mRectHiding;// 隐藏音条
	private boolean mIsPause;
	private boolean mHasTotalScoreAniamtion;
	private int mTotalScore;
	private float mScaleImageHeight;

	private Random mRandom;
	private boolean mIsPractice = false;

	private Paint mCommonPaint;// 用于绘制音块，音高点的画笔
	private Paint mTextPaint;// 用于绘制成绩和分的画笔
	private Paint mBitmapPaint;// 用于绘制星星和音高条
	/**
	 * False while the song has not passed mSongBeginTime; isHit rejects hits then.
	 */
	private boolean mNotBeforeBeginTime;// 播放时间是不是在到起唱点之前

	private Paint.FontMetrics mTextFontMetrics;
	private boolean mNeedBg = true;
	private String mTotalFen;// 成绩的分字
	private String mTotalScoreLevel;// 成绩的等级

	private boolean mDrawScore = true;// 是否画总分

	private int mShowMode = 0;//0 居中，1贴上

	public SongPointView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SongPointView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SongPointView(Context context) {
		super(context);
		init();
	}

	/**
	 * Sets paints, default colours, layout sizes and effects; the arrow bitmap is decoded before
	 * the text padding and bottom padding read its size.
	 */
	private void init() {
		dip = getResources().getDisplayMetrics().density;
		mCommonPaint = new Paint();
		mCommonPaint.setStyle(Paint.Style.FILL);
		mCommonPaint.setAntiAlias(true);

		mBitmapPaint = new Paint();
		mBitmapPaint.setStyle(Paint.Style.FILL);
		mBitmapPaint.setAntiAlias(true);

		mTextPaint = new Paint();
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextSize(NetworkUtils2.b(getContext(), 11.0f));
		mTextPaint.setAntiAlias(true);

		mMusicPitchList = new ArrayList<SongPitch>();
		mHitRectList = new ArrayList<SongPitch>();
		mRandom = new Random();

		// Defaults that make the section limits and lyric range cover every block.
		mLimitStartTime = -1;
		mLimitEndTime = Integer.MAX_VALUE;
		mLyricDataBeginTime = 0;
		mLyricDataEndTime = Integer.MAX_VALUE;
		mSongBeginTime = -1;
		mStartIndex = 0;
		mEndIndex = 0;
		// -1 means no block is under the current time.
		mCurrentMusicIndex = -1;
		mPreMusicIndex = -1;

		mTotalScoreString = "0";
		mRectHiding = true;
		mIsPause = false;
		mHasTotalScoreAniamtion = false;
		mNotBeforeBeginTime = true;

		mRectHitColor = Color.parseColor("#ffe032");
		mRectColor = Color.parseColor("#abb0c4");
		mBgColor = Color.parseColor("#19000000");
		mBgColor = Color.parseColor("#19000000");
		mMidLineColor = Color.parseColor("#4Dffffff");
		mEdgeLineColor = Color.parseColor("#29ffffff");
		mScoreTextColor = Color.parseColor("#99ffffff");
		mTotalBgColor = Color.parseColor("#14ffffff");

		mAColor = Color.parseColor("#f59c1c");
		mBColor = Color.parseColor("#89c325");
		mCColor = Color.parseColor("#23ccc2");
		mSColor = Color.parseColor("#ff6f48");

		mTotalBgRect = new RectF();
		mTotalFen = "分";
		mTotalScoreLevel = "";

		mTotalScorePaddingTop = NetworkUtils2.b(getContext(), 5.0f);
		// Metrics are taken at the 11-unit size; drawScoreText reuses them for the smaller unit
		// text as well.
		mTextFontMetrics = mTextPaint.getFontMetrics();
		mArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a66);
		mRoundHeight = NetworkUtils2.b(getContext(), 16.0f);
		// A band this tall at the top holds the score badge, and every pitch row starts below it.
		mTotalScoreHeight = mTotalScorePaddingTop + mRoundHeight;
		// Score text ends the arrow's width plus 2 units left of the play line so it never
		// overlaps the arrow.
		mTextPaddingRight = NetworkUtils2.b(getContext(), 2.0f) + mArrowBitmap.getWidth();

		mHitAffect = new StarHitAffect();
		mTotalScoreAffect = new TotalScoreAffect();
		// When the score animation ends, the flag is cleared so dispatchDraw goes back to the
		// static score.
		mTotalScoreAffect.addAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mHasTotalScoreAniamtion = false;
			}
		});

		// At 1000 px width, 1300/3900 puts the play line near x 333 and 1150/3900 near x 295.
		if (dip < 2) {//播放线
			PLAYED_SHOW_TIME = 1300;
			PLAYING_SHOW_TIME = 2600;
		} else {
			PLAYED_SHOW_TIME = 1150;
			PLAYING_SHOW_TIME = 2750;
		}

		mStarBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.a67);
		mStarBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.a68);
		mStarBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.a69);

		// Half the arrow's height is reserved at the bottom so the arrow, centred on its lowest
		// resting y, stays inside the view.
		mPaddingBottom = mArrowBitmap.getHeight() / 2.0f;
	}

	/** The drawing pace the pitch blocks are given: frames per second and frames per pitch step. */
	private int mFramesPerSecond;
	private int mFramesPerStep;

	public void setFrameInfo(int framesPerSecond, int framesPerStep) {
		mFramesPerSecond = framesPerSecond;
		mFramesPerStep = framesPerStep;
	}

	/**
	 * Resets the cached window indices so findIndexByTime does not test indices from the old list;
	 * blocks must be sorted by start time, as the index searches assume.
	 */
	public void initPitch(List<SongPitch> pitches) {
		mEndIndex = 0;
		mStartIndex = 0;
		mMusicPitchList.clear();
		mMusicPitchList.addAll(pitches);
	}

	/**
	 * Takes a match code, not a pitch: it finds the block under mCurrentSongTime, turns the code
	 * into a display pitch, records a hit segment, moves the arrow target and may fire stars.
	 */
	public void setCurrentMusicPitch(int pitch) {
		// The result becomes the cache that foundInPreMusicIndex checks first on the next call.
		mCurrentMusicIndex = getCurrentMusicIndex();
		mPreMusicIndex = mCurrentMusicIndex;
		int offsetPitch = -1;
		if (mCurrentMusicIndex >= 0) {
			offsetPitch = getOffsetPitch(pitch);
			if (offsetPitch == -1) {
				pitch = 0;
			} else {
				SongPitch songPitch = mMusicPitchList.get(mCurrentMusicIndex);
				// Each offset step is 4 pitch units, one row: a block at 50 with code 5 gives 58,
				// row 10 instead of 12, and code 1 gives 42, row 14.
				pitch = songPitch.getPitch() + offsetPitch * 4;

				if (isHit(offsetPitch)) {
					// Block at 1000 lasting 500 with song time 1300 gives max(1000, 1100) = 1100
					// to min(1500, 1300) = 1300, a 200 ms segment; repeated hits add overlapping
					// segments.
					int startTime = (int) Math.max(songPitch.getStartTime(), mCurrentSongTime - HIT_RECT_TIME);
					int endTime = (int) Math
							.min(songPitch.getStartTime() + songPitch.getDuration(), mCurrentSongTime);
					SongPitch rect = new SongPitch(endTime - startTime, songPitch.getPitch(), startTime);
					mHitRectList.add(rect);
				}
			}
		}

		//计算中心点
		if (pitch == 0) {//避免跳动过大
			mZeroPitchCount++;
		}

		if (pitch != 0) {//0音高去掉
			mZeroPitchCount = 0;
			mOldRealMusicPitch = pitch;
		}

		// Trace of three silent calls: counts 1 and 2 keep the old pitch, the third resets the
		// count and the held pitch to 0, so later silence stays at the bottom.
		if (mZeroPitchCount == 3) {//连续0音高超过3，去掉
			pitch = 0;
			mZeroPitchCount = 0;
			mOldRealMusicPitch = 0;
		}

		if (mZeroPitchCount != 0 && mZeroPitchCount < 3) {//连续0音高不满3，按照之前的音高走
			pitch = mOldRealMusicPitch;
		}

		// The glide starts from the previous target, not the arrow's animated position, and
		// resetting the frame restarts it.
		mOldMidY = mMidY;
		mArrowFrameIndex = 0;
		if (pitch >= 2) {
			// Pitch 50 gives row 12, so the arrow centre sits at 12.5 rows plus the score band.
			int pitchIndex = (MUSIC_MAX_PITCH - pitch) / 4 + 2;
			mMidY = pitchIndex * mRectHeight + mRectHeight / 2 + mTotalScoreHeight;
		} else {
			// Pitch below 2 rests the arrow at the bottom padding line.
			mMidY = getHeight() - mPaddingBottom;
		}
		// Only an exact match (codes 2 to 4) under all isHit conditions fires a burst.
		if (isHit(offsetPitch)) {
			doExactlyHit();
		}
	}

	/**
	 * A hit needs an exact match, the song past its begin time, the current block inside the drawn
	 * index range, the drawing time inside the lyric range, and no pause.
	 */
	private boolean isHit(int offsetPitch) {
		return offsetPitch == 0 && mNotBeforeBeginTime && mStartIndex <= mCurrentMusicIndex
				&& mCurrentMusicIndex <= mEndIndex && mDrawingSongTime <= mLyricDataEndTime
				&& mDrawingSongTime >= mLyricDataBeginTime && !mIsPause;
	}

	/**
	 * Drops segments that ended 200 ms or more before the left edge, or that start at or after the
	 * current time, as after seeking back.
	 */
	private void removeBeforeHitRect() {
		long endTime = mDrawingSongTime - PLAYED_SHOW_TIME - HIT_RECT_TIME;
		// Walks backwards so removing an element does not skip the next one.
		for (int i = mHitRectList.size() - 1; i >= 0; i--) {
			int startTime = mHitRectList.get(i).getStartTime();
			if (mHitRectList.get(i).getDuration() + startTime <= endTime
					|| mHitRectList.get(i).getStartTime() >= mCurrentSongTime) {
				mHitRectList.remove(i);
			}
		}
	}

	public void setLiveMode(boolean liveMode) {
		this.liveMode = liveMode;
	}

	/**
	 * Adds 1 to 3 stars at random, at the arrow's x and target y.
	 */
	private void doExactlyHit() {
		int count = mRandom.nextInt(3) + 1;
		for (int i = 0; i < count; i++) {
			mHitAffect.addAnimation(mMidX - mArrowBitmap.getWidth(), mMidY, liveMode);
		}
	}

	/**
	 * 把音高匹配的编码转换为音高偏移，-1 表示不匹配
	 */
	private int getOffsetPitch(int pitch) {
		// Codes 2, 3 and 4 are exact, 5 is two steps above the block and 1 two steps below; offset
		// 0 is what counts as a hit.
		switch (pitch) {
		case 2:
			return 0;
		case 3:
			return 0;
		case 4:
			return 0;
		case 5:
			return +2;
		case 1:
			return -2;

		default:
			return -1;
		}
	}

	/**
	 * Sets the drawing time, the visible time range, the block indices inside it and the x shift;
	 * before the begin time the drawing time is held at the begin time.
	 */
	public void setCurrentSongTime(long songTime) {
		if (mSongBeginTime != -1 && mSongBeginTime >= songTime) {
			mNotBeforeBeginTime = false;
			mDrawingSongTime = mSongBeginTime;
		} else {
			mNotBeforeBeginTime = true;
			mDrawingSongTime = songTime;
		}
		mStartTime = Math.max(mDrawingSongTime - PLAYED_SHOW_TIME, mLimitStartTime);
		mEndTime = Math.min(mDrawingSongTime + PLAYING_SHOW_TIME, mLimitEndTime);

		mStartIndex = findIndexByTime(mStartTime);
		mEndIndex = findIndexByTime(mEndTime);

		// Extends the index range by one block past the one starting at or before the window end,
		// unless that is already the last block.
		if (mEndIndex < mMusicPitchList.size() - 1) {
			mEndIndex++;
		}
		// Drawing time 1000 with limit start 500: window start is max(-150, 500) = 500, shift 650
		// ms of pixels, so time 1000 lands at 1150 ms of pixels, the play line.
		mOffsetX = ((mStartTime - mDrawingSongTime) + PLAYED_SHOW_TIME) * mUnitWidth;
	}

	public void setLyricBeginAndEndTime(long beginTime, long endTime) {
		mLyricDataBeginTime = beginTime;
		mLyricDataEndTime = endTime;
	}

	/**
	 * Draw order: background or mid line, blocks and hit segments, score, stars, arrow, then
	 * children on top.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (mNeedBg) {
			drawBg(canvas); // 画背景
		} else {
			drawMidLine(canvas);
		}

		if (!mRectHiding) {
			drawAllRect(canvas); // 画音条
			if (!mIsPractice) {
				if (mDrawScore) {
					if (!mHasTotalScoreAniamtion) {
						drawScoreText(canvas); // 画成绩
						drawTotalTextBg(canvas); // 画成绩背景
					} else {
						mTotalScoreAffect.playAnimation(canvas, getDrawingTime(), this);
					}
				}

			}

			drawAffectAnimation(canvas); // 画碰撞动画
		}

		drawPitchPoint(canvas); // 画引导动画

		// Keeps redrawing about every 5 ms while stars, the score effect or the arrow glide are
		// running.
		if (hasAnimation()) {
			postInvalidateDelayed(5);
		}

		super.dispatchDraw(canvas);
	}

	/**
	 * 画中间线
	 * @param canvas
	 */
	private void drawMidLine(Canvas canvas) {
		mCommonPaint.setColor(mMidLineColor);
		mCommonPaint.setStrokeWidth(1);
		if (mShowMode == 0) {
			canvas.drawLine(mMidX, 0, mMidX, getHeight() - 1 * dip, mCommonPaint);
		} else {
			canvas.drawLine(mMidX, 1 * dip, mMidX, getHeight(), mCommonPaint);
		}
	}

	/**
	 * An arrow frame other than 7 means the glide has not reached its target.
	 */
	private boolean hasAnimation() {
		return mHitAffect.hasCurrentAnimation() || mTotalScoreAffect.hasCurrentAnimation() || mArrowFrameIndex != 7;
	}

	public void setShowMode(int showMode) {
		this.mShowMode = showMode;
	}

	/**
	 * Lays text right to left from the badge's right edge: unit text at 9 units, score at 11
	 * units, then the level in its colour, each 3 units apart.
	 */
	private void drawScoreText(Canvas canvas) {
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		if (mTextFontMetrics == null) {
			mTextFontMetrics = mTextPaint.getFontMetrics();
		}

		// The spare height between the badge and the text is split evenly above and below, which
		// centres the baseline in the badge.
		float offscore = mRoundHeight - (mTextFontMetrics.bottom - mTextFontMetrics.top);
		float rightGapWidth = mTextPaddingRight + mRoundHeight / 2.0f;

		mTextPaint.setColor(mScoreTextColor);
		mTextPaint.setTextSize(NetworkUtils2.b(getContext(), 9.0f));
		canvas.drawText(mTotalFen, mMidX - rightGapWidth, mTotalScoreHeight - mTextFontMetrics.bottom - offscore / 2.0f,
				mTextPaint);

		rightGapWidth += mTextPaint.measureText(mTotalFen) + NetworkUtils2.b(getContext(), 3.0f);

		// Restores the 11-unit size that setTotalBgRect measures with.
		mTextPaint.setTextSize(NetworkUtils2.b(getContext(), 11.0f));
		canvas.drawText(mTotalScoreString, mMidX - rightGapWidth, mTotalScoreHeight - mTextFontMetrics.bottom - offscore
				/ 2.0f, mTextPaint);

		if (!TextUtils.isEmpty(mTotalScoreLevel)) {
			rightGapWidth += mTextPaint.measureText(mTotalScoreString) + NetworkUtils2.b(getContext(), 3.0f);
			mTextPaint.setColor(mLevelColor);
			canvas.drawText(mTotalScoreLevel, mMidX - rightGapWidth, mTotalScoreHeight - mTextFontMetrics.bottom - offscore
					/ 2.0f, mTextPaint);
		}
	}

	private void drawTotalTextBg(Canvas canvas) {
		mCommonPaint.setColor(mTotalBgColor);
		canvas.drawRoundRect(mTotalBgRect, mRoundHeight / 2.0f, mRoundHeight / 2.0f, mCommonPaint);
	}

	/**
	 * Slides the blocks left by a share of mRectAnimationOffset that matches the time since the
	 * step began; with a 67 ms step, 33 ms in gives about 0.49 of it.
	 */
	private void drawAllRect(Canvas canvas) {
		float interpolation = (getDrawingTime() - mRectDrawingTime) * 1.0f / mRectAnimationTotalTime;
		if (interpolation < 0) {
			interpolation = 0;
		} else if (interpolation > 1) {
			interpolation = 1;
		}

		float offsetRect = 0;
		if (mRectDrawingTime != 0) {
			offsetRect = interpolation * mRectAnimationOffset;
		}

		// Before the song begin time the window is frozen, so nothing slides.
		if (mSongBeginTime != -1 && mSongBeginTime >= mCurrentSongTime) {
			offsetRect = 0;
		}

		// Save and restore keep the shifts from reaching the score, stars and arrow drawn later.
		canvas.save();
		canvas.translate(mOffsetX, 0);
		canvas.translate(-offsetRect, 0);
		drawRect(canvas);
		drawHitRect(canvas);
		canvas.restore();
	}

	private void drawAffectAnimation(Canvas canvas) {
		mHitAffect.playAnimation(canvas, getDrawingTime(), this);
	}

	/** The effects draw their stars as this view's shapes. */
	@Override
	public void drawStar(Canvas canvas, float x, float y, float alpha, int index) {
		drawShape(canvas, x, y, alpha, index);
	}

	/** The total-score effect draws this view's background. */
	@Override
	public void drawTotalScore(Canvas canvas) {
		drawBackground(canvas);
	}

	/**
	 * Alpha follows the effect's fraction, so 0.5 gives 127; ids 1 to 3 pick a star bitmap,
	 * centred on x and shifted left by the arrow width, and any other id draws nothing.
	 */
	@Override
	public void drawShape(Canvas canvas, float x, float y, float interpolation, int id) {
		int bitmapAlpha = (int) (255 * interpolation);
		mBitmapPaint.setAlpha(bitmapAlpha);
		if (id == 1) {
			canvas.drawBitmap(mStarBitmap1, x - mStarBitmap1.getWidth() / 2 - mArrowBitmap.getWidth(), y
					- mStarBitmap1.getHeight() / 2, mBitmapPaint);
		} else if (id == 2) {
			canvas.drawBitmap(mStarBitmap2, x - mStarBitmap2.getWidth() / 2 - mArrowBitmap.getWidth(), y
					- mStarBitmap2.getHeight() / 2, mBitmapPaint);
		} else if (id == 3) {
			canvas.drawBitmap(mStarBitmap3, x - mStarBitmap3.getWidth() / 2 - mArrowBitmap.getWidth(), y
					- mStarBitmap3.getHeight() / 2, mBitmapPaint);
		}
	}

	@Override
	public void drawBackground(Canvas canvas) {
		drawScoreText(canvas);
		drawTotalTextBg(canvas);
	}

	/**
	 * Frame 1 from y 100 to 30 gives 100 - 70/7 = 90 and frame 7 gives 30, after which the arrow
	 * stays at the target.
	 */
	private void drawPitchPoint(Canvas canvas) {
		float offsetY = 0;
		mCommonPaint.setAlpha(255);
		if (mArrowFrameIndex == 7) {
			mArrowFrameIndex = ARROW_FRAME_COUNT;
			offsetY = mMidY;
		} else {
			mArrowFrameIndex++;
			offsetY = mOldMidY - mArrowFrameIndex * (mOldMidY - mMidY) / ARROW_FRAME_COUNT;
		}
		canvas.drawBitmap(mArrowBitmap, mMidX - mArrowBitmap.getWidth(), offsetY - mArrowBitmap.getHeight() / 2,
				mCommonPaint);
	}

	/**
	 * 画音块
	 * @param canvas
	 */
	private void drawRect(Canvas canvas) {
		mCommonPaint.setColor(mRectColor);
		float perPitchWidth = 0;
		int preDrawPitch = -1;
		for (int i = mStartIndex; i <= mEndIndex && i < mMusicPitchList.size(); i++) {//只画显示区域的音块
			SongPitch songPitch = mMusicPitchList.get(i);
			if (songPitch.getStartTime() + songPitch.getDuration() < mLyricDataBeginTime//音块在歌词开始之前，不画
					|| songPitch.getStartTime() > mLyricDataEndTime//音块在歌词结束之后，不画
					|| songPitch.getStartTime() + songPitch.getDuration() < mLimitStartTime//音块在 练歌开始时间 之前，不画
					|| songPitch.getStartTime() > mLimitEndTime) {//音块在 练歌结束时间 之后，不画
				continue;
			}

			float startX = (songPitch.getStartTime() - mStartTime) * mUnitWidth;
			float endX = startX + songPitch.getDuration() * mUnitWidth;
			// A gap or overlap of up to one dip between same-pitch neighbours becomes exactly one
			// dip, so an end at 100.0 and a start at 100.4 at dip 2 move the start to 102.0.
			if (Math.abs(startX - perPitchWidth) != 0//矩形间有空隙
					&& Math.abs(startX - perPitchWidth) <= 1 * dip//并且空隙小于1*dip，
					&& preDrawPitch == songPitch.getPitch()) {
				startX = perPitchWidth + dip;
			}
			preDrawPitch = songPitch.getPitch();
			perPitchWidth = endX;
			int pitchIndex = (MUSIC_MAX_PITCH - songPitch.getPitch()) / 4 + 2;
			float startY = pitchIndex * mRectHeight + mTotalScoreHeight;
			float endY = startY + mRectHeight;
			canvas.drawRect(startX, startY, endX, endY, mCommonPaint);
		}
	}

	/**
	 * 画音块动画
	 * @param canvas
	 */
	private void drawHitRect(Canvas canvas) {
		mCommonPaint.setColor(mRectHitColor);
		for (int i = 0; i < mHitRectList.size(); i++) {
			SongPitch songPitch = mHitRectList.get(i);
			float startX = (songPitch.getStartTime() - mStartTime) * mUnitWidth;
			float endX = startX + songPitch.getDuration() * mUnitWidth;
			int pitchIndex = (MUSIC_MAX_PITCH - songPitch.getPitch()) / 4 + 2;
			float startY = pitchIndex * mRectHeight + mTotalScoreHeight;
			float endY = startY + mRectHeight;
			canvas.drawRect(startX, startY, endX, endY, mCommonPaint);
		}
	}

	/**
	 * Returns i with start(i) <= time < start(i+1): the last index at or after the last start, 0
	 * on an empty list or before the first start, and it tries the cached start and end indices
	 * before a linear scan.
	 */
	private int findIndexByTime(long time) {
		int musicSize = mMusicPitchList.size();
		if (musicSize > 0) {
			if (time >= mMusicPitchList.get(musicSize - 1).getStartTime()) {
				return musicSize - 1;
			} else if (time >= mMusicPitchList.get(0).getStartTime()) {
				int defaultIndex = 0;
				boolean hasFoundIndex = false;
				// The index must be below size - 1 because isTimeInMusicPitch reads the next
				// block.
				if (mStartIndex >= 0 && mStartIndex < musicSize - 1 && isTimeInMusicPitch(mStartIndex, time)) {
					defaultIndex = mStartIndex;
					hasFoundIndex = true;
				}

				if (mEndIndex >= 0 && mEndIndex < musicSize - 1 && isTimeInMusicPitch(mEndIndex, time)) {
					defaultIndex = mEndIndex;
					hasFoundIndex = true;
				}

				if (!hasFoundIndex) {
					for (int i = 0; i < musicSize - 1; i++) {
						if (mMusicPitchList.get(i).getStartTime() <= time && time < mMusicPitchList.get(i + 1).getStartTime()) {
							return i;
						}
					}
				}
				return defaultIndex;
			}
		}
		return 0;
	}

	private boolean isTimeInMusicPitch(int index, long time) {
		return mMusicPitchList.get(index).getStartTime() <= time
				&& time < mMusicPitchList.get(index + 1).getStartTime();
	}

	/**
	 * Uses mCurrentSongTime, not the drawing time; since blocks are sorted, reaching a block that
	 * starts later means the time falls in a gap, giving -1.
	 */
	private int getCurrentMusicIndex() {
		int musicSize = mMusicPitchList.size();
		if (musicSize > 0) {
			if (foundInPreMusicIndex()) {
				return mPreMusicIndex;
			}
			for (int i = 0; i < musicSize; i++) {
				SongPitch musicPitch = mMusicPitchList.get(i);
				if (musicPitch.getStartTime() <= mCurrentSongTime
						&& mCurrentSongTime < musicPitch.getStartTime() + musicPitch.getDuration()) {
					return i;
				} else if (mCurrentSongTime < musicPitch.getStartTime()) {
					return -1;
				}
			}
		}
		return -1;
	}

	private boolean foundInPreMusicIndex() {
		if (mPreMusicIndex < 0) {
			return false;
		} else if (mPreMusicIndex >= mMusicPitchList.size()) {
			return false;
		} else {
			SongPitch songPitch = mMusicPitchList.get(mPreMusicIndex);
			return songPitch.getStartTime() <= mCurrentSongTime
					&& mCurrentSongTime < songPitch.getStartTime() + songPitch.getDuration();
		}
	}

	/**
	 * Fills the tint, then the play line and a 1-dip edge line at the bottom in mode 0 or at the
	 * top in mode 1.
	 */
	private void drawBg(Canvas canvas) {
		canvas.drawColor(mBgColor);
		mCommonPaint.setColor(mMidLineColor);
		mCommonPaint.setStrokeWidth(1);
		if (mShowMode == 0) {
			canvas.drawLine(mMidX, 0, mMidX, getHeight() - 1 * dip, mCommonPaint);
		} else {
			canvas.drawLine(mMidX, 1 * dip, mMidX, getHeight(), mCommonPaint);
		}

		mCommonPaint.setColor(mEdgeLineColor);
		mCommonPaint.setStrokeWidth(1 * dip);

		if (mShowMode == 0) {
			canvas.drawLine(0, getHeight() - 1 * dip, getWidth(), getHeight(), mCommonPaint);
		} else {
			canvas.drawLine(0, 0, getWidth(), 1 * dip, mCommonPaint);
		}
	}

	/**
	 * Integer division: 200 px height with a 21 px band and 10 px bottom padding gives 169 / 25 =
	 * 6 px rows.
	 */
	private void initInfoBeforeDraw() {
		mRectHeight = (int) (getHeight() - mTotalScoreHeight - mPaddingBottom) / MUSIC_PITCH_NUM;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {
			height = width / 5;
		}

		int shortHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		setMeasuredDimension(width, shortHeightSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			// Children may use at most the part left of the play line and the height below the top
			// padding.
			int childWidthSpec = (int) (width * PLAYED_SHOW_TIME / (PLAYING_SHOW_TIME + PLAYED_SHOW_TIME));
			childView.measure(MeasureSpec.makeMeasureSpec(childWidthSpec, MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec((int) (height - mTotalScorePaddingTop), MeasureSpec.AT_MOST));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		initInfoBeforeDraw();
		mMidX = (getWidth() * 1.0f * PLAYED_SHOW_TIME) / (PLAYING_SHOW_TIME + PLAYED_SHOW_TIME);
		mUnitWidth = (getWidth() * 1.0f) / (PLAYING_SHOW_TIME + PLAYED_SHOW_TIME);
		// The arrow starts centred on row 24, near the bottom.
		mMidY = 24 * mRectHeight + mRectHeight / 2 + mTotalScoreHeight;

		mHitAffect.initAnimation(mMidX, getHeight());
		mTotalScoreAffect.initAnimation(mMidX, getHeight());

		for (int i = 0; i < getChildCount(); i++) {
			View childView = getChildAt(i);
			// With several children, the last one's height is the one kept.
			mScaleImageHeight = childView.getMeasuredHeight();
			childView.layout((int) (mMidX - mTextPaddingRight - childView.getMeasuredWidth()), getHeight()
					- childView.getMeasuredHeight(), (int) (mMidX - mTextPaddingRight), getHeight());
		}

		setTotalBgRect();
	}

	public void play() {
		invalidate();
	}

	public float getMidLineX() {
		return mMidX;
	}

	/**
	 * Bounds the window and hides blocks outside this section; the values apply on the next
	 * setCurrentSongTime.
	 */
	public void setPartStartTimeAndPartEndTime(long startTime, long endTime) {
		mLimitStartTime = startTime;
		mLimitEndTime = endTime;
	}

	public void resume() {
		mIsPause = false;
	}

	public void hideAllRect() {
		mRectHiding = true;
	}

	public void showRect() {
		mRectHiding = false;
	}

	/**
	 * Estimates the shown position as the last step plus time since it began, so the pause freezes
	 * where the slide had got to.
	 */
	public void pause() {
		mPauseSongTime = mOldSongTime + getDrawingTime() - mRectDrawingTime;
		if (Debug.isDebug)
			Debug.d(TAG, "pause mPauseSongTime:" + mPauseSongTime);
		mIsPause = true;
	}

	/**
	 * Cancels the queued frame step and drops the runnable so a stray message cannot advance time.
	 */
	public void destroy() {
		removeMessage();
		frameDelayRunnable = null;
	}

	public float getScaleImageHeight() {
		return mScaleImageHeight;
	}

	public boolean isPlaying() {
		return !mIsPause;
	}

	public void setPractice(boolean isPractice) {
		mIsPractice = isPractice;
	}

	public void setRectHitColor(int color) {
		mRectHitColor = color;
	}

	private long mOldSongTime;
	private int mRectOffsetCount;
	/**
	 * Step length in ms between updates, recalibrated after 15 measured intervals.
	 */
	private int mRectOffsetUnit = 67;
	private float mRectAnimationOffset = 0;
	/**
	 * True until calibration finishes; until then no smoothing is done and the window jumps
	 * straight to each time.
	 */
	private boolean isLowMachine = true;

	private int mTotalRectOffset;

	/**
	 * Smooths raw reported times into steps about one update apart: the window is placed at the
	 * previous shown time and slid to the new one, and pitch is judged 40 ms later.
	 */
	public void setCurrentSongTimeAndPitch(long currentSongTime, int pitch) {
		currentSongTime += 20;
		// Any call cancels the queued frame step, even one that repeats the same time and pitch.
		boolean needUpdate = !(mCurrentSongTime == currentSongTime && mCurrentMusicPitch == pitch);
		removeMessage();

		if (needUpdate) {
			int drawingOffsetTime = 0;
			if (mRectDrawingTime != 0) {
				drawingOffsetTime = (int) (getDrawingTime() - mRectDrawingTime);
			}
			if (Debug.isDebug)
				Debug.d(TAG, "setCurrentSongTimeAndPitch currentSongTime:" + currentSongTime + " pitch:" + pitch
						+ " mOldSongTime:" + mOldSongTime + " drawingTimeOffset:" + drawingOffsetTime
						+ " mRectOffsetUnit:" + mRectOffsetUnit);

			// Only intervals strictly between 40 and 100 ms count; after 15 the average becomes
			// the step, 15 at 80 ms giving 80 and an average under 60 falling back to 67.
			if (drawingOffsetTime > 40 && drawingOffsetTime < 100 && drawingOffsetTime != 0 && mRectOffsetCount < 15) {
				mTotalRectOffset += drawingOffsetTime;
				mRectOffsetCount++;
				if (mRectOffsetCount == 15) {
					mRectOffsetUnit = mTotalRectOffset / 15;
					if (mRectOffsetUnit < 60) {
						mRectOffsetUnit = 67;
					}
					isLowMachine = false;
				}
			}

			mRectAnimationOffset = 0;
			// Smoothing runs only after calibration, with no begin time set and no pause.
			if (!isLowMachine && mSongBeginTime == -1 && !mIsPause) {
				// When the shown time is ahead of the report, it still moves on but by less, 5 to
				// 25 ms short of a step: with step 67, shown 1000 and reported 950, it moves to
				// 1062.
				if (mOldSongTime >= currentSongTime && mOldSongTime - currentSongTime < 60) {
					currentSongTime = mOldSongTime + (mRectOffsetUnit - 5);
					mRectAnimationTotalTime = mRectOffsetUnit - 5;
				} else if (mOldSongTime >= currentSongTime && mOldSongTime - currentSongTime < 100) {
					currentSongTime = mOldSongTime + (mRectOffsetUnit - 10);
					mRectAnimationTotalTime = mRectOffsetUnit - 10;
				} else if (mOldSongTime >= currentSongTime && mOldSongTime - currentSongTime < 150) {
					currentSongTime = mOldSongTime + (mRectOffsetUnit - 15);
					mRectAnimationTotalTime = mRectOffsetUnit - 15;
				} else if (mOldSongTime >= currentSongTime && mOldSongTime - currentSongTime < 190) {
					currentSongTime = mOldSongTime + (mRectOffsetUnit - 20);
					mRectAnimationTotalTime = mRectOffsetUnit - 20;
				} else if (mOldSongTime >= currentSongTime && mOldSongTime - currentSongTime < 240) {
					currentSongTime = mOldSongTime + (mRectOffsetUnit - 25);
					mRectAnimationTotalTime = mRectOffsetUnit - 25;
				} else if (mOldSongTime >= currentSongTime && mOldSongTime - currentSongTime >= 240) {
					mOldSongTime = currentSongTime;
				} else if (currentSongTime - mOldSongTime >= 600) {//差距过大，直接显示
					mOldSongTime = currentSongTime;
				} else if (currentSongTime - (mOldSongTime + mRectOffsetUnit) > 230) {
					currentSongTime = mOldSongTime + (mRectOffsetUnit + 50);
					mRectAnimationTotalTime = mRectOffsetUnit + 50;
				} else if (currentSongTime - (mOldSongTime + mRectOffsetUnit) > 160) {
					currentSongTime = mOldSongTime + (mRectOffsetUnit + 40);
					mRectAnimationTotalTime = mRectOffsetUnit + 40;
				} else if (currentSongTime - (mOldSongTime + mRectOffsetUnit) > 130) {
					currentSongTime = mOldSongTime + (mRectOffsetUnit + 30);
					mRectAnimationTotalTime = mRectOffsetUnit + 30;
				} else if (currentSongTime - (mOldSongTime + mRectOffsetUnit) > 110) {
					currentSongTime = mOldSongTime + (mRectOffsetUnit + 20);
					mRectAnimationTotalTime = mRectOffsetUnit + 20;
				} else if (currentSongTime - (mOldSongTime + mRectOffsetUnit) > 90) {
					currentSongTime = mOldSongTime + mRectOffsetUnit + 15;
					mRectAnimationTotalTime = mRectOffsetUnit + 15;
				} else if (currentSongTime - (mOldSongTime + mRectOffsetUnit) > 70) {
					currentSongTime = mOldSongTime + mRectOffsetUnit + 10;
					mRectAnimationTotalTime = mRectOffsetUnit + 10;
				} else if (currentSongTime - (mOldSongTime + mRectOffsetUnit) > 40) {
					currentSongTime = mOldSongTime + mRectOffsetUnit + 5;
					mRectAnimationTotalTime = mRectOffsetUnit + 5;
				} else {
					currentSongTime = mOldSongTime + mRectOffsetUnit;
					mRectAnimationTotalTime = mRectOffsetUnit;
				}
				mRectAnimationOffset = mRectAnimationTotalTime * mUnitWidth;
			}
			if (mRectAnimationOffset < 0) {
				mRectAnimationOffset = 0;
			}
			mCurrentSongTime = currentSongTime;
			mCurrentMusicPitch = pitch;
			// Starts the slide clock that drawAllRect measures against.
			mRectDrawingTime = getDrawingTime();

			// While paused the window sits at the pause time with no slide, and mOldSongTime does
			// not advance.
			if (mIsPause) {
				mRectAnimationOffset = 0;
				mOldSongTime = mPauseSongTime;
			}
			// Places the window at the previous shown time; the slide then carries it to
			// mCurrentSongTime.
			setCurrentSongTime(mOldSongTime);
			if (!mIsPause) {
				mOldSongTime = mCurrentSongTime;
			}
			removeBeforeHitRect();
			postInvalidate();
			// Judging the pitch 40 ms later lets it use the just-set window indices.
			postDelayed(frameHitRunnable, 40);
		}
	}

	public void setNeedBg(boolean isNeed) {
		mNeedBg = isNeed;
	}

	/**
	 * Removing the band moves rows up, but row height only changes at the next onLayout.
	 */
	public void setDrawScore(boolean drawScore) {
		mDrawScore = drawScore;
		if (mDrawScore) {
			mTotalScoreHeight = mTotalScorePaddingTop + mRoundHeight;
		} else {
			mTotalScoreHeight = 0;
		}
	}

	/**
	 * The text and bottom padding were sized from the first arrow in init and are not recomputed
	 * here.
	 */
	public void setArrowRes(int arrowRes) {
		mArrowBitmap = BitmapFactory.decodeResource(getResources(), arrowRes);
	}

	public void setAffectRes(int affectRes1, int affectRes2, int affectRes3) {
		mStarBitmap1 = BitmapFactory.decodeResource(getResources(), affectRes1);
		mStarBitmap2 = BitmapFactory.decodeResource(getResources(), affectRes2);
		mStarBitmap3 = BitmapFactory.decodeResource(getResources(), affectRes3);
	}

	/**
	 * Re-judges the stored match code against the block under mCurrentSongTime and redraws.
	 */
	Runnable frameHitRunnable = new Runnable() {

		@Override
		public void run() {
			setCurrentMusicPitch(mCurrentMusicPitch);
			postInvalidate();
		}
	};

	/**
	 * A Handler built with no arguments runs on the looper of the thread that created the view; it
	 * runs the frame step for its own message code.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_DELAY_FRAME_TIME:
				frameDelayRunnable.run();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Between real updates it moves the shown time on by a fifth of the step every third of a
	 * step: with 67, 13 ms every 22 ms, re-queuing itself until removeMessage runs.
	 */
	Runnable frameDelayRunnable = new Runnable() {

		@Override
		public void run() {
			removeMessage();
			if (mSongBeginTime == -1 && !mIsPause) {
				mOldSongTime = mOldSongTime + mRectOffsetUnit / 5;
				mRectAnimationTotalTime = mRectOffsetUnit / 5;
				mRectAnimationOffset = mRectAnimationTotalTime * mUnitWidth;
				mRectDrawingTime = getDrawingTime();
				setCurrentSongTime(mOldSongTime);
				mHandler.sendEmptyMessageDelayed(MSG_DELAY_FRAME_TIME, mRectOffsetUnit / 3);
			}
		}
	};

	/**
	 * Ignored in practice mode; sets score, level and colour, resizes the badge, and optionally
	 * starts the score effect, which dispatchDraw shows until its end listener clears the flag.
	 */
	public void setTotalScore(int totalScore, String level, boolean hasAnimation) {
		if (!mIsPractice) {
			mTotalScore = totalScore;
			mTotalScoreString = String.valueOf(totalScore);
			mTotalScoreLevel = level;

			if (!TextUtils.isEmpty(level)) {
				if (level.equals("A")) {
					mLevelColor = mAColor;
				} else if (level.equals("B")) {
					mLevelColor = mBColor;
				} else if (level.equals("C")) {
					mLevelColor = mCColor;
				} else if (level.equals("S") || level.equals("SS") || level.equals("SSS")) {
					mLevelColor = mSColor;
				}
			}

			// A zero score shows no level.
			if (totalScore == 0) {
				mTotalScoreLevel = "";
			}

			setTotalBgRect();

			if (hasAnimation) {
				if (mTextFontMetrics == null) {
					mTextFontMetrics = mTextPaint.getFontMetrics();
				}
				mTotalScoreAffect.addAnimation(mMidX, mTotalScoreHeight);
				postInvalidate();
			} else {
				postInvalidate();
			}
			mHasTotalScoreAniamtion = hasAnimation;
		}
	}

	/**
	 * The badge's right edge is fixed left of the play line and its width grows leftwards to fit
	 * level, score and unit, plus 3 or 6 units of gap and one badge height for the rounded ends.
	 */
	private void setTotalBgRect() {
		float textWidth = mTextPaint.measureText(mTotalScoreLevel + mTotalScoreString + mTotalFen);
		textWidth += NetworkUtils2.b(getContext(), TextUtils.isEmpty(mTotalScoreLevel) ? 3.0f : 6.0f);
		textWidth += mRoundHeight;
		mTotalBgRect.set(mMidX - mTextPaddingRight - textWidth, mTotalScorePaddingTop, mMidX - mTextPaddingRight,
				mTotalScorePaddingTop + mRoundHeight);
	}

	/**
	 * Holds the window at this time until the song passes it; clearSongBeginTime restores -1.
	 */
	public void setSongBeginTime(long beganTime) {
		mSongBeginTime = beganTime;
	}

	public void clearSongBeginTime() {
		mSongBeginTime = -1;
	}

	/**
	 * Clears only the frame-step messages; frameHitRunnable, posted through View.postDelayed, is
	 * not affected.
	 */
	private void removeMessage() {
		if (mHandler != null && mHandler.hasMessages(MSG_DELAY_FRAME_TIME)) {
			mHandler.removeMessages(MSG_DELAY_FRAME_TIME);
		}
	}
}
