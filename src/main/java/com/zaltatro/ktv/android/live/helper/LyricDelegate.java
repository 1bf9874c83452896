/*
 * Drives the lyric area of a live karaoke room: it inflates one of two layouts depending on
 * whether isAnchor() holds, loads lyrics and, for the anchor, pitch data, and keeps the lyric
 * view, countdown dots and pitch chart in step with play time. Anchor scoring runs through
 * setCurrentPlayPitch, which fills scoreMap per lyric row, adds streak bonuses and shows a score
 * image and level icon. Guests get levels queued through addLiveLevel and shown from refreshLyric.
 * Loading chains getLyric, loadLyricData and optionally requestSongPitch and getPitchSuccess, each
 * path ending in a ready event that carries a STEP_ constant. Views exist only after inflate, so
 * many public methods check isInflater first, and resetAnchorView clears per-song state between
 * songs.
 */
package com.zaltatro.ktv.android.live.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.KGFileDownloadInfo;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.song.newsongs.SongPitch;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.LyricParseResult;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.framework.lyric3.KtvBaseLyricView;
import com.zaltatro.framework.lyric3.SingleLineLyricView;
import com.zaltatro.framework.lyric3.config.StartOffsetMode;
import com.zaltatro.framework.lyric3.model.LyricCell;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.ktv.android.common.widget.songpoint.SongPointView;
import com.zaltatro.ktv.android.live.enitity.LiveLevel;
import com.zaltatro.ktv.android.live.playMgr.LivePlayUtil;
import com.zaltatro.ktv.android.live.view.CircleProgressView;
import com.zaltatro.ktv.android.live.view.LiveRootFrameLayout;
import com.zaltatro.ktv.android.live.view.LiveWaveView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongPitchProtocol;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.service.DefaultKtvService;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements the click handling for the anchor's menu buttons and the circular progress button;
 * the guest layout registers no click listeners here.
 */
public class LyricDelegate extends BaseLiveDelegate implements View.OnClickListener{
	private ViewGroup ktv_live_room_anchor_sing_layout_menu;
	private LyricData mLyricData;
	/**
	 * Time in ms of the first sung word, set by loadLyricData and overwritten by pausePlay;
	 * refreshLyric holds the lyric at this time and counts down toward it.
	 */
	private long mBeginTime;
	private View mParentView;

	private TextView ktv_live_room_anchor_sing_txt_orin;
	private TextView ktv_live_room_anchor_sing_txt_cut_song;
	private TextView ktv_live_room_anchor_sing_txt_close_song;
	private TextView ktv_live_room_anchor_txt_song_name;
	private KtvThreePointView ktv_live_room_anchor_sing_threepoint;
	private CircleProgressView ktv_live_room_anchor_sing_progress;

	/**
	 * Step values passed to notifyDownloadReady to say how far loading got: lyric failure reports
	 * STEP_DOWNLOAD_SONG, lyrics without pitch report STEP_DOWNLOAD_LYRIC, and loaded pitch
	 * reports STEP_DOWNLOAD_PITCH.
	 */
	public final int STEP_DOWNLOAD_SONG = 0;
	public final int STEP_DOWNLOAD_LYRIC = 1;
	public final int STEP_DOWNLOAD_PITCH = 2;
	
	/**
	 * Pitch data flattened into triples of start time, duration and pitch, so entry i lives at
	 * indexes 3i, 3i+1 and 3i+2; null until getPitchSuccess runs and again after resetAnchorView.
	 */
	private int[] pitchArray;
	/**
	 * A row scoring above ADD_PREFECT_LIMIT extends a streak; each streak row after the first adds
	 * ADD_PREFECT points, with the streak counted up to MAX_ADD_PREFECT_NUM, so the bonus tops out
	 * at 40.
	 */
	public final int ADD_PREFECT_LIMIT=90;
	public final int MAX_ADD_PREFECT_NUM=5;
	public final int ADD_PREFECT=10;
	/**
	 * Current state of the toggle button handled by toggleOrin and recoverOrin.
	 */
	private boolean mOpenOrin = false;
	private boolean mLoadLyricSuccess = false;
	private boolean mHasScore = false;
	private ViewStub ktv_live_room_viewstub_anchor_sing_info;
	private ViewStub ktv_live_room_viewstub_guess_lyric_info;
	private TextView ktv_live_room_txt_level;
	private ImageView ktv_live_room_img_score;
	private EventLyricView ktv_live_lyricview;

