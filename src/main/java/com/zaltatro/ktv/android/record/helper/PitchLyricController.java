/*
 * Runs the practice panel for pitch and lyrics. buildPitchCells turns lyric word timing into
 * PracticeScoreRound cells. setPitchList loads the song's pitch line into DefaultKtvService and
 * the SongPointView. In mode 1, updateScore turns each tick into a hit that is scored into the
 * cell its midpoint falls in. initViews must run before any method that touches views, and
 * setPitchList must run before updateScore scores, because isHitValid searches the loaded pitches.
 * scanIndex, currentTime, hitList and the cells' pitches are shared scoring state that resetAll
 * clears together. Title banners and the slide in/out of the point view are driven by animators
 * and a delayed Runnable.
 */
package com.zaltatro.ktv.android.record.helper;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.mode.StartOffsetMode;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.lyric.PracticeLyricView;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.ktv.android.common.widget.songpoint.SongPointView;
import com.zaltatro.ktv.android.record.entity.PracticePitchEntity;
import com.zaltatro.ktv.android.record.entity.PracticeScoreRound;
import com.zaltatro.ktv.android.record.request.RecordCommand;
import com.zaltatro.ktv.android.record.view.KtvBlurView;
import com.zaltatro.ktv.framework.service.DefaultKtvService;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示音高歌词
 */

public class PitchLyricController
{
	private Context context;
	private View blurSource;
	private KtvBlurView blurView;
	private FrameLayout lyricContainer;
	private SongPointView pointView;
	private TextView titleView;
	private TextView subtitleView;
	private ImageView iconView;
	private PracticeLyricView practiceLyricView;
	private KtvThreePointView threePointView;

	/**
	 * Added to each cell's start and end when applyHit matches a hit midpoint.
	 */
	private long offsetTime;
	/**
	 * The same list instance is handed to practiceLyricView in initViews, so buildPitchCells
	 * refills it in place instead of replacing it.
	 */
	private List<PracticeScoreRound> pitchCells;
	/**
	 * 存放命中的音高
	 */
	private List<PracticePitchEntity> hitList;
	/**
	 * 歌曲的起音时间
	 */
	private long songBeginTime;
	private List<SongPitch> pitches;
	/**
	 * These stay -1 until a non-empty pitch list is loaded; the last note's end is its start plus
	 * its duration.
	 */
	private long firstPitchStart = -1;
	private long lastPitchEnd = -1;
	/**
	 * 用于检索音高的起始位置
	 */
	private int scanIndex = 0;
	/**
	 * 上次的命中时间
	 */
	private long currentTime;
	/**
	 * Flat triples of start, duration and pitch2 for each note, kept so reloadPitches can resend
	 * them to the service.
	 */
	private int[] pitchArray;
	public final int animDuration = 500;
	private ObjectAnimator hideAnimator;
	private ObjectAnimator showAnimator;
	/**
	 * 当前显示的标题序号
	 */
	private int lastShownIndex;
	/**
	 * Created with the no-argument constructor, so it posts to the Looper of the thread that built
	 * this controller; it delays hideRunnable.
	 */
	private Handler handler;
	/**
	 * 跟唱模式
	 */
	private int mode = 0;
	/**
	 * 是否还在跟唱前奏
	 */
	private boolean inIntro;

	public PitchLyricController(Context context)
	{
		this.context = context;
		this.handler = new Handler();
		this.lastShownIndex = -1;
		hitList = new ArrayList<PracticePitchEntity>();
		pitchCells = new ArrayList<PracticeScoreRound>();
		animating = false;
	}

	public void setOffsetTime(long offsetTime)
	{
		this.offsetTime = offsetTime;
	}

	/**
	 * 显示矩形块
	 */
	public void showRects()
	{
		if (pointView != null)
		{
			pointView.showRect();
		}
	}

	/**
	 * 隐藏所有的矩形块
	 */
	public void hideRects()
	{
		if (pointView != null)
		{
			pointView.hideAllRect();
		}
	}

