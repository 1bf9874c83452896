/*
 * Runs a karaoke practice screen with two modes, both held by the pitch controller's mode value.
 * In section mode (0), the original track plays through EventRecordServiceOne and the user picks a
 * lyric range by scrolling the lyrics or dragging the choose-line view. In record mode (1),
 * DefaultKtvService records over the accompaniment, starting up to four seconds before that range,
 * while pitch and score are refreshed. A 60 ms MSG_TICK loop on the fragment handler reads the
 * active player's position and adds startOffset to get song time; at the section end it either
 * loops playback or finishes the take and shows the result dialog. Range changes arrive as
 * RecordCommand events and are applied through a one-second debounced MSG_RESET_SECTION message.
 * Flags such as isExitDialogShowing, hasPendingResult and isPaused hold the result dialog back
 * until it can be shown.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.constant.SkinBitmapKey;
import com.zaltatro.common.skinpro.drawable.SkinDrawable;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.NetworkUtils2;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.net.NetworkAvailability;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.language.type.LanguageType;
import com.zaltatro.framework.lyric3.cell.LyricCell;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.lyric.PracticeLyricView;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.ChorusLyricRequest;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricSegmentEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.Section;
import com.zaltatro.ktv.android.record.dialog.RecordResultDialog;
import com.zaltatro.ktv.android.record.entity.PracticeInfoEntity;
import com.zaltatro.ktv.android.record.request.RecordCommand;
import com.zaltatro.ktv.android.record.helper.PitchLyricController;
import com.zaltatro.ktv.android.record.helper.SectionCalculator;
import com.zaltatro.ktv.android.record.helper.VoiceToggleController;
import com.zaltatro.ktv.android.record.listener.ErrorListenerStub;
import com.zaltatro.ktv.android.record.listener.FinishListenerStub;
import com.zaltatro.ktv.android.record.listener.PlayListenerStub;
import com.zaltatro.ktv.android.record.listener.PositionListenerStub;
import com.zaltatro.ktv.android.record.listener.RangeListenerStub;
import com.zaltatro.ktv.android.record.listener.RecordEventListener;
import com.zaltatro.ktv.android.record.listener.StopListenerStub;
import com.zaltatro.ktv.android.record.popup.SimpleInfoPopup;
import com.zaltatro.ktv.android.record.popup.TipPopup;
import com.zaltatro.ktv.android.record.view.KtvChooseLineView;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.AskStopListener;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.DefaultKtvService;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Each listener stub built in ensureListenersCreated receives this fragment as its
 * RecordEventListener, so player callbacks land in the onRangeChanged, onPositionChanged, onPlay,
 * onFinish, onAskStop and onError methods below.
 */
public class RecordPracticeFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordEventListener {

	private TextView songTitle; // 歌曲名
	private ImageView closeButton; // 关闭按钮
	private ImageView coverView; // 封面
	private PracticeLyricView lyricView; // 歌词界面

	private KtvChooseLineView chooseLineView;
	private SkinButtonCornerView recordButton; // 练歌按钮
	private PitchLyricController recordController;
	private VoiceToggleController lyricStyleHelper;
	
	private View rootView;

	/**
	 * Mirrors the values of the latest queued MSG_RESET_SECTION message, so a record-button press
	 * can apply a pending range at once instead of waiting out the delay.
	 */
	private Bundle sectionBundle; // 片段信息数据
	/**
	 * Absolute song time in ms, compared with startOffset plus the player position;
	 * initFirstPlayTime seeds it with the first sung word's time.
	 */
	private long sectionStartTime; // 片段的开始时间
	/**
	 * Starts as Integer.MAX_VALUE, so the range is open-ended until a section is restored.
	 */
	private long sectionEndTime; // 片段的结束时间
	private int sectionIndex; // 片段索引
 	private int endCellIndex; // 片段的结束歌词索引
	
	/**
	 * Lead-in length set by startRecordPlayer: a section starting at 10000 ms gives a record start
	 * of 6000 and a lead-in of 4000, while one at 2500 ms clamps the start to 0 and gives 2500.
	 */
	private long recordDuration; // 录音开始前的预播放时长
	/**
	 * The tick loop advances only when this or isRecordPlaying is true and isRecording is false;
	 * onFinish sets the one that matches the current mode.
	 */
	private boolean isKtvPlaying; // 是否在播放原唱
	private boolean isRecordPlaying; // 是否在播放录音
	/**
	 * -1 means no limit; otherwise the tick loop and showResultDialog use the smaller of this and
	 * sectionEndTime as the end of the take.
	 */
	private long limitEndTime = -1; // 重新设置录制区域结束时间
	/**
	 * These what-values are only handled by handleUiMessage; the RecordCommand codes in
	 * onEventMainThread are a separate numbering even where the numbers match.
	 */
	public final int MSG_TICK = 291; // 定时刷新
	public final int MSG_RESET_SECTION = 292; // 设置区域
	public final int MSG_AUTO_PLAY = 293; // 自动练习片段
	public final int MSG_START_RECORD = 294; // 开始定时刷新并进入选段
	/**
	 * Cleared after the first onFinish UI pass, so the "no original" toast can appear at most
	 * once.
	 */
	private boolean isFirstOriginalCheck; // 首次检测原唱
	private boolean isExitDialogShowing; // 是否显示退出提示框
	/**
	 * Set when the result dialog cannot be shown yet, either because the exit dialog is open or
	 * because the fragment is paused; onResume or the exit dialog's cancel button consumes it.
	 */
	private boolean hasPendingResult; // 是否有未确认的录制结果
	/**
	 * Set when a slide starts during the record-mode intro; onSlidingStop then re-selects the
	 * section and moves on, and onFinish clears the flag.
	 */
	private boolean wasCountingBeforeSlide; // 拖动前是否正在倒计时
	private boolean isVocalMuted; // 是否无声原唱
	/**
	 * Chooses between the FULL lyric language with a 52 dp pitch top margin and the DEFAULT
	 * language with 30 dp.
	 */
	private boolean isOriginalVocal; // 是否使用原唱
	private boolean hasOriginalSong; // 是否有原唱
	private RecordResultDialog resultDialog; // 录制结果Dialog
	private android.app.Dialog exitDialog;
	private TipPopup tipDialog; // 提示Dialog
	private SimpleInfoPopup slideGuidePopup; // 滑动引导
	private RangeListenerStub playListener;
	private ErrorListenerStub errorListener;
	private PlayListenerStub stateListener;
	private PositionListenerStub progressListener;
	private FinishListenerStub pitchListener;
	private StopListenerStub recordListener;
	
	/**
	 * The cell most recently given state 4 by highlightPreviousCell; clearHighlight puts it back
	 * to state 0 before each record-mode lyric update.
	 */
	private LyricCell highlightCell; // 高亮调整Cell
	private Bundle arguments; // Fragment参数
	
	private SongInfo songInfo; // 歌曲信息
	private SongPitchList pitchList;
	private LyricData lyricData; // 歌词数据
	private LyricManager lyricController; // 歌词控制器
	private String recordPath;
	private String mp3Path;
	/**
	 * Player positions are relative to this offset: song time equals startOffset plus the
	 * position, and relativeStart equals sectionStartTime minus startOffset.
	 */
	private long startOffset; // 开始播放的时间偏移量
	private boolean isReleased;
	private boolean isRecording;
	private boolean isRestarting;
	
	/**
     * 来电话时置为true，挂断后显示提示框
     */
    private boolean wasPausedByCall;