	private AnimatorSet mScoreAnimatorSet;
	private TextView ktv_download_progress_text;
	private TextView ktv_live_room_anchor_sing_txt_next;
	/**
	 * Gate for setLevel, setScore and setScoreLevel; while false none of them change the score
	 * image or level icon.
	 */
	private boolean mIsPlayShowAccompany = false;  //播放时,是否显示伴唱
	private LiveRootFrameLayout mMainLayout;
	private boolean mPlayerPrepare = false;
	private SongPointView ktv_live_room_anchor_sing_songpoint;
	private ViewGroup ktv_live_room_anchor_sing_layout_floatview;
	private SongInfo mSongInfo;
	private ViewGroup ktv_live_room_anchor_sing_layout_songpoint;
	private TextView ktv_live_room_guest_txt_songname;
	private LiveWaveView ktv_live_room_guest_waveview;
	private boolean mInputShow = false;
	/**
	 * Pitch start and end times in ms and the lyric rows that contain them; endPitchTime is also
	 * the fallback trigger in isAutoScore.
	 */
	private int startPitchRow =-1;
	private int endPitchRow =-1;
	private long startPitchTime =-1;
	private long endPitchTime =-1;
	/**
	 * Row most recently chosen for scoring in setCurrentPlayPitch; reset to 0 per song.
	 */
	private int rowScoreIndex = 0;
	/**
	 * Filled by LyricDataUtil.findRowIndex in getRowIndex; setCurrentPlayPitch reads element 0 as
	 * the end time of the current row.
	 */
	private long[] currentRowEndBeginTime=new long[2];
	/**
	 * Row index to score entry. A present key, even one holding -1, marks the row as scored so it
	 * is not scored twice.
	 */
	private HashMap<Integer,SongScoreEntity> scoreMap=new HashMap<Integer,SongScoreEntity>();
	/**
	 * Visibility to apply in onPannelClose; show and hide write here instead of touching the view
	 * while an input panel is open.
	 */
	private int mCurrentVisibility = View.GONE;
	/**
	 * Posted by showAnchorSongName to hide the song name 10 s after it slides in, then posts event
	 * 304.
	 */
	private Runnable mHideSongRunnable = new Runnable() {
		
		@Override
		public void run() {
			ktv_live_room_anchor_txt_song_name.setVisibility(View.GONE);
			postEvent(304);
		}
	};
	private int mRenderColor;
	private LyricManager mLyricManager;
	/**
	 * Scheduled 5 s after a menu action by postHideMenuRunnable, so the menu closes by itself.
	 */
	private Runnable hideMenuRunnable = new Runnable() {
		
		@Override
		public void run() {
			hideMenu();
		}
	};   
	/**
	 * Levels queued by addLiveLevel for guests, each with the play time it belongs to; drained by
	 * iteratorLevelSet.
	 */
	private Set<LiveLevel> mLevelSet;
	/**
	 * Per-song offset from LyricHelper.getLyricAdjust, added to play and pitch times so they line
	 * up with lyric times.
	 */
	private long lyricAdjust;
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consuming ACTION_DOWN while the menu is visible keeps the gesture on this layout, so
			// the matching ACTION_UP reaches this listener and closes the menu.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(ktv_live_room_anchor_sing_layout_menu.isShown()) {
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				hideMenu();
				break;
			default:
				break;
			}
			return false;
		}
	};
	/**
	 * Counted by caculateRunnable only when 60 s pass after caculateSongCount without the callback
	 * being removed; resetAnchorView and a new caculateSongCount call both remove it.
	 */
	private int mSongCount;
	private Runnable caculateRunnable = new Runnable() {
		@Override
		public void run() {
			mSongCount++;
		}
	};

	public LyricDelegate(KtvBaseFragment fragment) {
		super(fragment);
		// Render colour shared by the played lyric text and the pitch chart hits.
		mRenderColor = context.getResources().getColor(R.color.bl);
		mSongCount = 0;
	}

	@Override
	public void bindViews(View parentView) {
		super.bindViews(parentView);
		ktv_live_room_viewstub_anchor_sing_info = (ViewStub)parentView.findViewById(R.id.ad9);
		ktv_live_room_viewstub_guess_lyric_info = (ViewStub)parentView.findViewById(R.id.ad_);
		mMainLayout = (LiveRootFrameLayout) parentView.findViewById(R.id.ad7);
		initData();
	}
	
	private void initData() {
		mLyricManager = LyricManager.getInstance();	
		mLevelSet = new HashSet<LiveLevel>();
	}

	/**
	 * Picks the anchor or guest stub by role; a ViewStub inflates once, so callers such as show
	 * and hide check isInflater before calling this. The score animation is built last because
	 * both layouts supply the score image it animates.
	 */
	public void inflate() {
		if (isAnchor()) {
			mParentView = ktv_live_room_viewstub_anchor_sing_info.inflate();
			initAnchorView();
		} else { 
			mParentView = ktv_live_room_viewstub_guess_lyric_info.inflate();
			initGuestView();
		}
		initScoreAnimate();
	}
	
	/**
	 * 显示歌词控件 
	 */
	public void show() {
		if (!isInflater()) {
			inflate();
		}
		// While the input panel is open, only remember the request; onPannelClose applies it.
		if(mInputShow) {
			mCurrentVisibility = View.VISIBLE;
			return;
		}
		// Only touches the view when it is attached to a parent.
		if(mParentView != null && mParentView.getParent() != null ) {
			mParentView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏歌词控件
	 */
	public void hide() {
		if (!isInflater()) {
			inflate();
		} 
		if(mInputShow) {
			mCurrentVisibility = View.GONE;
			return;
		}
		if(mParentView != null && mParentView.getParent() != null) {
			mParentView.setVisibility(View.GONE);
		}
	}
	
	public boolean isInflater() {
		return mParentView != null;
	}
	
	public boolean isShown() {
		// False before inflation, otherwise the view's own isShown, which also needs every
		// ancestor visible.
		return !isInflater() ? false : mParentView.isShown();
	}
	
	private void initAnchorView() {
		ktv_live_lyricview = (KtvBaseLyricView) mParentView.findViewById(R.id.ae2);
		ktv_live_room_txt_level = (TextView)mParentView.findViewById(R.id.ae_);//评分等级
		ktv_live_room_img_score = (ImageView)mParentView.findViewById(R.id.aeb);//分数
		ktv_live_room_anchor_sing_songpoint = (SongPointView)mParentView.findViewById(R.id.aea);
		ktv_live_room_anchor_sing_threepoint = (KtvThreePointView)mParentView.findViewById(R.id.ae1);
		ktv_live_room_anchor_sing_txt_orin = (TextView)mParentView.findViewById(R.id.ae6);//原唱
		ktv_live_room_anchor_sing_txt_cut_song = (TextView)mParentView.findViewById(R.id.ae7);//切歌
		ktv_live_room_anchor_sing_txt_close_song = (TextView)mParentView.findViewById(R.id.ae8);//结束演唱
		ktv_live_room_anchor_txt_song_name = (TextView)mParentView.findViewById(R.id.aee);//显示歌曲
		ktv_live_room_anchor_sing_progress = (CircleProgressView)mParentView.findViewById(R.id.ae4);
		ktv_live_room_anchor_sing_layout_menu =  (ViewGroup)mParentView.findViewById(R.id.ae5);
		ktv_live_room_anchor_sing_layout_floatview =  (ViewGroup)mParentView.findViewById(R.id.ae3);
		ktv_live_room_anchor_sing_layout_songpoint =  (ViewGroup)mParentView.findViewById(R.id.ae9);
		ktv_download_progress_text = (TextView)mParentView.findViewById(R.id.aec);
		ktv_live_room_anchor_sing_txt_next = (TextView)mParentView.findViewById(R.id.aed);
		
		ktv_live_room_anchor_sing_txt_orin.setOnClickListener(this);
		ktv_live_room_anchor_sing_txt_cut_song.setOnClickListener(this);
		ktv_live_room_anchor_sing_txt_close_song.setOnClickListener(this);
		ktv_live_room_anchor_sing_progress.setOnClickListener(this);
		ktv_live_room_anchor_sing_threepoint.config(NetworkUtils2.dip2px(context, 8));
		
		// While the countdown dots are shown, scoring is turned off; when they disappear it is
		// turned back on only for a song whose pitch data loaded.
		ktv_live_room_anchor_sing_threepoint.setOnVisibilityChanged(new KtvThreePointView.OnVisibilityChanged() {
			
			@Override
			public void onVisibilityChanged(int visible) {
				if (mHasScore) {
					if (LyricDelegate.this.ktv_live_room_anchor_sing_threepoint.isShown()) {
						LivePlayUtil.getInstance().enableScore(false);
					} else if(pitchArray!=null&&pitchArray.length>0) {
						LivePlayUtil.getInstance().enableScore(true);
					}
				}			
			}
		});
		// Scoring starts enabled; the countdown listener above switches it off and on during the
		// song.
		LivePlayUtil.getInstance().enableScore(true);
		mMainLayout.setLayout(ktv_live_room_anchor_sing_layout_menu, ktv_live_room_anchor_sing_progress);
		mMainLayout.setOnTouchListener(mOnTouchListener);
		
		ktv_live_room_anchor_sing_songpoint.setRectHitColor(mRenderColor);
		ktv_live_room_anchor_sing_songpoint.setNeedBg(false);
		ktv_live_room_anchor_sing_songpoint.setDrawScore(false);
		ktv_live_room_anchor_sing_songpoint.setArrowRes(2130840556);
		ktv_live_room_anchor_sing_songpoint.setAffectRes(2130840557,2130840558,2130840559);
		// Waits for the layout pass that gives the pitch chart a non-zero mid line, then places
		// the score image 91 dp to its right and removes the listener so this runs once.
		ktv_live_room_anchor_sing_songpoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				if(ktv_live_room_anchor_sing_songpoint.getMidLineX() != 0) {
					ktv_live_room_anchor_sing_songpoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					RelativeLayout.LayoutParams layoutparamas = (RelativeLayout.LayoutParams) ktv_live_room_img_score.getLayoutParams();
					layoutparamas.leftMargin = (int) (ktv_live_room_anchor_sing_songpoint.getMidLineX() + NetworkUtils2.dip2px(context, 91));
					ktv_live_room_img_score.requestLayout();
				}
			}
		});
		initAnchorLyricView();
	}
	
	private void initGuestView() {
		ktv_live_lyricview = (SingleLineLyricView) mParentView.findViewById(R.id.ael);
		ktv_live_room_img_score = (ImageView)mParentView.findViewById(R.id.aem);
		ktv_live_room_guest_waveview = (LiveWaveView) mParentView.findViewById(R.id.aej);
		ktv_live_room_guest_txt_songname = (TextView) mParentView.findViewById(R.id.aek);
		initGuestLyricView();
	}
	
	/**
	 * The anchor view shows two lines with the playing cell enlarged and highlighted; the guest
	 * view below shows a single line.
	 */
	private void initAnchorLyricView() {
		ktv_live_lyricview.setPlayCellBig(true);
		ktv_live_lyricview.setPlayFrontColor(mRenderColor);
		ktv_live_lyricview.setMaxCellLine(2);
		ktv_live_lyricview.setTextSize(NetworkUtils2.dip2px(context, 14));
		ktv_live_lyricview.setNotPlayColor(Color.parseColor("#7FFFFFFF"));
		ktv_live_lyricview.setShowHighLightPlayColor(true);
		ktv_live_lyricview.setHighLightPlayColor(Color.WHITE);
		ktv_live_lyricview.setStartOffsetMode(StartOffsetMode.FIRST);
		ktv_live_lyricview.setCellMargin(NetworkUtils2.dip2px(context, 5));
		ktv_live_lyricview.setRowMargin(NetworkUtils2.dip2px(context, 5));
		ktv_live_lyricview.setScrollToCellLine(true);
		ktv_live_lyricview.setFadeMode(false);
		ktv_live_lyricview.setCanTouch(false);
		ktv_live_lyricview.setBreakLine(false);
		mLyricManager.addLyricView(ktv_live_lyricview);
	}
	
	private void initGuestLyricView() {
		ktv_live_lyricview.setPlayFrontColor(mRenderColor);
		ktv_live_lyricview.setMaxCellLine(1);
		ktv_live_lyricview.setTextSize(NetworkUtils2.dip2px(context, 14));
		ktv_live_lyricview.setNotPlayColor(Color.parseColor("#7FFFFFFF"));
		ktv_live_lyricview.setCellMargin(NetworkUtils2.dip2px(context, 5));
		ktv_live_lyricview.setRowMargin(NetworkUtils2.dip2px(context, 5));
		ktv_live_lyricview.setCanTouch(false);
		mLyricManager.addLyricView(ktv_live_lyricview);	
	}
	
	/**
	 * Scales the score image from 0 to 1 over 500 ms around the pivot set in setScoreLevel, then
	 * 300 ms later fades it to alpha 0 over 500 ms; setScoreLevel restores alpha 1 before each
	 * start.
	 */
	private void initScoreAnimate() {
		mScoreAnimatorSet = new AnimatorSet();
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(ktv_live_room_img_score, "scaleX", 0 , 1);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(ktv_live_room_img_score, "scaleY", 0 , 1);
		mScoreAnimatorSet.playTogether(scaleX , scaleY );
		mScoreAnimatorSet.setDuration(500);
		mScoreAnimatorSet.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				ktv_live_room_img_score.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ktv_live_room_img_score.animate().alpha(0).setDuration(500).start();						
					}
				}, 300);
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
	}
	//重置主播演唱界面
	public void resetAnchorView() {
		// Clears per-song display and scoring state, including the shared
		// LyricDataUtil.scoreState, cancels a pending song-count tick, and closes the menu,
		// next-song label and song name.
		if(isInflater()) {
			ktv_download_progress_text.setVisibility(View.GONE);
			ktv_live_room_anchor_sing_layout_floatview.setVisibility(View.VISIBLE);
			ktv_live_lyricview.setVisibility(View.VISIBLE);
			ktv_live_room_txt_level.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			ktv_live_room_anchor_sing_progress.setProgress(0);
			ktv_live_room_img_score.setVisibility(View.GONE);
			ktv_live_room_anchor_sing_threepoint.refresh(-1);
			ktv_live_lyricview.reset();
			pitchArray = null;
			mHasScore = false;
			mPlayerPrepare = false;
			rowScoreIndex = 0;
			scoreMap.clear();
			LyricDataUtil.scoreState.reset();
			getHandler().removeCallbacks(caculateRunnable);
			hideRect();
			hideMenu();
			hideNextSong();
			hideCurrentSongName();
		}
	}
	
	public void resetGuestView() {
		if (isInflater()) {
			ktv_live_room_img_score.setVisibility(View.GONE);
			ktv_live_lyricview.reset();
		}
	}
	
	// 点击暂停时，获取lyricCell的开始时间
	public long pausePlay(long playTime) {
		LyricCell lyricCell = ktv_live_lyricview.getCellByTime(playTime);
		if(lyricCell != null) {
			mBeginTime = lyricCell.getBeginTime();
		}
		return mBeginTime;
	}
	
	/**
	 * 暂停音阶图
	 */
	public void pauseScoreView() {
		if(ktv_live_room_anchor_sing_songpoint != null) {
			if(ktv_live_room_anchor_sing_songpoint.isPlaying()) {
				ktv_live_room_anchor_sing_songpoint.pause();
			}
		}
	}

	/**
	 * 恢复音阶图
	 */
	public void resumeScoreView() {
		if(ktv_live_room_anchor_sing_songpoint != null) {
			ktv_live_room_anchor_sing_songpoint.resume();
		}
	}
	
	public void setMaxProgress(int max) {
		if(!isAnchor() || ktv_live_room_anchor_sing_progress == null) {
			return;
		}
		ktv_live_room_anchor_sing_progress.setMaxProgress(max);
	}
	
	/**
	 * Ignored for guests and before the anchor layout exists.
	 */
	public void setProgress(int progress) {
		if(!isAnchor() || ktv_live_room_anchor_sing_progress == null) {
			return;
		}
		ktv_live_room_anchor_sing_progress.setProgress(progress);
	}
	
	public void refreshLyric(long playTime) {
		// Does nothing until lyrics have parsed and the view exists.
		if(!mLoadLyricSuccess || !isInflater()) {
			return;
		}
		long nTime = playTime + lyricAdjust;
		if (isAnchor()) {
			// Before the first word of a song starting after 3 s, the lyric is held at mBeginTime
			// and the dots get the ms elapsed in the 3 s lead-in. Example: mBeginTime 10000 and
			// nTime 8000 give 1000; nTime 5000 gives -2000, sent as -1.
			if (nTime < mBeginTime && mBeginTime > 3000) {
				playTime = mBeginTime;
				if (nTime + 3000 - mBeginTime < 0) {
					ktv_live_room_anchor_sing_threepoint.refresh(-1);
				} else {
					ktv_live_room_anchor_sing_threepoint.refresh(nTime + 3000 - mBeginTime);
				}
			} else {
				// After the first word the lyric is synced to the next row's start. With
				// startRowTime 20000 and nTime 18500 the dots get 1500; more than 3 s ahead they
				// get 1; with no next row they get -1 and the lyric follows nTime.
				LyricDataUtil.scoreState=LyricDataUtil.updateScoreState(nTime ,mLyricData,Integer.MAX_VALUE);
				if (LyricDataUtil.scoreState.hasNextRow()) {
					long startRowTime =LyricDataUtil.scoreState.getNextRowBeginTime();
					playTime = startRowTime;
					if (startRowTime - nTime > 3000) {
						ktv_live_room_anchor_sing_threepoint.refresh(1);
					} else {
						ktv_live_room_anchor_sing_threepoint.refresh(nTime + 3000 - startRowTime);
					}
				} else {
					ktv_live_room_anchor_sing_threepoint.refresh(-1);
					playTime = nTime;
				}
			}
		}else {
			// Guests fire queued levels by the unadjusted time, then sync the lyric with the
			// adjusted one.
			iteratorLevelSet(playTime);
			playTime = nTime;
		}
		mLyricManager.syncLyric(playTime);
	}
	
	/**
	 * @param curPitchTime  当前唱歌的时间
	 */
	public void setCurrentPlayPitch(long curPitchTime) {
		  if (!isInflater()) {
			   return ;
		  }
		  // Negative times are clamped to 0; the chart gets the raw time while row lookup uses the
		  // lyric-adjusted time.
		  long realPitchTime = curPitchTime > 0 ? curPitchTime : 0;
		  long newPitchTime = realPitchTime + lyricAdjust;
		  ktv_live_room_anchor_sing_songpoint.setCurrentSongTimeAndPitch(realPitchTime,immediatelyDisplay());
		  int rowIndex = getRowIndex(newPitchTime);
		  long end = currentRowEndBeginTime[0];
		  long gap =newPitchTime-end;
		  int last = rowIndex - 1;
		  boolean lastRowNotScored = false;
		  // If the row before the current one is still unscored, that row is scored instead, using
		  // its own begin plus duration as its end, so a skipped row end still gets a score.
		  if(last >=0 && rowIndex < mLyricData.getRowDuration().length && !isAlreadyScore(last)){
			  lastRowNotScored = true;
			  end = mLyricData.getRowBeginTime()[last] + mLyricData.getRowDuration()[last];
			  rowIndex = last;
		  }
		  // Scores at most once per row; the engine's current audio score is read at that moment.
		  if(isAutoScore(newPitchTime, end,gap) || lastRowNotScored){
			  this.rowScoreIndex = rowIndex;
			  if(!isAlreadyScore(rowScoreIndex)){
				  int score =DefaultKtvService.getInstance().getAudioScore();
				  // A score of -1 is stored as a -1/-1 entry, so the row counts as scored; these
				  // entries are left out of the average.
				  if (score ==-1) {
					  setSongScoreEntity(rowIndex,-1,-1);
				  }else {
					  // staticScore stores the bonus score; the image and event use the raw score,
					  // and the level uses the running average.
					  staticScore(rowIndex,score);
					  float averageScore=calculateAverage();
					  Log.i("ktvdev","score:"+score+" rowIndex:"+rowIndex+" average:"+averageScore);
					  setScore(score);
					  setLevel(averageScore);
					  postScoreLevelEvent(score,averageScore);
				  }
			  }
		  }
	 }

	 /**
	  * Tier from the raw row score: above 90 gives 3, above 80 gives 2, above 60 gives 1, else 0;
	  * e.g. 85 gives 2. Posts event 322 with the tier and the level for the average.
	  */
	 private void postScoreLevelEvent(float score, float average) {
		 int prefect ;
		 if (score > 90) {
			 prefect = 3;
		 }else if (score > 80) {
			 prefect = 2;
		 }else if (score > 60) {
			 prefect = 1;
		 }else {
			 prefect = 0;
		 }
		 postEvent(322,prefect,SongScoreHelper.getLevel(average));
	}

	/**
	 * Averages the stored bonus scores, skipping -1 entries, so it can exceed 100. Example: 80, -1
	 * and 100 average to 90; with no valid entries it returns 0.
	 */
	private float calculateAverage(){
		 if (scoreMap != null) {
			 float sum = 0;
			 int num = 0;
			 for (SongScoreEntity scoreEntity : scoreMap.values()) {
				if (scoreEntity.getScore() == -1) {
					continue;
				}
				sum +=scoreEntity.getScore();
				num++;
			}
			 return num==0? 0 : (sum/num);
		}
		return 0;
	}
	
	/**
	 * realScore keeps the raw engine score for streak checks; score holds the value with any
	 * bonus.
	 */
	private void setSongScoreEntity(int rowIndex,int realScore,int score){
		SongScoreEntity scoreEntity = new SongScoreEntity();
		scoreEntity.setRealScore(realScore);
		scoreEntity.setScore(score);
		if (scoreMap != null) {
			scoreMap.put(rowIndex, scoreEntity);
		}
	}

	// 连续高分的句子数越多，本句加分越多
	private int staticScore(int rowIndex,int score){
		 int prefectNum =0;
		 if(scoreMap!=null){
			 int realNum = 0;
			 int realScore = score;
			 if (score>ADD_PREFECT_LIMIT) {
				if (rowIndex>0) {
					for (int i = rowIndex - 1; i >= 0; i--) {
						if (isAlreadyScore(i)) {
							SongScoreEntity entity = scoreMap.get(i);
							if (entity!=null&&entity.getRealScore()>ADD_PREFECT_LIMIT) {
								realNum++;
							}else if (entity!=null&&entity.getScore()==-1) {
								
							}else {
								break;
							}
						}else{
							break;
						}
					}	
				}
				realNum++;
				if(DebugLog.isDebug)DebugLog.log("prefectCount:"+realNum);
				if (realNum>1) {
					// The cap of 5 and the minus one mean the bonus is 0 for a single row and at
					// most 40.
					int clacNum = realNum>MAX_ADD_PREFECT_NUM?MAX_ADD_PREFECT_NUM:realNum;
					clacNum--;
					score = ADD_PREFECT*clacNum+score;
				}
				prefectNum = realNum;
			 }
			 setSongScoreEntity(rowIndex,realScore,score);
		 }
		 return prefectNum;
	 }
	 
	/**
	 * True for any entry, including -1 placeholders.
	 */
	public boolean isAlreadyScore(int rowindex){
		return scoreMap!=null&&scoreMap.get(rowindex)!=null;
	}
	
	/**
	 * 设置评分等级
	 * @param score 平均分
	 */
	public void setLevel(float score) {
		if(!isPlayShowAccompany() || ktv_live_room_txt_level == null || !isInflater()) {//isPlayShowAccompany() 播放时,是否显示伴唱
			return;
		}
		if(!ktv_live_room_txt_level.isShown()){
			ktv_live_room_txt_level.setVisibility(View.VISIBLE);
		}
		// The icon comes from SongScoreHelper for the average score and is drawn at the right of
		// the text.
		int id = SongScoreHelper.getLevelForSmallIconRest(score,null);
		ktv_live_room_txt_level.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
	}
	
	/**
	 * 设置评分
	 * @param score
	 */
	public void setScore(float score) {
		if(!isPlayShowAccompany() || !isInflater()) {
			return;
		}
		// Scores of 60 or below show no image.
		if (score > 90) {
			setScoreLevel(3);
		}else if (score > 80) {
			setScoreLevel(2);
		}else if (score > 60) {
			setScoreLevel(1);
		}
	}
	
	private void setScoreLevel(int level) {
		if(!isPlayShowAccompany() || !isInflater()) {
			return;
		}
		// Level 0 or any other value returns before the image is shown or animated.
		if(level == 3) { //完美
			ktv_live_room_img_score.setImageResource(R.drawable.tm);
		} else if(level == 2) { //awsome
			ktv_live_room_img_score.setImageResource(R.drawable.tl);
		} else if(level == 1) { //不错
			ktv_live_room_img_score.setImageResource(R.drawable.tk);
		} else { //再接再厉
			return;
		}
		ktv_live_room_img_score.setVisibility(View.VISIBLE);
		ktv_live_room_img_score.setAlpha(1);
		// Pivot at the left edge, 20 dp down, so the image grows outward from there.
		ktv_live_room_img_score.setPivotX(0);
		ktv_live_room_img_score.setPivotY(NetworkUtils2.dip2px(context, 20));
		mScoreAnimatorSet.start();
	}
	
	public void toggleOrin() {
		if(isInflater()) {
			// Posts event 292 with the new state, then flips mOpenOrin; the label switches between
			// its two strings.
			if (mOpenOrin) {
				hideOrin();
			} else {
				openOrin();
			}
			mOpenOrin = !mOpenOrin;
		}
	}
	
	private void openOrin() {
		ktv_live_room_anchor_sing_txt_orin.setText("伴奏");
		postEvent(292, true);
	}
	private void hideOrin() {
		ktv_live_room_anchor_sing_txt_orin.setText("原唱");
		postEvent(292, false);
	}
	public void setOrinVisible(int visible) {
		if(isInflater()) {
			ktv_live_room_anchor_sing_txt_orin.setVisibility(visible);
		}
	}

	/**
	 * Restores state and label only, without posting event 292, so nothing is resent to the
	 * player.
	 */
	public void recoverOrin(boolean mOpenOrin) {
		if(isInflater()) {
			this.mOpenOrin = mOpenOrin;
			ktv_live_room_anchor_sing_txt_orin.setText(mOpenOrin ? "伴奏" : "原唱");
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks within 300 ms of the last one are dropped, and nothing works until updatePrepare
		// or setPlayerPrepare marks the player ready.
		if(ClickFilter.isFastDoubleClick(300)) {
			return;
		}
		if(!mPlayerPrepare) {
			ToastUtils.show(context, "歌曲还没准备好");
			return;
		}
		int id = v.getId();
		if (id == R.id.ae6) { //原唱
			KtvStatistics.onEvent(context, "ktv_live_host_sing_accompany");
			toggleOrin();
			postHideMenuRunnable();
		} else if (id == R.id.ae4) { //圆形按钮（点击逻辑一样）
			onCircleProgressClick();
			postHideMenuRunnable();
		} else if (id == R.id.ae7) { //切歌
			KtvStatistics.onEvent(context, "ktv_live_host_sing_cut");
			postEvent(306);
			postHideMenuRunnable();
		} else if (id == R.id.ae8) { //下麦
			KtvStatistics.onEvent(context, "ktv_live_host_sing_quit");
			postEvent(323);
		}
	}

	/**
	 * When the progress button shows its frame, the first tap opens the menu; otherwise it toggles
	 * play and pause and posts event 307 with the status read before the toggle.
	 */
	private void onCircleProgressClick() {
		if(ktv_live_room_anchor_sing_progress.isShowFrame()) {
			KtvStatistics.onEvent(context, "ktv_live_host_sing_click");
			showMenu();
		} else {
			setTogglePlayOrStopBtn(isMenuShow() ? true : false);
			postEventToggle();
		}
	}
	
	/**
	 * Removing first keeps a single pending hide, restarting the 5 s delay on each action.
	 */
	private void postHideMenuRunnable() {
		if(getHandler() != null) {
			getHandler().removeCallbacks(hideMenuRunnable);
			getHandler().postDelayed(hideMenuRunnable, 5000);
		}
	}

	private void updateBtnState() {
		ktv_live_room_anchor_sing_progress.setPlayerPlaying(isLocalPlayerPlaying(),true);
	}
	
	private void setTogglePlayOrStopBtn(boolean isShow) {
		// Shows the button for the opposite of the current play status, with isShow taken from
		// whether the menu is open.
		ktv_live_room_anchor_sing_progress.setPlayerPlaying(!isLocalPlayerPlaying(), isShow);
	}

	/**
	 * Marks the player ready so onClick stops rejecting taps, and syncs the play button without
	 * showing it.
	 */
	public void updatePrepare() {
		if(isInflater()) {
			mPlayerPrepare = true;
			ktv_live_room_anchor_sing_progress.setPlayerPlaying(isLocalPlayerPlaying() , false);
		}
	}
	 /**
	  * 切换开始暂停
	  */
	private void postEventToggle() {
		postEvent(307, isLocalPlayerPlaying());
	}
	
	public boolean isLocalPlayerPlaying() {
		return EventRecordServiceOne.getInstance().getPlayStatus() == 5;
	}
	
	public void setSongName(String mSongname) {
		if(isInflater()) {
			if(!TextUtils.isEmpty(mSongname)) {
				ktv_live_room_guest_txt_songname.setSelected(true);
				ktv_live_room_guest_txt_songname.setText(mSongname);
			}
		}
	}

	public void setAndShowNextSong(final String nextSong) {
		// The tag holds the last name shown; the same name again skips the slide-in animation.
		if (TextUtils.equals((String) ktv_live_room_anchor_sing_txt_next.getTag(), nextSong)) {
			ktv_live_room_anchor_sing_txt_next.setTag(nextSong);
			return;
		}
		if(!ktv_live_room_anchor_sing_txt_next.isShown()) {
			ktv_live_room_anchor_sing_txt_next.setVisibility(View.VISIBLE);
		} 
		ktv_live_room_anchor_sing_txt_next.setText("下一首:" + nextSong);
		// Width is known only after layout, so on the next pass the label starts one width to the
		// right and slides to 0 over 3 s; the listener removes itself so it runs once.
		ktv_live_room_anchor_sing_txt_next.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				ktv_live_room_anchor_sing_txt_next.setTranslationX(ktv_live_room_anchor_sing_txt_next.getWidth());
				ktv_live_room_anchor_sing_txt_next.animate().translationX(0).setDuration(3000).start();
				ktv_live_room_anchor_sing_txt_next.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		ktv_live_room_anchor_sing_txt_next.setTag(nextSong);	
	}
	
	public void setSongInfo(SongInfo songInfo) {
		this.mSongInfo = songInfo;
	}
	
	public SongInfo getCurrentSongInfo() {
		return mSongInfo;
	}
	
	public void handleDownloadSong(KtvDownloadInfo downloadInfo) {
		// STOPPED, FINISHED and FAILED fall through to the same event 308; other states are
		// ignored.
		DownloadState downloadState = downloadInfo.getStatus().getState();
		switch (downloadState) {
		case DOWNLOADING:
			refreshDownloadProgress(downloadInfo);
			break;
		case STOPPED:
			
		case FINISHED:
			
		case FAILED:
			postEvent(308, downloadInfo);
			break;
		}
	}
	
	private void refreshDownloadProgress(int progress) {
		ktv_download_progress_text.setText(context.getString(R.string.oe, String.valueOf(progress)));
	}
	
	public boolean isDownloadViewShow() {
		return ktv_download_progress_text != null ? ktv_download_progress_text.isShown() : false;
	}
	
	private void notifyDownloadReady(int step) {
		postEvent(309, isAnchor(), step);
	}
	
	/**
	 * Integer percent: 3,500,000 of 7,000,000 bytes gives 50. A total of 0 or less leaves the text
	 * unchanged.
	 */
	private void refreshDownloadProgress(KtvDownloadInfo downloadInfo) {
		KGFileDownloadInfo fileDownloadInfo = downloadInfo.getFileDownloadInfo();
		if(fileDownloadInfo != null) {
			long total = fileDownloadInfo.getFileSize();
			if(total > 0) {
				long progress = fileDownloadInfo.getDownloadedSize() * 100 / total;
				refreshDownloadProgress((int) progress); 
			}
		} 
	}
	
	/**
	 * Shows 0% and hides the lyric, menu and chart while the song downloads; resetAnchorView
	 * brings them back.
	 */
	public void showDownloadView() {
		ktv_download_progress_text.setVisibility(View.VISIBLE);
		ktv_download_progress_text.setText(context.getString(R.string.oe, "0"));  //默认下载为0%
		ktv_live_room_anchor_sing_layout_floatview.setVisibility(View.INVISIBLE);
		ktv_live_room_anchor_sing_layout_menu.setVisibility(View.GONE);
		ktv_live_room_anchor_sing_layout_songpoint.setVisibility(View.GONE);
		ktv_live_lyricview.setVisibility(View.INVISIBLE);
	}
	
	public void hideNextSong() {
		if(isInflater() && isAnchor()) {
			// Moves the label far off to the right instead of changing visibility, so
			// setAndShowNextSong can slide it back in.
			ktv_live_room_anchor_sing_txt_next.setTranslationX(10000);
		}
	}

	public void hideCurrentSongName() {
		if(isInflater() && isAnchor()) {
			ktv_live_room_anchor_txt_song_name.setVisibility(View.GONE);
			getHandler().removeCallbacks(mHideSongRunnable);
		}
	}
	
	public void showAnchorSongName() {
		// Does nothing until setSongInfo has been called.
		if(mSongInfo != null) {
			ktv_live_room_anchor_txt_song_name.setVisibility(View.VISIBLE);
			ktv_live_room_anchor_txt_song_name.setText(mSongInfo.getSongName());
			// After layout the name slides in from one width to the left to 13 dp over 2 s, then
			// mHideSongRunnable hides it 10 s later; reposting replaces a pending hide.
			ktv_live_room_anchor_txt_song_name.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {//主播歌名
						@Override
						public void onGlobalLayout() {
							LyricDelegate.this.ktv_live_room_anchor_txt_song_name.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							 LyricDelegate.this.ktv_live_room_anchor_txt_song_name.setTranslationX(-ktv_live_room_anchor_txt_song_name.getWidth());
							 LyricDelegate.this.ktv_live_room_anchor_txt_song_name.animate().translationX(NetworkUtils2.dip2px(context, 13)).setDuration(2000).start();
						 	 getHandler().removeCallbacks(mHideSongRunnable);
						 	 getHandler().postDelayed(mHideSongRunnable, 10 * 1000);
						 }
					});
		}
	}
	
	/**
	 * 获取歌词
	 */
	public void getLyric() {
		// Reads mSongInfo directly, so setSongInfo must run first. Success goes on to
		// loadLyricData; failure shows a message and reports STEP_DOWNLOAD_SONG.
		String singerName = mSongInfo.getSingerName();
		String songName = mSongInfo.getSongName();
		long duration = mSongInfo.getPlayTime();
		final String hashKey = mSongInfo.getHashKey();
		LyricHelper.loadLyric(context, mSongInfo.getSongId(), singerName,songName, duration, hashKey, -1, new LyricHelper.LyricLoadCallback() {
			
			@Override
			public void onLyricReady(String lyricPath, String thumbnail) {
				// The offset is fetched before parsing so later time conversions use this song's
				// value.
				lyricAdjust = LyricHelper.getLyricAdjust(hashKey);
				loadLyricData(lyricPath);
			}
			
			@Override
			public void onFail(int errorCode) {
				mLoadLyricSuccess = false;
				onLoadLyricFail();
				notifyDownloadReady(STEP_DOWNLOAD_SONG);
			}
		});
	}
	
	private void loadLyricData(String lyricPath) {
		// Starts as failed and from time 0, so a null parse result leaves lyric syncing disabled.
		mLoadLyricSuccess = false;
		LyricParseResult parserResult = mLyricManager.loadLyric(lyricPath);
		mBeginTime = 0;
		if (parserResult != null) {
            if(!parserResult.hasError) {
            	mLoadLyricSuccess = true;
            	mLyricData = parserResult.lyricData;
            	if(mLyricData != null) {
            		String[][] lineArray = mLyricData.getWords();
            		long[] sentenceBeginTimeArray = mLyricData.getRowBeginTime();
            		long[][] charBeginTimeArray = mLyricData.getWordBeginTime();
            		// Takes the first row whose begin plus first-word offset is above 0. Example:
            		// row 0 at 0 + 0 gives 0 and continues; row 1 at 12000 + 300 gives 12300 and
            		// stops.
            		for (int i = 0; i < lineArray.length; i++) {
            			if (charBeginTimeArray != null  && charBeginTimeArray.length > i &&
						        charBeginTimeArray[i].length > 0) {
						            mBeginTime = sentenceBeginTimeArray[i] + charBeginTimeArray[i][0];
						     }
						        if (mBeginTime > 0) {
						            break;
						       }
            		}
            		mLyricManager.setLyricData(mLyricData);
            		// Pitch is fetched only for the anchor and only when the song has pitch;
            		// otherwise loading ends at the lyric step.
            		if (mSongInfo.getHasPitch() == 1
                            && isAnchor()) {
                		requestSongPitch(mSongInfo.getSongId());
            		} else {
            			notifyDownloadReady(STEP_DOWNLOAD_LYRIC);
            		}
            	}
            } else {
            	// A lyric file that fails to parse is deleted, and the song step is reported.
            	mLoadLyricSuccess = false;
            	onLoadLyricFail();
            	FileUtils.deleteFile(lyricPath);
            	notifyDownloadReady(STEP_DOWNLOAD_SONG);
            	return;
            }
		}
	}
	
	private void onLoadLyricFail() {
		ktv_live_lyricview.setDefaultMsg("下载歌词失败");
		ktv_live_lyricview.invalidate();
	}
	
	/**
	 * A failed pitch request still reports the lyric step, so the song goes on without scoring.
	 */
	public void requestSongPitch(int songId) {
        SongPitchProtocol protocol = new SongPitchProtocol(context);
        protocol.requestSongPitch(songId, new SongPitchProtocol.SongPitchCallback() {

            @Override
            public void onSuccess(SongPitchList songPitchList) {
                    getPitchSuccess(songPitchList);
            }

            @Override
            public void onFail(int statusCode, String errormsg, ProtocolError error) {
                    notifyDownloadReady(STEP_DOWNLOAD_LYRIC);
            }
        });

    }
	
	/**
	 * Moves the next-song label between the chart and the header and changes the header's top
	 * margin; addRule on ALIGN_TOP replaces the previous anchor rather than adding a second one.
	 */
	public void setSongPointVisibility(int visiblity) {
		if(isInflater()) {
			ktv_live_room_anchor_sing_layout_songpoint.setVisibility(visiblity);
			if(visiblity == View.VISIBLE) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ktv_live_room_anchor_sing_txt_next.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.ae9);
				params.setMargins(0, NetworkUtils2.dip2px(context, 55), NetworkUtils2.dip2px(context, 12), 0);
				ktv_live_room_anchor_sing_txt_next.setLayoutParams(params);
				RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) ((FrameLayout)mParentView.findViewById(R.id.ae0)).getLayoutParams();
				headerParams.setMargins(0, NetworkUtils2.dip2px(context, 5), 0, 0);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ktv_live_room_anchor_sing_txt_next.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_TOP, R.id.ae0);
				params.setMargins(0, NetworkUtils2.dip2px(context, 50), NetworkUtils2.dip2px(context, 12), 0);
				ktv_live_room_anchor_sing_txt_next.setLayoutParams(params);
				RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) ((FrameLayout)mParentView.findViewById(R.id.ae0)).getLayoutParams();
				headerParams.setMargins(0, NetworkUtils2.dip2px(context, 13), 0, 0);
			}
		}
	}
 
	private void getPitchSuccess(SongPitchList songPitchList){
	     // A null or empty list is treated like no pitch and reports the lyric step.
	     if(songPitchList== null || CollectionUtils.isEmpty(songPitchList.getPitchList())){   
	         notifyDownloadReady(STEP_DOWNLOAD_LYRIC);
	         return;
	     }
	     // mHasScore lets the countdown listener turn scoring back on.
	     mHasScore = true;
	     List<SongPitch> mSongPitchList =songPitchList.getPitchList();
	     int[] pitchs = new int[ mSongPitchList.size() * 3];
	     int pitchNum = mSongPitchList.size();
	     if(pitchNum>0){
	    	 SongPitch p1=mSongPitchList.get(0);
		     SongPitch p2=mSongPitchList.get(pitchNum-1);
		     // The pitch range spans from the first entry's start to the last entry's start plus
		     // duration; this assumes the list is in time order.
		     startPitchTime = p1.getStartTime();
		     endPitchTime = p2.getStartTime() + p2.getDuration();
		     initStartEndPitchRow();
	     }
	     int index = 0;
	     // Flattens each entry into three ints; two entries give six, laid out as start, duration
	     // and pitch for each.
	     for (SongPitch songPitch : mSongPitchList) {
	          pitchs[index * 3 + 0] = songPitch.getStartTime();
	          pitchs[index * 3 + 1] = songPitch.getDuration();
	          pitchs[index * 3 + 2] = songPitch.getPitch2();
	          index++;
	     }
	     initPitchLine(pitchs,mSongPitchList);
	     notifyDownloadReady(STEP_DOWNLOAD_PITCH);
   }
	
	/**
	 * Converts the pitch range to lyric rows using the lyric offset; it needs mLyricData, which is
	 * set before the pitch request is made.
	 */
	private void initStartEndPitchRow() {
		startPitchRow = SongScoreHelper.getStartPitchRow(mLyricData,startPitchTime+lyricAdjust);
		long[] datas = new long[1];
		endPitchRow =SongScoreHelper.getEndPitchRow(mLyricData,endPitchTime+lyricAdjust, datas);
		if (DebugLog.isDebug)DebugLog.log("###startPitchRow:" + startPitchRow+" endPitchRow:"+endPitchRow);
		// 对最后一句进行特殊处理
		if (datas[0] > 0 && endPitchTime > datas[0]) {
			endPitchTime = datas[0];
		}
	}
	
	/**
	 * True when both times are positive and either the time is 0 to 120 ms past the row end or has
	 * reached endPitchTime. Example: end 15000 and time 15080 give a gap of 80, so true.
	 */
	private boolean isAutoScore(long nime,long end,long gap) {
		return nime>0&&end>0&&((end>0&&gap>=0 && gap <= 120)||nime >= endPitchTime);
	}
	
	/**
	 * Also refreshes currentRowEndBeginTime as a side effect.
	 */
	private int getRowIndex(long time){
		return LyricDataUtil.findRowIndex(mLyricData, time, currentRowEndBeginTime, null,lyricAdjust);
	}
  
	private void initPitchLine(int[] pitchs, List<SongPitch> pitchList) {
		this.pitchArray = pitchs;
		if (ktv_live_room_anchor_sing_songpoint != null) {
			ktv_live_room_anchor_sing_songpoint.initPitch(pitchList);
		}
	}
	
	public int[] getPitchArray() {
		return pitchArray;
	}
	
	public boolean getHasScore() {
		return mHasScore;
	}
	
	private int immediatelyDisplay(){
		return DefaultKtvService.getInstance().immediatelyDisplay();
	}
	
	public void showRect() {
		if(ktv_live_room_anchor_sing_songpoint != null) {
			ktv_live_room_anchor_sing_songpoint.showRect();
		}
	}
	
	public void hideRect() {
		if(ktv_live_room_anchor_sing_songpoint != null) {
			ktv_live_room_anchor_sing_songpoint.hideAllRect();
		}
	}

	public void startWave() {
		if(isInflater()) {
			ktv_live_room_guest_waveview.start();
		}
	}
	
	public void stopWave() {
		if(isInflater()) {
			ktv_live_room_guest_waveview.stop();
		}
	}
	
	public void hideMenu() {
		if(isInflater()) {
			// Puts the progress button back to its frame state for the current play status and
			// clears the float view's background; showMenu does the reverse.
			ktv_live_room_anchor_sing_progress.setPlayFrame(isLocalPlayerPlaying());
			ktv_live_room_anchor_sing_progress.showBg();
			ktv_live_room_anchor_sing_layout_menu.setVisibility(ViewGroup.GONE); 
			ktv_live_room_anchor_sing_layout_floatview.setBackgroundResource(0);
		}
	}
	
	private boolean isMenuShow() {
		return ktv_live_room_anchor_sing_layout_menu.isShown() ? true : false;
	}
	
	public boolean isPlayShowAccompany() {
		return mIsPlayShowAccompany;
	}

	public void setIsPlayShowAccompany(boolean isPlayShowAccompany) {
		this.mIsPlayShowAccompany = isPlayShowAccompany;
	}
	
	private void showMenu() {
		ktv_live_room_anchor_sing_progress.hideBg();
		updateBtnState();
		ktv_live_room_anchor_sing_layout_menu.setVisibility(ViewGroup.VISIBLE); 
		ktv_live_room_anchor_sing_layout_floatview.setBackgroundResource(R.drawable.cr);
	}
	/** 
	* 设置播放器是否已准备好
	*/
	public void setPlayerPrepare(boolean isPrepare){
		mPlayerPrepare = isPrepare;
	}
	/**
	 * Queues a level to be shown when guest play time reaches it.
	 */
	public void addLiveLevel(long time,int level){
		mLevelSet.add(new LiveLevel(time, level));
	}
	
	/**
	 * 显示已到时间的评分等级，并移除已处理或过远的项
	 * @param time
	 */
	private void iteratorLevelSet(long time){
		Iterator<LiveLevel> iterator= mLevelSet.iterator();
		// Looks 500 ms ahead. With time 10000, i.e. 10500: a level at 9000 is 1500 late, so it is
		// shown and removed; at 6000 it is dropped unseen; at 31000 it is 20500 ahead and dropped;
		// at 20000 it stays queued.
		time += 500;
		while (iterator.hasNext()) {
			LiveLevel liveLevel = iterator.next();
			if (liveLevel.getTime() <= time) {
				if (time - liveLevel.getTime()<3000) {
					setScoreLevel(liveLevel.getLevel());
				}
				iterator.remove();
			}
			if (liveLevel.getTime()-time >= 20*1000) {
				iterator.remove();
			}
		}
	}
	
	public void clearLevelSet() {
		mLevelSet.clear();
	}
	
	public void onPannelShow() {
		// Saves the visibility only on the first open, and uses INVISIBLE so the layout keeps its
		// space.
		if(mParentView != null && mParentView.getParent() != null
				&& mInputShow == false) {
			mCurrentVisibility = mParentView.getVisibility();
			if(mParentView.getVisibility() == View.VISIBLE) {
				mParentView.setVisibility(View.INVISIBLE);
			}
		}
		mInputShow = true;
	}
	
	/**
	 * Applies the visibility saved here or requested by show or hide while the panel was open.
	 */
	public void onPannelClose() {
		if(mParentView != null && mParentView.getParent() != null) {
			mParentView.setVisibility(mCurrentVisibility);
		}
		mInputShow = false;
	}
	
	/**
	 * A song counts only if 60 s pass; calling again restarts the wait.
	 */
	public void caculateSongCount() {
		getHandler().removeCallbacks(caculateRunnable);
		getHandler().postDelayed(caculateRunnable, 60 * 1000);
	}
	/**
	 * Reports the count as a statistics value; the counter is not cleared here.
	 */
	public void uploadSongCount() {
		KtvStatistics.onEventValue(context, "ktv_live_host_sing_num", String.valueOf(mSongCount));
	}
}