	/**
	 * 根据歌词数据构造用于评分的列表
	 *
	 * @param lyricData 歌词信息
	 * @param startTime 歌词开始时间
	 * @param endTime   歌词结束时间
	 */
	public void buildPitchCells(LyricData lyricData, long startTime, long endTime)
	{
		// Cleared first, so a null lyricData leaves an empty cell list.
		pitchCells.clear();
		if (lyricData != null)
		{
			long[][] offsetTimes = lyricData.getWordOffsets();
			long[] lineTimes = lyricData.getRowBeginTimes();
			long[][] durations = lyricData.getWordDurations();
			lyricData.getWords();
			for (int i = 0; i < offsetTimes.length; i++)
			{
				long[] lineOffsets = offsetTimes[i];
				long[] wordDurations = durations[i];
				for (int j = 0; j < lineOffsets.length; j++)
				{
					// A word is kept only if it lies wholly inside the window. Row begin 10000,
					// offset 500 and duration 300 give 10500–10800, which is kept for 10000–11000
					// but dropped for 10600–11000.
					if (startTime <= lineTimes[i] + lineOffsets[j] &&
							endTime >= lineTimes[i] + lineOffsets[j] + wordDurations[j])
					{
						// Each cell starts at score 0 and records its row i and word j.
						PracticeScoreRound round = new PracticeScoreRound(lineTimes[i] + lineOffsets[j],
								lineTimes[i] + lineOffsets[j] + wordDurations[j],
								0, i, j);
						pitchCells.add(round);
					}
				}
			}
		}
	}

	public void initViews(View container)
	{
		titleView = (TextView)container.findViewById(R.id.b3o);
		subtitleView = (TextView)container.findViewById(R.id.a6p);
		iconView = (ImageView)container.findViewById(R.id.a6o);

		pointView = (SongPointView)container.findViewById(R.id.b3p);
		lyricContainer = (FrameLayout)container.findViewById(R.id.b3q);
		threePointView = (KtvThreePointView)container.findViewById(R.id.b3u);
		practiceLyricView = (PracticeLyricView)container.findViewById(R.id.b3s);

		blurSource = container.findViewById(R.id.b3k);

		// Shares the cell list, so score changes made by applyHit are visible to the lyric view.
		practiceLyricView.setPracticeWordList(pitchCells);
		pointView.setPractice(true);

		// Any visibility change resets scoring. While the dots are shown, the point view gets the
		// song begin time and the service scoring is turned off; when they hide, both are undone.
		threePointView.setOnVisibilityChanged(new KtvThreePointView.OnVisibilityChanged()
		{
			@Override
			public void onVisibilityChanged(int visibility)
			{
				resetAll();
				if (threePointView.isShown())
				{
					pointView.setSongBeginTime(songBeginTime);
					setPitchEnabled(false);
				}
				else
				{
					pointView.clearSongBeginTime();
					setPitchEnabled(true);
				}
			}
		});
		blurView = (KtvBlurView)container.findViewById(R.id.b3m);
		blurView.setBlurredView(blurSource);
		blurView.setDownsampleFactor(16);
		blurView.setBlurRadius(5);
		blurView.setOverlayColor(Color.parseColor("#00ffffff"));
	}