	private String coverUrl; // 封面地址
	private String chorusId; // 合唱id
	private long practiceTime;
	/**
	 * Start time of the first lyric row plus the offset of its first word, or 0 when the lyric
	 * data has too few rows.
	 */
	private long firstPlayTime; // 原唱第一句歌词开始播放的时间
	/**
	 * Player-relative start of the chosen section, used as the seek target and as the recording
	 * start.
	 */
	private long relativeStart; // 相对时间
	/**
	 * Only replaced by positive durations reported in onFinish; seekKtvPlayer ignores targets
	 * within 300 ms of it.
	 */
	private long durationMs; // 原唱总时长

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before any view exists and creates the two helper controllers that initViews then
		// wires to the layout.
		initData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.l9, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getTitleDelegate().initTitleBar();
		getTitleDelegate().setup();
		lyricController = LyricManager.getInstance();
		// Arguments are read before the views are set up because initViews passes startOffset and
		// pitchList to the controller.
		arguments = getArguments();
		//(应用进程被回收后，再次打开Fragment时的处理)如果是从statein中得到的数据，需要做一些容错
		if (savedInstanceState != null && !arguments.containsKey(KtvIntent.KEY_SONG_INFO)) {
			arguments = savedInstanceState;
		}
		// The order matters: initArguments fills lyricData, songInfo and the paths; initViews
		// finds lyricView and songTitle; initLyricView and initFirstPlayTime both need those views
		// and lyricData.
		initArguments();
		initViews(view);
		initLyricView();
		// Touch stays disabled until onFinish reports a ready player and calls enableTouch.
		disableTouch();
		initFirstPlayTime();
		// Success or failure both lead to startAfterFirstStart, which posts MSG_START_RECORD to
		// start the tick loop and section playback.
		requestChorusSections(); // 获取合唱片段
	}
	
	private void initViews(View view) {
		rootView = view;
		songTitle = (MarqueeTextView) view.findViewById(R.id.title);

		// 界面属性构建
		closeButton = (ImageView) view.findViewById(R.id.cancel_btn);
		coverView = (ImageView) view.findViewById(R.id.b3l);
		lyricView = (PracticeLyricView) view.findViewById(R.id.b3s);
		chooseLineView = (KtvChooseLineView) view.findViewById(R.id.b3t);
		recordButton = (SkinButtonCornerView) view.findViewById(R.id.b41);
		recordButton.setCorner(NetworkUtils2.dip2px(activity, 20.0F));
		recordButton.setOnClickListener(this);
		chooseLineView.setCallBack(chooseLineCallback);

		closeButton.setImageResource(2130837902);
		closeButton.setOnClickListener(this);
		// The controller gets its view references before the offset and pitch list, which it later
		// uses to place pitch cells.
		recordController.initViews(view);
		recordController.adjustTitleMargin();
		recordController.setOffsetTime(startOffset);
		recordController.setPitchList(pitchList);
		lyricStyleHelper.bindViews(view);
		lyricStyleHelper.hideControls();
	}

	/**
	 * 获取第一句原唱歌词的起始时间
	 */
	private void initFirstPlayTime() {
		long[] times = lyricData.getRowBeginTimes();
		long[][] pitchTimes = lyricData.getWordBeginTimes();
		lyricData.getWordDelays();
		
		// More than two row times are required. For example, a first row at 12000 ms whose first
		// word starts 300 ms into the row gives a firstPlayTime of 12300.
		boolean isSuccess = (times != null && times.length > 2);
		if (isSuccess) {
			firstPlayTime = times[0];
			boolean isPitchOK = (pitchTimes != null && pitchTimes.length > 0 && pitchTimes[0].length > 0);
			if (isPitchOK) {
				firstPlayTime += pitchTimes[0][0];
			}
			lyricView.setFirstPlayTime(firstPlayTime);
		}
		
		// Until a section arrives, the range runs from the first sung word to an open end, which
		// also passes the one-second minimum in onClick.
		sectionStartTime = firstPlayTime;
		sectionEndTime = Integer.MAX_VALUE;
		songTitle.setText(String.format("%s-%s", songInfo.getSingerName(), songInfo.getSongName()));

		loadCover();
	}

	private void loadCover() {
		// The default cover is set first, so it stays visible while Glide loads and remains if no
		// bitmap is delivered.
		setDefaultCover();
		if (!TextUtils.isEmpty(coverUrl)) {
			Glide.with(activity).load(coverUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
				@Override
				public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
					coverView.setImageBitmap(resource);
					// The blur is recomputed after every cover change so it matches the bitmap now
					// shown.
					recordController.refreshBlur();
				}
			});
		}
	}

	/**
	 * 设置默认Cover
	 */
	private void setDefaultCover() {
		// An Exception or OutOfMemoryError while loading the skin bitmap is dropped; the blur
		// refresh below still runs.
		try {
			SkinDrawable drawable = SkinManager.getInstance().getDrawable(SkinBitmapKey.DEFAULT_COVER);
			if (drawable != null) {
				coverView.setImageDrawable(drawable);
			} else {
				coverView.setImageBitmap(SkinManager.getInstance().getBitmap(SkinBitmapKey.DEFAULT_COVER));
			} 
		} catch (Exception | OutOfMemoryError e) {
		}
		recordController.refreshBlur();
	}

	/**
	 * 启动初始设置
	 */
	private void initData() {
		sectionBundle = new Bundle();
		recordController = new PitchLyricController(activity);
		lyricStyleHelper = new VoiceToggleController(activity);

		isRecordPlaying = false;
		isKtvPlaying = false;
		// Forces the first section report through onSectionTimeReset even if its start equals the
		// current sectionStartTime.
		needResetSection = true;
		wasCountingBeforeSlide = false;
		isVocalMuted = false;
		isFirstOriginalCheck = true;
		isExitDialogShowing = false;
		hasPendingResult = false;
		isReleased = false;

		isOriginalVocal = true; // 默认使用原唱界面
		isRecording = false;
		isRestarting = false;
		// A placeholder path; initArguments overwrites it from the practice info.
		recordPath = AppConstants.RECORD_DIR + "practice_m4a";
	}

	/**
	 * 传入参数
	 */
	private void initArguments() {
		lyricData = arguments.getParcelable("lyricData");
		songInfo = arguments.getParcelable(KtvIntent.KEY_SONG_INFO);
		pitchList = arguments.getParcelable("pitchList");
		// PracticeInfoEntity fields are mapped by position: file path to the cover URL, total
		// duration to startOffset, category to the record path, label to the mp3 path, remark to
		// the chorus id, and create time to practiceTime.
		PracticeInfoEntity practiceInfoEntity = arguments.getParcelable("practiceInfo");
		coverUrl = practiceInfoEntity.getFilePath();
		startOffset = practiceInfoEntity.getTotalDuration();
		recordPath = practiceInfoEntity.getCategory();
		mp3Path = practiceInfoEntity.getLabel();
		// requestChorusSections parses this with Integer.parseInt, so a value that is not a
		// decimal integer throws a NumberFormatException while the view is being created.
		chorusId = practiceInfoEntity.getRemark();
		practiceTime = practiceInfoEntity.getCreateTime();
		if (DebugLog.isDebug) {
			DebugLog.debug("RecordPracticeFragment", "mp3File:" + mp3Path + " recordFile:" + recordPath);
		}
	}

	/**
	 * 设置歌词view
	 */
	private void initLyricView() {
		lyricView.setLanguage(LanguageType.DEFAULT);
		lyricView.setCellMargin(DisplayUtils.dip2px(activity, 17.0F));//语句之间的间隔
		lyricView.setCellRowMargin(DisplayUtils.dip2px(activity, 0.0F));//上下行之间的间距
		lyricView.setTextSize(DisplayUtils.dip2px(activity, 18.0F));
		lyricView.setPlayFrontColor(getResources().getColor(R.color.aa));
		
		//未播放文本的颜色
		lyricView.setTextOffset(0, 0);
		// ARGB colour: partly transparent white for lines not yet sung.
		lyricView.setNotPlayColor(Color.parseColor("#4Dffffff"));
		//当前句的状态
		lyricView.setPlayCellBig(false);
		lyricView.setCanFling(true);
		lyricView.setFadeMode(false);
		lyricView.setCanTouch(false);
		lyricView.setNeedRenderInTouch(true);
		
		//设置为选段模式
		recordController.setMode(0);

		// The view is registered before the data so that it receives the lyrics when setLyricData
		// runs.
		lyricController.addLyricView(lyricView);
		lyricController.setLyricData(lyricData);
	}
	
	/**
     * 允许点击和触摸
     */
    private void enableTouch() {
		recordButton.setClickable(true);
		lyricView.setCanTouch(true);
	}

	/**
	 * 禁止点击和触摸
	 */
	private void disableTouch() {
		recordButton.setClickable(false);
		lyricView.setCanTouch(false);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Teardown order: release the lyrics, detach the view listeners, drop every pending
		// handler message so no tick or delayed reset runs on dead views, dismiss dialogs, then
		// stop the players.
		if (lyricController != null) {
			lyricController.release();
		}
		if (lyricView != null) {
			lyricView.setOnKtvLyricSlidingListener(null);
			lyricView.setOnTouchListener(null);
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
		dismissResultDialog();
		dismissSlideGuide();
		dismissTipDialog();
		releasePlayers();
	}
	
	/**
	 * 释放相关资源
	 */
	private void releasePlayers() {
		// The isReleased guard makes this idempotent; both the exit dialog's confirm button and
		// onDestroyView call it.
		if (!isReleased) {
			isReleased = true;
			// In section mode the original-track player is stopped and detached; in record mode
			// the recording is stopped and the record service reset.
			if (isSectionMode()) {
				unregisterKtvListeners();
			} else {
				stopKtvRecording();
				DefaultKtvService.getInstance().reset();
			}
			playListener = null;
			progressListener = null;
			stateListener = null;
			pitchListener = null;
			recordListener = null;
			errorListener = null;
		}
	}

	private void finishSectionRecord() {
		// While isRestarting is true, onSectionTimeReset rolls back incoming range reports;
		// onRestartRecord clears the flag.
		isRestarting = true;
		// A range change still waiting in the queue is dropped, and the lyric view goes back to
		// the committed sectionIndex.
		if (handler.hasMessages(MSG_RESET_SECTION)) {
			handler.removeMessages(MSG_RESET_SECTION);
			cancelResetSection();
		}
		lyricView.setPlayCellBig(false);
		// Freezes the lyric display at the section end while the result dialog is built.
		lyricView.setFixedTime(sectionEndTime, true);
		stopKtvRecording();
		try {
			// Blocks the calling thread for 500 ms between stopRecord and building the result
			// dialog; when called from the tick, that thread is the handler's.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		showResultDialog();
	}
	
	/**
	 * 处理更新歌词
	 */
	private void updateLyric(long time) {
		// Converts the player-relative position into absolute song time before the lyrics or pitch
		// use it.
		long currTime = time + startOffset;
		if (isRecordMode()) {
			updateRecordProgress(currTime);
		} else {
			refreshLyric(currTime);
		}
	}
	
	/**
	 * 更新歌词
	 * @param time
	 * @return void
	 */
	private void refreshLyric(long time) {
		// During the lead-in before the section, the lyrics are held at the section start instead
		// of scrolling through earlier lines.
		if (time < sectionStartTime) {
			lyricController.syncTime(sectionStartTime);
		} else {
			lyricController.syncTime(time);
		}
		lyricController.refresh();
	}
	
	private void updateRecordProgress(long time) {
		// 清除上一个高亮显示
		clearHighlight();
				
		// 更新歌词
		refreshLyric(time);
		// 更新音调和分数
		if (DefaultKtvService.getInstance().getPlayState() != 5) {
			recordController.refreshPitch(-1L);
		} else {
			// A 3000 ms shift is added. For a section at 14000 ms, a time of 10000 gives -1000,
			// which is replaced by 1, and a time of 12000 gives 1000.
			long currentTime = 3000L + time - sectionStartTime;
			if (currentTime < 0) {
				recordController.refreshPitch(1L); // 由于有延时，开始确实存在没有音高的时间
			} else {
				recordController.refreshPitch(currentTime);
			}
			
			// 高亮显示
			if (time < sectionStartTime) {
				highlightPreviousCell();
			}
			if (hasPitchData()) {
				// updateScore is given the player-relative time, which undoes the offset added in
				// updateLyric.
				recordController.updateScore(time - startOffset);
			}
		}
	}
	
	/**
	 * 当播放歌词时间小于录制开始时间时，高亮显示歌词 
	 */
	private void highlightPreviousCell() {
		// Highlights the line just before the section start, and only while the controller's
		// three-point view is visible.
		if (recordController.getThreePointView().isShown()) {
			LyricCell cell = lyricView.findCellByTime(sectionStartTime);
			if (cell != null) {
				LyricCell nextCell = lyricView.getCell(cell.index - 1); // 获取前一句Cell
				if (nextCell != null) {
					highlightCell = nextCell;
					nextCell.setState(4); // 更新高亮显示
				}
			}
		}
	}

	/**
	 * 显示结果对话框
	 */
	public void showResultDialog() {
		if (isExitDialogShowing) {
			// The exit dialog's cancel button calls this method again once the flag is set.
			hasPendingResult = true; // 退出提示框关闭后再显示
			return;
		}

		if (resultDialog == null) {
			resultDialog = new RecordResultDialog(activity);
		}

		// Example: a section end of 60000 and a startOffset of 20000 give 40000; with limitEndTime
		// at 55000, the smaller end gives 35000.
		long originalDuration = sectionEndTime - startOffset;
		if (limitEndTime != -1) {
			long tempTime = Math.min(limitEndTime, (sectionEndTime));
			originalDuration = tempTime - startOffset;
		}
		// A start at or after the end means there is no usable audio, so a toast replaces the
		// dialog.
		if (relativeStart >= originalDuration) {
			ToastUtils.showLong(activity, "歌词数据好像有问题哦，请重新试一次吧，也可以将操作流程告诉客户人员哦");
			return;
		}

		resultDialog.setRecordInfo(mp3Path, recordPath, relativeStart, originalDuration, startOffset, recordDuration);
		resultDialog.setHasPitch(hasPitchData());
		resultDialog.setHasOriginal(hasOriginalSong);
		resultDialog.setLyric(lyricData, recordController.getPitchCells());
		resultDialog.setLastSection(lyricView.isLastSection());

		// isPaused comes from the base fragment; onResume shows the dialog that was prepared here.
		if (isPaused) {
			hasPendingResult = true; // 回到前台时再显示
		} else {
			resultDialog.show();
		}
	}

	/**
	 * 关闭滑动操作提示
	 * @return void
	 */
	private void dismissSlideGuide() {
		if (slideGuidePopup != null && slideGuidePopup.isShowing()) {
			slideGuidePopup.dismiss();
		}
	}

	/**
	 * 关闭提示框
	 * @return void
	 */
	private void dismissTipDialog() {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
	}
	
	private void dismissPopups() {
		dismissSlideGuide();
		dismissTipDialog();
	}

	private void dismissResultDialog() {
		if (isResultShowing()) {
			resultDialog.dismiss();
		}
	}
	
	public void seekKtvPlayer(long position) {
		if (position < 0) {
			position = 0;
		}
		//尾部还剩0.3秒时就不给跳了
		if (position <= durationMs - 300) {
			if (position < 0) {
				position = 0;
			}
			// State 6 is restarted with start() before the seek is applied.
			if (EventRecordServiceOne.getInstance().getPlayState() == 6) {
				EventRecordServiceOne.getInstance().start();
			}
			// The first call only clears isFirstSeek; later calls seek.
			if (isFirstSeek) {
				// 首次不执行跳转
				isFirstSeek = false;
			} else {
				EventRecordServiceOne.getInstance().seekTo((int) position);
			}
		}
	}
	
	/**
	 * 获取合唱片段
	 * @return void
	 */
	private void requestChorusSections() {
		final int chorusId = Integer.parseInt(this.chorusId);
		ChorusLyricRequest request = new ChorusLyricRequest(activity);
		request.request(chorusId, new ChorusLyricRequest.ChorusLyricCallback() {
			
			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				// The request can complete after the fragment is gone, so isAlive guards every
				// view access.
				if (isAlive()) {
					lyricView.getSectionFail(); // 获取合唱片段失败
					startAfterFirstStart();
				}
			}
			
			@Override
			public void onSuccess(ChorusLyricSegmentEntity entity) {
				if (isAlive()) {
					if (entity == null || CollectionUtils.isEmpty(entity.getTags())) { // 获取失败或片段为空
						lyricView.getSectionFail();
					} else {
						lyricView.setDefaultSection(entity.getTags()); // 设置默认片段
					}
					startAfterFirstStart();
				}
			}
		});
	}
	
	/**
	 * 等待首次启动后开始定时刷新
	 * @return void
	 */
	private void startAfterFirstStart() {
		// Waits on a background thread until the fragment's first start, then posts
		// MSG_START_RECORD so the tick loop and section mode begin on the handler; isAlive is
		// checked only before the wait.
		Thread canAutoPlay = new Thread() {
			public void run() {
				if (isAlive()){
					waitForFragmentFirstStart();
					handler.sendEmptyMessage(MSG_START_RECORD);
				}
			};
		};
		canAutoPlay.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// After returning to the foreground, record mode re-attaches the six record listeners, and
		// section mode stops global opus playback and re-attaches the original-track listeners.
		if (isRecordMode()) {
			registerRecordListeners();
		} else {
			stopPlayAndUnbind();
		}
		
		if (resultDialog != null && hasPendingResult) {
			hasPendingResult = false;
			resultDialog.show();
		}
	}

	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		if (!NetworkAvailability.isAvailable()) {
			// Leaves the screen on first start when no network is available.
			finish();
		}
	}
	
	private void startTick() {
		// Removing before sending keeps a single tick chain running.
		handler.removeMessages(MSG_TICK);
		handler.sendEmptyMessage(MSG_TICK);
	}

	/**
	 * 触发练歌
	 */
	public void startPractice() {
		// Listeners are registered before recording starts so that the first callbacks reach this
		// fragment.
		registerRecordListeners();
		isRecordPlaying = false;
		startRecordIfAlive();
	}

	private void startRecordIfAlive() {
		if (isAlive()) {
			startRecordPlayer();
		} else {
			ToastUtils.show(KGCommonApplication.getContext(), R.string.ya);
		}
	}
	
	/** 开始录音，播放从开始位置前4秒开始
	 * @return void
	 */
	private void startRecordPlayer() {
		isRecordPlaying = false;
		// 开始时间，取片段开始位置与第一句歌词开始位置的较大值
		long currStartTime = 0;
		// Example: firstPlayTime 15000 and startOffset 10000 give 5000; a relativeStart of 2000 is
		// earlier, so 5000 is used, recording starts at 1000 and recordDuration is 4000.
		long originalStartTime = firstPlayTime - startOffset;
		if (relativeStart >= originalStartTime) {
			currStartTime = relativeStart;
		} else {
			currStartTime = originalStartTime;
		}
		
		long startTime = currStartTime - 4 * 1000;
		if (startTime < 0) {
			startTime = 0;
		}
		//设置预播放时长
		recordDuration = currStartTime - startTime;

		DefaultKtvService.getInstance().startRecordWithAccStartMs(mp3Path, recordPath, 1, startTime, 0);
	}
	
	public void enterSectionMode() {
		stopPlayAndUnbind();
		isKtvPlaying = false;
		showSlideGuideOrSkip();
	}

	private void registerKtvListeners() {
		ensureListenersCreated();
		// Attaches four of the six stubs to the original-track player; the range and error stubs
		// are attached only in registerRecordListeners.
		EventRecordServiceOne.getInstance().setListener(pitchListener);
		EventRecordServiceOne.getInstance().setListener(stateListener);
		EventRecordServiceOne.getInstance().setListener(progressListener);
		EventRecordServiceOne.getInstance().setListener(recordListener);
	}

	/**
	 * 展示滑动引导
	 * @return void
	 */
	private void showSlideGuideOrSkip() {
		if (isAlive()) {
			// Defaults to true; dismissing the guide stores false and starts playback, so the
			// guide appears once and later entries play at once.
			if (ConfigManager.getBoolean("keyKtvPracticeSlideGuide", true)) 
				showSlideGuide(rootView);
			else
				startSectionPlayback();
		} else {
			ToastUtils.show(KGCommonApplication.getContext(), R.string.ya);
		}
	}

	public void startSectionPlayback() {
		isKtvPlaying = false;

		long currStartTime = 0;
		long originalStartTime = firstPlayTime - startOffset;
		// Same start rule as startRecordPlayer, but without the four-second lead-in.
		if (relativeStart >= originalStartTime) {
			currStartTime = relativeStart;
		} else {
			currStartTime = originalStartTime;
		}
		
		stopPlayAndUnbind();

		// Release-on-stop is off during section playback; unregisterKtvListeners turns it back on.
		EventRecordServiceOne.getInstance().setReleaseOnStop(false);
		EventRecordServiceOne.getInstance().play(mp3Path, currStartTime);
	}
	
	public void pauseRecordAt(long startTime) {
		DefaultKtvService.getInstance().pauseAt(startTime);
	}
	
	public void pauseKtvPlayer() {
		EventRecordServiceOne.getInstance().pause();
	}
	
	/**
	 * 注册录音监听器
	 */
	private void registerRecordListeners() {
		ensureListenersCreated();
		DefaultKtvService.getInstance().setListener(playListener);
		DefaultKtvService.getInstance().setListener(progressListener);
		DefaultKtvService.getInstance().setListener(stateListener);
		DefaultKtvService.getInstance().setListener(pitchListener);
		DefaultKtvService.getInstance().setListener(recordListener);
		DefaultKtvService.getInstance().setListener(errorListener);
	}

	@Override
	public void onRangeChanged(int mediaPlayError, int what) {
		// Only logs; no state changes.
		if (mediaPlayError == 1) {
			if (DebugLog.isDebug) {
				DebugLog.debug("RecordPracticeFragment", "what:" + mediaPlayError + " extra:" + what);
			}
		}
	}
	
	private void ensureListenersCreated() {
		if (playListener == null) {
			playListener = new RangeListenerStub(this);
		}
		if (progressListener == null) {
			progressListener = new PositionListenerStub(this);
		}
		if (stateListener == null) {
			stateListener = new PlayListenerStub(this);
		}
		if (pitchListener == null) {
			pitchListener = new FinishListenerStub(this);
		}
		if (recordListener == null) {
			recordListener = new StopListenerStub(this);
		}
		if (errorListener == null) {
        	errorListener = new ErrorListenerStub(this);
        }
	}
	
	@Override
	public void onPositionChanged(final int mediaPlayError, final int what) {
		if (DebugLog.isDebug) {
			DebugLog.debug("RecordPracticeFragment", "onRecordPlayerError");
		}
		// Shows a toast on the UI thread for codes 1, 2, 5, 7 and 8; any other code gives no
		// feedback.
		if (getHostActivity() != null && activity != null && isAlive()) {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (mediaPlayError == 1) {
							ToastUtils.show(activity, "文件不存在");
						} else if (mediaPlayError == 2) {
							ToastUtils.show(activity, "不支持的格式");
						} else if (mediaPlayError == 5) {
							ToastUtils.show(activity, "连接失败");
						} else if (mediaPlayError == 7) {
							ToastUtils.show(activity, "未知错误");
						} else if (mediaPlayError == 8) {
							ToastUtils.show(activity, "可能录音权限没有开启");
						}
					}
				});
			}
	}

	@Override
	public void onPlay() {
		// Only logs when the fragment is gone; otherwise nothing happens.
		if (getHostActivity() == null || activity == null || !isAlive()) {
			if (DebugLog.isDebug) {
				DebugLog.debug("RecordPracticeFragment", "onRecordPlayerCompletion");
			}
			return;
		}
	}

	@Override
	public void onFinish() {
		if (getHostActivity() == null || activity == null || !isAlive()) {
			return;
		}
		long duration = 0;
		
		// Section mode starts the original-track player and marks it playing; record mode marks
		// the recording as playing and resumes pitch, which lets the tick loop advance.
		if (isSectionMode()) {
			isKtvPlaying = true;
			duration = EventRecordServiceOne.getInstance().getDuration();
			EventRecordServiceOne.getInstance().start();
		} else {
			isRecordPlaying = true;
			duration = DefaultKtvService.getInstance().getDuration();
			resumePitchRecording();
		}
		if (duration > 0) {
			durationMs = duration;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				enableTouch();
				wasCountingBeforeSlide = false;
				if (isSectionMode()) {
					// The song counts as having an original vocal when the player reports at least
					// two tracks or songInfo says so.
					hasOriginalSong = (EventRecordServiceOne.getInstance().getTrackCount() >= 2 || songInfo.hasOriginal());
				} else {
					hasOriginalSong = (DefaultKtvService.getInstance().getTrackCount() >= 2 || songInfo.hasOriginal());
					if (hasOriginalSong) {
						// The mute choice from command 304 applies only to a recording that has an
						// original track.
						DefaultKtvService.getInstance().setOriginalMuted(isVocalMuted);
					}
				}
				showNoOriginalToast();
				isFirstOriginalCheck = false;
			}
		});
	}

	private void showNoOriginalToast() {
		if (!hasOriginalSong && isFirstOriginalCheck) { // 除首次外，不需要弹原唱无声Toast
			ToastUtils.show(getActivity().getApplicationContext(), "该歌曲暂无原唱");
			lyricStyleHelper.hideTitle();
		}
	}

	@Override
	public void onAskStop() {
		if (getHostActivity() == null || activity == null || !isAlive()) {
			if (DebugLog.isDebug) {
				DebugLog.debug("RecordPracticeFragment", "onRecordPlayerSetPlayControlProtocol");
			}
			return;
		}
	}

	@Override
	public void onError() {
		if (getHostActivity() == null || activity == null || !isAlive()) {
			return;
		}
		// Passes 1 for Wi-Fi and 0 otherwise to the record service.
		int wifi = NetworkUtils2.isWifi(activity) ? 1 : 0;
		DefaultKtvService.getInstance().setNetworkType(wifi);
	}

	private void requestExit() {
		showExitDialog();
	}

	/**
	 * 练歌工具栏: 录唱中结束本段, 否则退出练歌
	 */
	public void finishPractice() {
		// During recording this ends the current take and shows results; otherwise it asks before
		// leaving.
		if (isRecording) {
			finishSectionRecord();
		} else {
			requestExit();
		}
	}

	public void stopPractice() {
		requestExit();
	}

	private com.zaltatro.ktv.android.record.popup.ToneAdjustPopup tonePopup; // 调音
	private com.zaltatro.ktv.android.record.popup.VolumeSliderPopup volumePopup; // 音量/耳返

	public void showSongPopup(View anchor) {
		if (getActivity() == null || anchor == null) {
			return;
		}
		// Both popups are created lazily, kept for reuse and shown below their anchor only when
		// not already visible.
		if (tonePopup == null) {
			tonePopup = new com.zaltatro.ktv.android.record.popup.ToneAdjustPopup(getActivity());
		}
		if (!tonePopup.isShowing()) {
			tonePopup.showAsDropDown(anchor, 0, 0);
		}
	}

	public void showVolumePopup(View anchor) {
		if (getActivity() == null || anchor == null) {
			return;
		}
		if (volumePopup == null) {
			volumePopup = new com.zaltatro.ktv.android.record.popup.VolumeSliderPopup(getActivity());
		}
		if (!volumePopup.isShowing()) {
			volumePopup.showAsDropDown(anchor, 0, 0);
		}
	}

	public void showEarphoneMenu() {
		showSongPopup(recordButton);
	}

	public void showEarbackMenu() {
		showVolumePopup(recordButton);
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while the lyrics are still scrolling, so the range cannot change
		// under a click.
		if (lyricView.isScrolling()) { // 滚动状态下无效
			return;
		}
		if (view == closeButton) {
			requestExit();
			
		} else if (view == recordButton) {
			// A range change still in its one-second delay is applied at once from sectionBundle
			// before recording starts.
			if (handler.hasMessages(MSG_RESET_SECTION)) {
				restoreSection(sectionBundle);
				handler.removeMessages(MSG_RESET_SECTION);
			}
			if (recordController.getMode() == 0) {
				// Ranges shorter than 1000 ms are rejected; for example, 20000 to 20800 triggers
				// the toast.
				if (sectionEndTime - sectionStartTime < 1000) {
					ToastUtils.show(activity.getApplicationContext(), "选择的时间太短");
				} else {
					disableTouch();
					// isRecording pauses the tick loop during the slide transition;
					// onScoreAnimationFinish clears it.
					isRecording = true;
					handleStartRecord();
					KtvStatistics.onEvent(activity, "ktv_practise_start");
					recordButton.setText("返回选段");
					lyricStyleHelper.applyLanguage(lyricView, canUseFullLyric(), isOriginalVocal, LanguageType.FULL);
					// The full-lyric language with the original vocal needs extra space, so the
					// pitch area moves down to 52 dp instead of 30 dp.
					if (canUseFullLyric() && isOriginalVocal) {
						recordController.setTopMargin(NetworkUtils2.dip2px(activity, 52.0F));
					} else {
						recordController.setTopMargin(NetworkUtils2.dip2px(activity, 30.0F));
					}
					recordController.slideIn(hasPitchData());
					recordController.setMode(1);
				}
			}  else {
				// In record mode the same button leaves the take and returns to section selection.
				disableTouch();
				isRecording = true;
				handleFinishRecord();
				KtvStatistics.onEvent(activity, "ktv_practise_finish");
				recordButton.setText("开始练歌");
				lyricStyleHelper.applyLanguage(lyricView, canUseFullLyric(), isOriginalVocal, LanguageType.DEFAULT);
				recordController.slideOut(hasPitchData());
				recordController.setMode(0);
			}
		}
	}

	private void handleStartRecord() {
		if (DebugLog.isDebug) {
			DebugLog.debug("RecordPracticeFragment", "handleToRecord");
		}
		lyricView.applyShadeRange();
		lyricView.stopScroll();
		lyricView.setInEdit(false);
		chooseLineView.setVisibility(View.INVISIBLE);
		handler.removeMessages(MSG_AUTO_PLAY);

		// Stops the original-track player and detaches its listeners before recording begins.
		unregisterKtvListeners();
	}

	private void handleFinishRecord() {
		handler.removeMessages(MSG_AUTO_PLAY);
		// The recording is stopped and the service reset before the pitch display is cleared, so
		// no late callback redraws it.
		stopKtvRecording();
		DefaultKtvService.getInstance().reset();
		lyricView.applyShadeRange();
		lyricView.stopScroll();
		lyricView.setInEdit(false);
		recordController.refreshPitch(-1L);
		recordController.resetAll();
		clearHighlight();
	}
	
	private void unregisterKtvListeners() {
		isKtvPlaying = false;
		
		// Each listener type is set to null by casting, which selects the matching setListener
		// overload.
		EventRecordServiceOne.getInstance().stop();
		EventRecordServiceOne.getInstance().setListener((PreparedListener) null);
		EventRecordServiceOne.getInstance().setListener((CompletionListener) null);
		EventRecordServiceOne.getInstance().setListener((OnErrorListener) null);
		EventRecordServiceOne.getInstance().setListener((AskStopListener) null);
		EventRecordServiceOne.getInstance().setReleaseOnStop(true);
	}
	
	private void restoreSection(Bundle data) {
		sectionStartTime = data.getLong("sectionStartTime");
		sectionEndTime = data.getLong("sectionEndTime");
		sectionIndex = data.getInt("sectionIndex");
		endCellIndex = data.getInt("endCellIndex");
		// The limit comes from the section's last cell index; the tick loop and showResultDialog
		// use it.
		limitEndTime =  SectionCalculator.getLimitEndTime(endCellIndex, lyricData);

		// Example: a section start of 45000 with a startOffset of 10000 gives a relativeStart of
		// 35000, which becomes the controller's song begin time.
		relativeStart = sectionStartTime - startOffset;
		recordController.setSongBeginTime(relativeStart);
		recordController.buildPitchCells(lyricData, sectionStartTime, sectionEndTime);
		lyricView.setSelectSection(sectionIndex);
	}

	public void onEventMainThread(RecordCommand event) {
		// Dispatches RecordCommand events by code; unknown codes are ignored.
		switch (event.code) {
		case 291:
			onSectionTimeReset(event);
			break;
		case 294:
			onSlidingStop(event);
			break;
		case 295:
			onCursorDrag(event);
			break;
		case 296:
			onScoreAnimationFinish(event);
			break;
		case 297:
			onRestartRecord(event);
			break;
		case 304:
			onPitchEnabledChange(event);
			break;
		case 305:
			onVocalToggle(event);
			break;
		case 306:
			onSlidingStart(event);
			break;
		case 308:
			onShowRestartButton(event);
			break;
		default:
			break;
		}
	}

	private boolean needResetSection;
	private void onSectionTimeReset(RecordCommand event) {
		// During a restart, range reports do not queue a change; the view returns to the committed
		// section instead.
		if (isRestarting) {
			cancelResetSection();
		} else {
			//得到新选择区域的开始与结束时间
			Object[] params = event.params;
			long startTime = (Long) params[0];
			long endTime = (Long) params[1];
			int sectionIndex = (Integer) params[2];
			int cellIndex = (Integer) params[3];
			//如果区域还有改变的可能
			if (startTime != sectionStartTime || needResetSection) {
				// Debounce: reports at 0 ms and 600 ms leave only the second message, which is
				// applied at 1600 ms.
				handler.removeMessages(MSG_RESET_SECTION);
				needResetSection = false;
				//等待1秒再重置区域，期间有新的区域会重新计时
				Message msg = new Message();
				msg.what = MSG_RESET_SECTION;
				Bundle data = new Bundle();
				data.putLong("sectionStartTime", startTime);
				data.putLong("sectionEndTime", endTime);
				data.putInt("sectionIndex", sectionIndex);
				data.putInt("endCellIndex", cellIndex);
				msg.setData(data);
				if (DebugLog.isDebug) {
					DebugLog.info("RecordPracticeFragment",
							"MESSAGE_RESET_TIME sendMessageDelayed sectionStartTime:" + startTime + " sectionEndTime:"
									+ endTime + " mSectionStartTime:" + sectionStartTime);
				}
				handler.sendMessageDelayed(msg, 1000);
				// sectionBundle gets the same values as the queued message so that onClick can
				// apply them early.
				sectionBundle.putLong("sectionStartTime", startTime);
				sectionBundle.putLong("sectionEndTime", endTime);
				sectionBundle.putInt("sectionIndex", sectionIndex);
				sectionBundle.putInt("endCellIndex", cellIndex);
			}
		}
	}
	
	/**
	 * 显示滑动引导
	 * @param anchorView
	 * @return void
	 */
	public void showSlideGuide(View anchorView) {
		if (slideGuidePopup == null) {
			slideGuidePopup = new SimpleInfoPopup(activity);
			slideGuidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Dismissal stores that the guide has been seen and starts section playback.
					ConfigManager.putBoolean("keyKtvPracticeSlideGuide", false);
					startSectionPlayback();
				}
			});
		}
		slideGuidePopup.showAt(anchorView);
	}

	/** 
	 * 清除高亮显示
	 * @return void
	 */
	private void clearHighlight() {
		if (highlightCell != null) {
			highlightCell.setState(0);
		}
	}
	
	/**
	 * 处理拖拽句开始后的动作
	 * @param event
	 * @return void
	 */
	private void onSlidingStart(RecordCommand event) {
		KtvStatistics.onEvent(activity, "ktv_practise_sectionslip");
		if (DebugLog.isDebug) {
			//拖动开始的事件
			DebugLog.debug("RecordPracticeFragment", "handleSlidingStart");
		}
		// A slide during the record-mode intro clears the pitch view and pauses recording at the
		// current position, and records this in wasCountingBeforeSlide.
		if (recordController.isInIntro() && isRecordMode()) {
			if (DebugLog.isDebug) {
				//是否在拖拽前就停止了自动播放
				DebugLog.debug("RecordPracticeFragment", "isBeforeCountStop:" + wasCountingBeforeSlide);
			}
			recordController.clearPitchDisplay();
			wasCountingBeforeSlide = true;
			pauseRecordAt(DefaultKtvService.getInstance().getCurrentPosition());
		}
		// Shading and pending resets are handled here only for lyric scrolling, not while the
		// choose-line is being dragged.
		if (!lyricView.isDragging()) {
			lyricView.applyShadeRange();
			handler.removeMessages(MSG_RESET_SECTION);
		}
		handler.removeMessages(MSG_AUTO_PLAY);
		if (isSectionMode()) {
			if (!lyricView.isDragging())
				recordController.showTitle(1, "滑动结束后，自动播放选择区域");
		} else {
			recordController.showTitle(3, "滑动结束后，自动练习选择区域");
		}
	}
	
	/**
	 * 处理拖拽句结束后的动作
	 * @param event
	 * @return void
	 */
	private void onSlidingStop(RecordCommand event) {
		if(DebugLog.isDebug)
			DebugLog.debug("RecordPracticeFragment", "handleSlidingStop");
		// params[0] says whether the scroll is still settling; params[1] says whether a scroll
		// happened, in which case the title hint is hidden later.
		boolean scrollStop = (Boolean) event.params[0];
		boolean scroll = (Boolean) event.params[1];
		if (scroll) {
			recordController.scheduleHide();
		}
		if (!scrollStop) {
			if (!wasCountingBeforeSlide) {
				handler.removeMessages(MSG_RESET_SECTION);
			}
			// The midpoint of the shown section selects it; for example, 20000 to 30000 notifies
			// 25000, and the view then moves to the next section unless this is the last one.
			if (isRecordMode() && wasCountingBeforeSlide) {
				this.needResetSection = true;
				Section show = this.lyricView.getShowSection();
				this.lyricView.notifySectionSet("handleSlidingStop", (show.getEnd() + show.getStart()) / 2);
				if (!this.lyricView.isLastSection())
					this.lyricView.nextSection();
			}
			handler.removeMessages(MSG_AUTO_PLAY);
			// Auto-play starts one second after the slide ends unless another slide or press
			// cancels it.
			handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 1000);
		}
	}

	/**
	 * 处理分数动画结束后的动作
	 * @param event
	 * @return void
	 */
	private void onScoreAnimationFinish(RecordCommand event) {
		if (DebugLog.isDebug) {
			DebugLog.debug("RecordPracticeFragment", "handleScoreAnimationFinish");
		}
		Object[] params = event.params;
		if (params == null || params.length == 0) {
			return;
		}
		// true means the slide into record mode finished; false means the slide back to section
		// mode finished.
		boolean result = (Boolean) params[0];
		if (result) {
			recordController.showRects();
			lyricStyleHelper.setSwitchState(canUseFullLyric(), isOriginalVocal);
			// The voice and language switches appear only with more than one lyric word and either
			// an original track or full lyrics.
			if ((hasOriginalSong || canUseFullLyric())
					&& lyricData != null && lyricData.getWords().length > 1) {
				lyricStyleHelper.showContainer();
				if (hasOriginalSong) {
					lyricStyleHelper.selectVoice(1, false);
				}
			}
			startPractice(); 
			pauseRecordingPitch();
		} else {
			recordController.hideRects();
			lyricStyleHelper.hideControls();
			lyricView.resetSectionView();
			enterSectionMode(); // 返回界面时展示滑动引导
		}
		// Clearing isRecording here lets the tick loop advance again after either transition.
		isRecording = false;
	}
	
	/**
	 * 处理重新录制
	 * @param event
	 * @return void
	 */
	private void onRestartRecord(RecordCommand event) {
		if (DebugLog.isDebug) {
			DebugLog.debug("RecordPracticeFragment", "handleRestartRecord");
		}
		Object[] params = event.params;
		int type = ((Integer) params[0]).intValue();
		
		// Type 0 keeps the current section; any other value switches to the lyric view's default
		// section and rebuilds the pitch cells for it.
		if (type != 0) {
			//视图更新为默认区域
			Section newSection = lyricView.getDefaultSection();
			sectionStartTime = newSection.getStart();
			sectionEndTime = newSection.getEnd();
			endCellIndex = lyricView.getShowEndSectionIndex();

			limitEndTime = SectionCalculator.getLimitEndTime(endCellIndex, lyricData);
			relativeStart = sectionStartTime - startOffset; // 计算相对开始时间
			sectionIndex = lyricView.getSelectSectionIndex();
			recordController.setSongBeginTime(relativeStart);
			recordController.buildPitchCells(lyricData, sectionStartTime, sectionEndTime);
		}
		isRestarting = false;
		// The recorder is reset before the state is rebuilt and a new take starts.
		DefaultKtvService.getInstance().reset();
		resumeRecordAfterRestart();

		startPractice();
	}
	
	private void onPitchEnabledChange(RecordCommand event) {
		isVocalMuted = (Boolean) event.params[0];
	}
	
	private void onVocalToggle(RecordCommand event) {
		isOriginalVocal = (Boolean) event.params[0];
		if (isOriginalVocal) { // 原唱下文本上移
			lyricStyleHelper.applyLanguage(lyricView, canUseFullLyric(), isOriginalVocal, LanguageType.FULL);
			recordController.setTopMargin(NetworkUtils2.dip2px(activity, 52.0F));
		} else {
			lyricStyleHelper.applyLanguage(lyricView, canUseFullLyric(), isOriginalVocal, LanguageType.DEFAULT);
			recordController.setTopMargin(NetworkUtils2.dip2px(activity, 30.0F));
		}
	}
	
	private void onShowRestartButton(RecordCommand event) {
		chooseLineView.setVisibility(View.VISIBLE);
	}
	
	private void resumeRecordAfterRestart() {
		recordController.resetAll();
		recordController.setCurrentTime(relativeStart);

		lyricView.setPlayCellBig(true);
		// Unlike finishSectionRecord, this unfreezes the lyrics with false and enlarges the
		// current line.
		lyricView.setFixedTime(sectionEndTime, false);
	}
	
	/**
	 * 处理开始拖拽的动作
	 * @param event
	 * @return void
	 */
	private void onCursorDrag(RecordCommand event) {
		// Ignored while the choose-line is hidden or being dragged by hand, so the user's drag is
		// not overwritten.
		if (!chooseLineView.isShown() || chooseLineView.isLineDragging())
			return;
		Object[] params = event.params;
		// Converts event centre coordinates to line tops; with a rect height of 40, a y of 300
		// becomes 280.
		int startY = ((Integer) params[0]).intValue() - chooseLineView.getRectHeight() / 2;
		int endY = ((Integer) params[1]).intValue() - chooseLineView.getRectHeight() / 2;

		chooseLineView.setLinePositions(startY, endY);
		chooseLineView.setLimitTop(lyricView.getTopScrollLimit(chooseLineView.getRectHeight()));
		chooseLineView.setLimitBottom(lyricView.getBottomScrollLimit(chooseLineView.getRectHeight()));
	}
	
	@Override
	protected void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		if (msg == null) {
			return;
		}
		switch (msg.what) {
		case MSG_TICK:
			tickRunnable.run();
			break;
		
		// Applies the debounced range: record mode resets and starts a new take; section mode
		// seeks to the new start and redraws the choose-lines around the selected cell.
		case MSG_RESET_SECTION:{
			lyricView.setInEdit(false);
			
			Bundle data = msg.getData();
			restoreSection(data);
			if (isRecordMode()){
				DefaultKtvService.getInstance().reset();
				startPractice();
			} else {
				//已恢复区域选择的歌词，放到最前面
				seekKtvPlayer(relativeStart);
				boolean wasInedit = lyricView.isInEdit();
				lyricView.applyShadeRange();
				if (!wasInedit) {
					lyricView.stopScroll();
				}

				//获取到指针位置
				int top = (int) lyricView.getCellRectLocationInView() - chooseLineView.getRectHeight() / 2;
				int bottom = (int) (top + lyricView.getCellRectHeight());
				//给指针开始画图
				chooseLineView.setLinePositions(top, bottom);
			}
			// While scrolling continues, auto-play waits for the next slide-stop event instead of
			// being scheduled here.
			if (lyricView.isScrolling()){
				handler.removeMessages(MSG_AUTO_PLAY);
				return;
			}
			
			handler.removeMessages(MSG_AUTO_PLAY);
			handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 1000);
			break;
		}
	
		case MSG_AUTO_PLAY:
			pauseLyricScroll();
			break;

		case MSG_START_RECORD:{
			// Starts the 60 ms tick and enters section playback once sections have loaded and the
			// fragment has started.
			startTick();
			enterSectionMode();
		}
		
		default:
			break;
		}
	}
	
	/**
	 * 暂停歌词滚动
	 * @return void
	 */
	private void pauseLyricScroll() {
		lyricView.stopScroll();
	}

	/**
	 * 取消选择区域
	 * @return void
	 */
	private void cancelResetSection() {
		if (DebugLog.isDebug) {
			DebugLog.debug("RecordPracticeFragment", "cancelResetSectionTime");
		}
		// Returns the lyric view to the committed section and stops scrolling.
		lyricView.setSelectSection(sectionIndex);
		pauseLyricScroll();
	}

	public boolean canSlide() {
		return false;
	}

	@Override
	public boolean hasMenu() {
		return false;
	}

	public boolean isRecordMode() {
		// The mode value set by onClick and initLyricView decides which player the tick loop and
		// listeners use.
		return recordController.getMode() == 1;
	}

	public boolean isSectionMode() {
		return recordController.getMode() == 0;
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseRecordingPitch();
	}

	/**
	 * Pitch data needs the song flag to equal 1 and a non-empty pitch list; every pitch and score
	 * step checks this.
	 */
	private boolean hasPitchData() {
		return songInfo != null && songInfo.getHasPitch() == 1 && pitchList != null && !CollectionUtils.isEmpty(pitchList.getPitchList());
	}
	
	private void pauseRecordingPitch() {
		if (recordController != null && hasPitchData()) {
			recordController.setPitchEnabled(true);
		}
	}

	private void resumePitchRecording() {
		if (recordController != null && hasPitchData()) {
			recordController.resumePitch();
		}
	}

	private void stopKtvRecording() {
		isRecordPlaying = false;
		if (DebugLog.isDebug) {
			DebugLog.debug("RecordPracticeFragment", "closeRecordWithDifference:" + DefaultKtvService.getInstance().getCurrentPosition());
		}
		DefaultKtvService.getInstance().stopRecord();
	}

	public boolean canUseFullLyric() {
		return lyricView.getCanUseType().contains(LanguageType.FULL);
	}
	
	@Override
	protected void onSkinAllChanged() {
		super.onSkinAllChanged();
		if (lyricStyleHelper != null) {
			lyricStyleHelper.updateSkin();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back always opens the exit confirmation instead of leaving at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			requestExit();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	public void showExitDialog() {
		dismissPopups();
		String title = "练习还没结束，确定要退出吗";
		exitDialog = KtvDialogs.createConfirmDialog(activity, title, getString(R.string.g7), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming clears the flag, logs which mode was closed, releases the players and
				// finishes the fragment.
				isExitDialogShowing = false;
				dialog.dismiss();
				if (isSectionMode()) {
					KtvStatistics.onEvent(activity, "ktv_practise_sectionclose");
				} else {
					KtvStatistics.onEvent(activity, "ktv_practise_recordclose");
				}
				releasePlayers();
				finish();
			}
		}, getString(R.string.b_), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				isExitDialogShowing = false;
				dialog.dismiss();
				// Cancelling shows a result that was held back while the dialog was open.
				if (hasPendingResult) {
					hasPendingResult = false;
					showResultDialog();
				}
			}
		});
		// The flag is set before show so that a take finishing meanwhile is deferred by
		// showResultDialog.
		isExitDialogShowing = true;
		exitDialog.show();
	}
	
	@Override
	public void onCallStateChanged(int callState, String incomingNumber) {
		super.onCallStateChanged(callState, incomingNumber);
		// Call changes are handled only while resumed; any ringing or off-hook state marks the
		// practice as interrupted, and the next idle state shows a tip.
		if (isResumed()) {
			switch (callState) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (wasPausedByCall) {
					wasPausedByCall = false;
					showCallEndTip();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				wasPausedByCall = true;
				// When ringing during a recording with no result dialog, the take is stopped;
				// otherwise the original-track player is stopped if it reports state 5.
				if (!isSectionMode() && !isResultShowing()) {
					stopKtvRecording();
				} else {
					if (EventRecordServiceOne.getInstance().getPlayState() == 5) {
						EventRecordServiceOne.getInstance().stop();
					}
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				wasPausedByCall = true;
				break;
			}
		}
	}

	private void showCallEndTip() {
		// Created once; its dismiss listener resumes whichever activity was interrupted: section
		// playback, the result dialog's player, or a new take.
		if (tipDialog == null) {
			tipDialog = new TipPopup(activity, true);
			tipDialog.setDismissListener(new TipPopup.DismissCallback() {
				@Override
				public void onDismissed(View anchorView) {
					if (isAlive()) {
						// After its first dismissal, the popup's own dismiss callback removes
						// itself while the fragment is alive.
						tipDialog.setDismissListener((TipPopup.DismissCallback) null);
					}
				}
			});
			tipDialog.setMessage(getString(R.string.df));
			tipDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (isSectionMode()) {
						enterSectionMode();
					} else if (isResultShowing()) {
						resultDialog.resetPlayer();
						resultDialog.startPlay();
					} else {
						DefaultKtvService.getInstance().reset();
						startPractice();
					}
				}
			});
		}
		if (!tipDialog.isShowing()) {
			// Anchored to the result dialog when it is visible, so the tip appears above it.
			if (isResultShowing()) {
				tipDialog.showAt(resultDialog.getRootView());
			} else {
				tipDialog.showAt(rootView);
			}
		}
	}
	
	private boolean isResultShowing() {
		return resultDialog != null && resultDialog.isShowing();
	}

	private void stopPlayAndUnbind() {
		// Stops global opus playback before attaching the original-track listeners.
		KtvOpusGlobalPlayDelegate.getInstance(activity).stopPlay();
		registerKtvListeners();
	}

	private boolean isFirstSeek = true;
	private Runnable tickRunnable = new Runnable() {
		@Override
		public void run() {
			if ((isKtvPlaying || isRecordPlaying) && !isRecording) {
				long playTime = 0;
				if (isSectionMode()) {
					playTime = EventRecordServiceOne.getInstance().getCurrentPosition();
				} else {
					playTime = DefaultKtvService.getInstance().getCurrentPosition();
				}
				long endTime = sectionEndTime;
				if (limitEndTime != -1)
					endTime = Math.min(limitEndTime, sectionEndTime);
				// Example: a startOffset of 10000 and a position of 50000 reach an end of 60000,
				// so record mode finishes the take and section mode seeks back to relativeStart.
				if (startOffset + playTime >= endTime) {
					if (isRecordMode()) {
						finishSectionRecord();
					} else {
						seekKtvPlayer(relativeStart);
					}
				} else {
					updateLyric(playTime);
				}
			}
			// Reschedules every 60 ms while the fragment is alive, even when nothing is playing,
			// so updates resume without a restart.
			if (isAlive()) {
				handler.removeMessages(MSG_TICK);
				handler.sendEmptyMessageDelayed(MSG_TICK, 60L);
			}
		}
	};

	private KtvChooseLineView.Callback chooseLineCallback = new KtvChooseLineView.Callback() {

		@Override
		public void onPressEnd() {
			// Releasing the press schedules auto-play and lets the lyrics scroll again.
			handler.removeMessages(MSG_AUTO_PLAY);
			handler.sendEmptyMessageDelayed(MSG_AUTO_PLAY, 1000);
			lyricView.setFreezeScroll(false);
		}

		@Override
		public void onLimitReached(boolean topLimit) {

		}

		@Override
		public void onLinePositionChanged(boolean isUp, int startY, int endY) {
			// The callback gives line tops; adding half the rect height converts them to the
			// centre positions used by the lyric view.
			lyricView.updateEditRange((float) (chooseLineView.getRectHeight() / 2 + startY),
					(float) (chooseLineView.getRectHeight() / 2 + endY));
		}

		@Override
		public void onDragStart() {
			// Starting a drag cancels pending resets and auto-play and pauses the original track
			// until the drag ends.
			handler.removeMessages(MSG_RESET_SECTION);
			handler.removeMessages(MSG_AUTO_PLAY);

			pauseKtvPlayer();

			KtvStatistics.onEvent(activity, "ktv_practise_sectionchange");
			recordController.showTitle(2, "拖动结束后，自动播放选择区域");
			lyricView.markSectionFail();
			lyricView.setInEdit(true);
		}

		@Override
		public void onDragEnd() {
			needResetSection = true;
			// -1 marks a range set by hand and not a predefined section.
			sectionIndex = -1;
			lyricView.onEditStop();
			LyricCell compareLineCell = lyricView.getStartEditCellView();
			if (compareLineCell != null) {
				// The start cell's midpoint selects the section; for example, a start of 30000
				// with a duration of 4000 notifies 32000.
				long compareTime = compareLineCell.getStartTime() + compareLineCell.getDuration() / 2L;
				lyricView.notifySectionSet("stopDrag", compareTime);
				// The last section has none after it: nextSection would read past the end.
				if (!lyricView.isLastSection())
					lyricView.nextSection();
			}
			recordController.scheduleHide();
		}

		@Override
		public void onPressStart() {
			// Scrolling is frozen while the line is pressed, and the drag limits are refreshed
			// from the current lyric position.
			lyricView.setFreezeScroll(true);
			chooseLineView.setLimitTop(lyricView.getTopScrollLimit(chooseLineView.getRectHeight()));
			chooseLineView.setLimitBottom(lyricView.getBottomScrollLimit(chooseLineView.getRectHeight()));
		}
	};
}