	/**
	 * Invalidates now and again after 500 ms, so the blur also catches layout that settles later.
	 */
	public void refreshBlur()
	{
		blurView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				blurView.invalidate();
			}
		}, 500);
		blurView.invalidate();
	}

	public void adjustTitleMargin()
	{
		if (DisplayUtils.getSdkInt() >= Build.VERSION_CODES.KITKAT)
		{
			((ViewGroup.MarginLayoutParams)titleView.getLayoutParams()).height = DisplayUtils.getTitleHeightWithStatusBar(context);
			titleView.setPadding(0, DisplayUtils.getStatusBarHeight(context), 0, 0);
			titleView.requestLayout();
		}
	}

	/**
	 * 设置歌词显示模式
	 */
	public void setMode(int mode)
	{
		// Mode 0 offsets the lyric start by the difference of two dimensions plus 13dp; any other
		// value takes the mode 1 layout. The raw value is still stored, and updateScore only
		// scores when it equals 1.
		if (mode == 0)
		{
			practiceLyricView.setMode(0);
			practiceLyricView.setPlayCellBig(false);
			float startOffset = context.getResources().getDimension(R.dimen.bg) -
					context.getResources().getDimension(R.dimen.bh) + NetworkUtils2.dip2px(context, 13.0F);
			practiceLyricView.setStartOffsetMode(StartOffsetMode.CUSTOM);
			practiceLyricView.setCustomStartOffset(startOffset);
		}
		else
		{
			practiceLyricView.setMode(1);
			practiceLyricView.setPlayCellBig(true);
			practiceLyricView.setStartOffsetMode(StartOffsetMode.CUSTOM);
			practiceLyricView.setCustomStartOffset(practiceLyricView.getNormalCellHeight());
		}
		this.mode = mode;
	}

	public List<PracticeScoreRound> getPitchCells()
	{
		return pitchCells;
	}

	/**
	 * 通过时间更新分数
	 *
	 * @param time
	 */
	public void updateScore(long time)
	{
		if (mode == 1)
		{
			// Despite the method's name, this reads the current sung pitch level from
			// DefaultKtvService.
			int currentPitch = currentPlayTime();
			// The hit spans from the previous tick (currentTime) to this tick.
			PracticePitchEntity hit = createHit(time, currentPitch);
			if (isHitValid(hit))
			{
				applyHit(hit);
				hitList.add(hit);
			}
			// Updated even for rejected hits, so the next hit always starts at this tick.
			currentTime = time;
			updatePitch(time, currentPitch);
		}
	}

	/**
	 * 创建一个命中的音符
	 *
	 * @param endTime      命中的结束时间
	 * @param currentPitch 音高
	 */
	private PracticePitchEntity createHit(long endTime, int currentPitch)
	{
		PracticePitchEntity pitch = new PracticePitchEntity();
		pitch.setPitch(currentPitch);
		// Ticks at 1000 and then 1100 give a hit of 1000–1100, whose midpoint comes from
		// computeMidTime.
		pitch.setStartTime(currentTime);
		pitch.setEndTime(endTime);
		pitch.computeMidTime();
		return pitch;
	}

	/**
	 * 命中
	 *
	 * @param hit
	 */
	private void applyHit(PracticePitchEntity hit)
	{
		// The scan starts at the last matched cell, and cells are in row-then-word order. A
		// midpoint that falls before cell scanIndex therefore matches nothing.
		for (int i = scanIndex; i < pitchCells.size(); i++)
		{
			PracticeScoreRound round = pitchCells.get(i);
			// With offsetTime 200, a cell of 10500–10800 accepts midpoints from 10700 to 10800
			// plus 200, that is up to 11000.
			if (round.getStartTime() + offsetTime <= hit.getMidTime()
					&& hit.getMidTime() <= round.getEndTime() + offsetTime)
			{
				round.addPitch(mapScore(hit.getPitch()));
				round.computeScore();
				// The index stays on the matched cell rather than i + 1, so later hits can keep
				// adding to the same cell.
				scanIndex = i;// 移动最后命中的
				break;
			}
		}
	}

	/**
	 * 判断音高是否有效
	 *
	 * @param hit
	 * @return
	 */
	private boolean isHitValid(PracticePitchEntity hit)
	{
		// Levels above 5 are rejected, and so are midpoints that fall in a gap between notes or
		// outside the pitch line.
		return hit.getPitch() <= 5 && indexAt(hit.getMidTime()) > -1;
	}

	/**
	 * 音高得分
	 *
	 * @param pitch 音高等级，0和1得-1分，5得1分，其余得0分
	 * @return
	 */
	private int mapScore(int pitch)
	{
		// Levels 0 and 1 score -1, 2 to 4 score 0 and 5 scores 1. Any other value reaching here
		// (only values below 0 pass isHitValid) scores 0.
		int score = -1;
		switch (pitch)
		{
			case 0:
				break;
			case 1:
				break;
			case 2:
				score = 0;
				break;
			case 3:
				score = 0;
				break;
			case 4:
				score = 0;
				break;
			case 5:
				score = 1;
				break;
			default:
				score = 0;
				break;
		}
		return score;
	}

	/**
	 * 清空命中记录
	 */
	public void clearHits()
	{
		hitList.clear();
	}

	/**
	 * 重置所有评分单元
	 */
	public void resetRounds()
	{
		for (PracticeScoreRound round : pitchCells)
		{
			round.clearPitches();
		}
	}

	public void resetScanIndex()
	{
		scanIndex = 0;
	}

	/**
	 * practiceLyricView must already be bound by initViews.
	 */
	public void resetAll()
	{
		resetScanIndex();
		clearHits();
		resetRounds();
		practiceLyricView.resetPractice();
	}

	/**
	 * 设置当前时间
	 */
	public void setCurrentTime(long currentTime)
	{
		this.currentTime = currentTime;
	}

	/**
	 * 刷新音高
	 */
	private void updatePitch(long currentTime, int pitch)
	{
		// Negative times are drawn at 0.
		if (currentTime <= 0)
		{
			currentTime = 0;
		}
		pointView.setCurrentSongTimeAndPitch(currentTime, pitch);
	}

	/**
	 * 刷新ui的音高
	 */
	public void refreshPitch(long currentTime)
	{
		// The first 3000 ms count as intro. A value of -1 hides the dots, as clearPitchDisplay
		// also uses it. Negative times take the else branch and are passed through unchanged.
		if (currentTime < 3000 && currentTime >= 0)
		{
			inIntro = true;
			// 在起音之前或者在请你跟唱的时候都不要显示三个点
			if (practiceLyricView.isBeforeStart() || practiceLyricView.isShowingFollowHint())
			{
				threePointView.refresh(-1);
			}
			else
			{
				threePointView.refresh(currentTime);
			}
		}
		else
		{
			inIntro = false;
			threePointView.refresh(currentTime);
		}
	}

	/**
	 * 设置较上方的外边距
	 *
	 * @param margin
	 */
	public void setTopMargin(int margin)
	{
		((ViewGroup.MarginLayoutParams)threePointView.getLayoutParams()).topMargin = margin;
		threePointView.requestLayout();
	}

	/**
	 * 设置歌曲打板时间
	 */
	public void setSongBeginTime(long songBeginTime)
	{
		this.songBeginTime = songBeginTime;
	}

	/**
	 * 是否处于跟唱前奏
	 *
	 * @return
	 */
	public boolean isInIntro()
	{
		return inIntro;
	}

	public View getThreePointView()
	{
		return threePointView;
	}

	/**
	 * 清空音高显示
	 */
	public void clearPitchDisplay()
	{
		threePointView.refresh(-1);
	}

	/**
	 * 找出该时间对应的音高索引
	 *
	 * @param currentTime
	 * @return
	 */
	private int indexAt(long currentTime)
	{
		// Linear scan over notes in start order, stopping at the first note that starts after the
		// time. With notes 1000+500 and 2000+300, time 1200 gives 0, 1700 gives -1 and 2100 gives
		// 1.
		int num = pitches.size();
		if (num > 0)
		{
			SongPitch pitch;
			for (int i = 0; i < num; i++)
			{
				pitch = pitches.get(i);
				if (pitch.getStartTime() <= currentTime && currentTime < pitch.getStartTime() + pitch.getDuration())
				{
					return i;
				}
				else if (currentTime < pitch.getStartTime())
				{
					return -1;
				}
			}
		}
		return -1;
	}

	/**
	 * 用于获取当前音高
	 *
	 * @return
	 */
	private int currentPlayTime()
	{
		return DefaultKtvService.getInstance().getCurrentPitch();
	}

	/**
	 * 更新音高数据
	 *
	 * @param songPitchList
	 */
	public void setPitchList(SongPitchList songPitchList)
	{
		if (songPitchList == null)
		{
			return;
		}
		pitches = songPitchList.getPitchList();
		if (pitches == null)
		{
			return;
		}
		// Three ints per note.
		int[] pitch = new int[pitches.size() * 3];
		int size = pitches.size();
		if (size > 0)
		{
			SongPitch s1 = pitches.get(0);
			SongPitch s2 = pitches.get(size - 1);
			firstPitchStart = s1.getStartTime();
			lastPitchEnd = s2.getStartTime() + s2.getDuration();
		}
		int index = 0;
		for (SongPitch songPitch : pitches)
		{
			pitch[index * 3] = songPitch.getStartTime();
			pitch[index * 3 + 1] = songPitch.getDuration();
			pitch[index * 3 + 2] = songPitch.getPitch2();
			index++;
		}
		pitchArray = pitch;
		pushPitches(pitch, pitches);
	}

	private void pushPitches(int[] pitch, List<SongPitch> songPitches)
	{
		// Sends the pitchArray field, which setPitchList assigned just before this call.
		DefaultKtvService.getInstance().initPitchLine(pitchArray);
		if (pointView != null)
		{
			pointView.initPitch(songPitches);
		}
	}

	/**
	 * 重新设置音高线
	 */
	public void reloadPitches()
	{
		// Does nothing until setPitchList has loaded a non-null pitch list.
		if (pitchArray != null)
		{
			DefaultKtvService.getInstance().initPitchLine(pitchArray);
		}
	}

	/** Scoring goes on again once the take plays. */
	public void resumePitch()
	{
		setPitchEnabled(true);
	}

	public void setPitchEnabled(boolean flag)
	{
		DefaultKtvService.getInstance().enableScore(flag);
	}

	/**
	 * 显示标题
	 *
	 * @param index    标题序号
	 * @param subtitle 标题
	 */
	public void showTitle(int index, String subtitle)
	{
		// Any pending hide is cancelled first. Showing the same index again only keeps the banner
		// up, with no new animation.
		handler.removeCallbacks(hideRunnable);
		if (index != lastShownIndex)
		{
			lastShownIndex = index;
			cancelAnimations();
			titleView.setText(subtitle);
			if (showAnimator == null)
			{
				// Built once, so it uses the title height measured at the first call for every
				// later show.
				showAnimator = ObjectAnimator.ofFloat(titleView, "translationY", -titleView.getHeight(), 0).setDuration
						(200);
			}
			showAnimator.start();
		}
	}

	public void scheduleHide()
	{
		// If showTitle runs within 1000 ms, the hide is cancelled.
		handler.postDelayed(hideRunnable, 1000);
	}

	private Runnable hideRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Clearing the index makes the next showTitle animate in again, even for the same
			// index.
			lastShownIndex = -1;
			cancelAnimations();
			if (hideAnimator == null)
			{
				hideAnimator = ObjectAnimator.ofFloat(titleView, "translationY", 0, -titleView.getHeight()).setDuration(200);
			}
			hideAnimator.start();
		}
	};

	/**
	 * end() jumps a running animator to its final value, so a new animation starts from a settled
	 * position.
	 */
	private void cancelAnimations()
	{
		if (showAnimator != null && showAnimator.isRunning())
		{
			showAnimator.end();
		}
		if (hideAnimator != null && hideAnimator.isRunning())
		{
			hideAnimator.end();
		}
	}

	public void slideIn(boolean needZoom)
	{
		// Recorded so the end listener can post which direction finished.
		animating = true;
		if (needZoom)
		{
			pointView.setVisibility(View.VISIBLE);
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(pointView, "translationY", -pointView
				.getHeight(), 0).setDuration(animDuration);
		animator.addListener(animatorListener);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lyricContainer.getLayoutParams();
				float smallMarginTop = context.getResources().getDimension(R.dimen.bh);
				float bigMarginTop = context.getResources().getDimension(R.dimen.bg);
				// The lyric top margin moves from dimen bh to dimen bg while the blur fades out.
				// For example, at fraction 0.5 with 100px and 200px the margin is 150px.
				params.topMargin = (int)(smallMarginTop + (bigMarginTop - smallMarginTop) * animation.getAnimatedFraction());
				lyricContainer.requestLayout();
				blurView.setAlpha(1 - animation.getAnimatedFraction());
			}
		});
		animator.start();
	}

	private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener()
	{
		@Override
		public void onAnimationStart(Animator animation)
		{

		}

		@Override
		public void onAnimationEnd(Animator animation)
		{
			// Posts command 296 with true after slideIn and false after slideOut.
			EventBus.getDefault().post(new RecordCommand(296, new Object[]{animating}));
		}

		@Override
		public void onAnimationCancel(Animator animation)
		{

		}

		@Override
		public void onAnimationRepeat(Animator animation)
		{

		}
	};

	public void slideOut(boolean needZoom)
	{
		animating = false;
		ObjectAnimator animator = ObjectAnimator.ofFloat(pointView, "translationY", 0, -pointView.getHeight())
				.setDuration(animDuration);
		animator.addListener(animatorListener);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)lyricContainer.getLayoutParams();
				float smallMarginTop = context.getResources().getDimension(R.dimen.bh);
				float bigMarginTop = context.getResources().getDimension(R.dimen.bg);
				// The reverse of slideIn: the margin goes from bg back to bh and the blur fades
				// in.
				params.topMargin = (int)(bigMarginTop + (smallMarginTop - bigMarginTop) * animation.getAnimatedFraction());
				lyricContainer.requestLayout();
				blurView.setAlpha(animation.getAnimatedFraction());
			}
		});
		animator.start();
	}

	private boolean animating;

	public int getMode()
	{
		return mode;
	}

}
