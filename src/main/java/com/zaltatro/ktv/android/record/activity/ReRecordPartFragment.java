/*
 * Lets the singer pick a contiguous range of lyric lines from a finished take, preview it, and
 * re-record only that part. loadArguments reads the take's lyric, scores, timing and audio
 * settings from the arguments, copies the song file to a temp path, clips the lyric to the
 * recorded span and preselects the line under the current play time. The list view reports
 * selection and play/stop changes through an ExtendedItemListener. Preview goes through the
 * EventRecordServiceOne singleton: its prepared listener applies the saved audio settings, and a
 * 300 ms handler poll stops playback at the range end. Confirming builds a bundle with the temp
 * file and the chosen times and opens RecordFragment.
 */
package com.zaltatro.ktv.android.record.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.zaltatro.common.skinpro.widget.SkinButtonCornerView;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.record.adapter.SongScoreAdapter;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.record.view.ChooseLyricListView;
import com.zaltatro.ktv.android.record.view.ExtendedItemListener;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.AskStopListener;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择要重录的歌词片段
 */
public class ReRecordPartFragment extends KtvBaseTitleFragment implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * The take's audio is copied here in loadArguments and handed to the recorder as
	 * "recordSourceFile". The name is fixed, so each visit overwrites the previous copy.
	 */
	public static final String rerecordTempPath = AppConstants.TEMP_DIR + "rerecord_temp_m4a";
	
	private ChooseLyricListView lyricListView;
	private SkinButtonCornerView confirmButton;
	private SongScoreAdapter lyricAdapter;
	private LyricData lyricData;
	private SongScoreCollectEntity scoreCollectEntity;
	/**
	 * Inclusive indexes into the clipped lyric lines. They are set by the list callback and by
	 * onGlobalLayout.
	 */
	private int startPosition;
	private int endPosition;
	/**
	 * The line containing playbackStartTime, or 0 if none matches. onClick compares against these
	 * to log whether the user kept the suggested range.
	 */
	private int defaultStartPosition;
	private int defaultEndPosition;
	private final String TAG = "ReRecordPartFragment";
	
	/**
	 * Set true in loadArguments and consumed by the first onGlobalLayout, so the default range is
	 * applied only once.
	 */
	private boolean needsInitialLayout;
	
	/**
	 * Timing of the last line of the unclipped lyric. goToRecord uses it to tell whether the
	 * selection runs to the very end of the song.
	 */
	private long lastLineStartTime = 0;
	private long lastLineDuration = 0;
	
	/**
	 * currentPlayTime is relative to the audio file; playbackStartTime is the same moment in lyric
	 * time.
	 */
	private long currentPlayTime = 0;
	private long playbackStartTime = 0;
	/**
	 * Offset between lyric time and file time, used only when recordStart is 0.
	 */
	private long lyricAdjust = 0; //矫正
	private String songPath = "";
	
	private int audioEffect = 0;
	private int voiceChange = 0;
	private float playRecordVolumeRate = 1F;
	private float playPlayVolumeRate = 1F;
	private int recordVolume = 0;//音量
	private int playVolume = 0;
	private int renshengMove = 0;
	private int accompanyTone = 0;
	
	private long recordStart = 0;
	/**
	 * goToRecord also writes Integer.MAX_VALUE as record_end when the range reaches the end of the
	 * song's last line.
	 */
	private long recordEnd = Integer.MAX_VALUE;
	/**
	 * Caps getEndTime, so preview never runs past this lyric time.
	 */
	private long recordLyricDoneTime = 0;
	
	/**
	 * Row switch time at the end of the recorded or scored part. It becomes the end time when the
	 * last clipped line is selected.
	 */
	private long realEndTime = 0;
	
	private int isSnippet = 0; //是否是短曲
	
	/** 是否为半录 */
	private int isPartlyRecord = 0;
	
	/** 是否是录制完的歌 */
	private boolean isRecordComplete = false;

	private boolean isForceK = false;
	private boolean isOriginalSing = false;

	@Override
	public boolean hasMenu() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(DebugLog.isDebug) DebugLog.info(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		if(DebugLog.isDebug) DebugLog.info(TAG, "onFragmentFirstStart");
	}

	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Uses the API 16+ removal method when available and falls back to the older name below
		// that.
		if(lyricListView != null) {
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
				lyricListView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			else
				lyricListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			lyricListView.setChooseCallBack(null);
		}
		// Listeners are cleared so the service no longer calls into this fragment once its views
		// are gone.
		stopPlay2();
		EventRecordServiceOne.getInstance().setOnPreparedListener(null);
		EventRecordServiceOne.getInstance().setOnCompletionListener(null);
		EventRecordServiceOne.getInstance().setOnErrorListener(null);
		EventRecordServiceOne.getInstance().setOnAskStopListener(null);
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Re-registers the service listeners on every resume, because onDestroyView clears them.
		registerPlayerCallbacks();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(DebugLog.isDebug) DebugLog.info(TAG, "onCreateView");
		return inflater.inflate( R.layout.mn, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(DebugLog.isDebug) DebugLog.info(TAG, "onViewCreated");
		getTitleBar().initTitle();
		getTitleBar().setTitle("部分重录");
		getTitleBar().getBackView().setOnClickListener(this);
		
		loadArguments();
		
		bindViews(view);
		
		EventRecordServiceOne.getInstance().initPlayer();
	}
	
	/**
	 * Each missing or unreadable piece of data shows an error and returns early, leaving the
	 * remaining fields at their defaults.
	 */
	private void loadArguments() {
		needsInitialLayout = true;
		Bundle bundle = getArguments();
		if(bundle == null) {
			showDataError();
			return;
		}
		try{
			lyricData = bundle.getParcelable("lyricData");
		}catch(OutOfMemoryError oom) {
			oom.printStackTrace();
			showDataError();
			return;
		}
		
		if(lyricData == null || lyricData.getWords() == null
				|| lyricData.getLineStartTimes() == null || lyricData.getLineStartTimes().length == 0 || lyricData.getLineDurations() == null
				|| lyricData.getLineDurations().length == 0) {
			showDataError();
			return;
		}
		
		int lineCount = lyricData.getWords().length;
		// Last-line timing is read only if both arrays reach index lineCount - 1. For example, 30
		// lines need both arrays to have length ≥ 30.
		if(lyricData.getLineStartTimes().length > lineCount - 1 && lyricData.getLineDurations().length > lineCount - 1) {
			lastLineStartTime = lyricData.getLineStartTimes()[lineCount - 1];
			lastLineDuration = lyricData.getLineDurations()[lineCount - 1];
		}
		
		lyricAdapter = new SongScoreAdapter(getActivity());
		Map<Integer, SongScoreEntity> scoreMap = null;
		// Scores are optional. If the key is present but the entity is null, the adapter gets a
		// null map.
		if(bundle.containsKey(KtvIntent.SONG_SCORE_COLLECT)) {
			scoreCollectEntity = bundle.getParcelable(KtvIntent.SONG_SCORE_COLLECT);
			if(scoreCollectEntity != null)
				scoreMap = scoreCollectEntity.getScoreMap();
			lyricAdapter.setScores(scoreMap);
		}
		
		recordStart = bundle.getLong("record_start", 0);
		recordEnd = bundle.getLong("record_end", Integer.MAX_VALUE);
		isSnippet = bundle.getInt("isSnippet", 0);
		// Offsets row numbers by the index of the first line at recordStart, so numbering matches
		// the full song.
		lyricAdapter.setOffset(SongScoreHelper.getFragmentStartIndex(lyricData, recordStart)); //行号序号
		recordLyricDoneTime = bundle.getLong("recordSourceFileLyricDoneTime", 0);
		songPath = bundle.getString(KtvIntent.SONG_PATH, "");
		lyricAdjust = bundle.getLong("recordLyricAdjust", 0);
		currentPlayTime = bundle.getLong("currentPlayTime", 0);
		
		audioEffect = bundle.getInt("audioeffect");
		voiceChange = bundle.getInt("audio_voice_change");
		playRecordVolumeRate = bundle.getFloat("audio_play_record_volume_rate");
		playPlayVolumeRate = bundle.getFloat("audio_play_play_volume_rate");
		recordVolume = bundle.getInt("audio_record_volume");
		playVolume = bundle.getInt("audio_play_volume");
		renshengMove = bundle.getInt("audio_rensheng_move");
		accompanyTone = bundle.getInt("audio_accompany_tone");
		isPartlyRecord = bundle.getInt("isPartlyRecord");
		isRecordComplete = bundle.getBoolean("is_record_complete");
		
		long mixAudioRecordPartFileLyricDoneTime = recordLyricDoneTime;
		
		// With scores, the part's end moves to the time LyricDataUtil.getScoredRowEndTime derives
		// from them. Without scores, it stays at recordLyricDoneTime.
		if(scoreMap != null) {
			mixAudioRecordPartFileLyricDoneTime = LyricDataUtil.getScoredRowEndTime(lyricData, recordLyricDoneTime, scoreMap);
		}
		
		realEndTime = mixAudioRecordPartFileLyricDoneTime;
		
		isForceK = bundle.getBoolean(KtvIntent.IS_FORCE_K);
		isOriginalSing = bundle.getBoolean(KtvIntent.IS_ORIGINAL_SING);
		
		// The copy is made before any preview, and the recorder later reads the copy rather than
		// songPath.
		FileUtils.copyFile(songPath, rerecordTempPath);
		
		// Converts file time to lyric time. For example, recordStart 60000 and currentPlayTime
		// 12000 give 72000. When recordStart is 0, lyricAdjust is added instead.
		playbackStartTime = recordStart > 0 ? recordStart + currentPlayTime : lyricAdjust + currentPlayTime;
		
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "lyricAdjust:" + lyricAdjust);
		}
		if (DebugLog.isDebug) {
			DebugLog.debug(TAG, "recordStart:" + recordStart
					+ " recordEnd:" + recordEnd
					+ " recordLyricDoneTime:" + recordLyricDoneTime
					+ " realEndTime:" + mixAudioRecordPartFileLyricDoneTime
					+ " currentPlayTime:" + currentPlayTime);
		}
		
		// Overwrites the value set above with the row switch time at the part's end.
		realEndTime = LyricDataUtil.getRowSwitchTimeAt(lyricData, mixAudioRecordPartFileLyricDoneTime);
		// From here on, lyricData holds only lines between recordStart and the part's end, and all
		// positions index this clipped list.
		lyricData = LyricDataUtil.clipLyric(lyricData, recordStart, mixAudioRecordPartFileLyricDoneTime);
		
		List<String> lyricList = new ArrayList<String>();
		String[][] lyricMaterial = lyricData.getWords();
		// Each line's words are joined into one string per list row.
		for(String[] lines : lyricMaterial) {
			StringBuilder lyric = new StringBuilder("");
			for(String s : lines) {
				lyric.append(s);
			}
			lyricList.add(lyric.toString());
		}
		
		defaultStartPosition = 0;
		defaultEndPosition = 0;
		long[] starts = lyricData.getLineStartTimes();
		long[] durations = lyricData.getLineDurations();

		if(starts != null && lyricMaterial.length > 0) {
			for(int i = 0; i < lyricMaterial.length; i++) {
				if(playbackStartTime >= starts[i]
						&& (playbackStartTime <= starts[i] + durations[i] // 在时间范围内
								|| (i + 1 < starts.length && playbackStartTime < starts[i +1]) // 在此和下一句中间
								|| (i == lyricMaterial.length -1))) { //最后一句
					defaultStartPosition = i;
					defaultEndPosition = i;
					break;
				}
			}
		}
		
		
		lyricAdapter.setList(lyricList);
	}
	
	/** The lyric of the take could not be read: the page says so and closes. */
	private void showDataError() {
		ToastUtils.show(getActivity(), "歌词数据出错，请重试");
		finish();
	}

	private void bindViews(View view) {
		lyricListView = (ChooseLyricListView) view.findViewById(R.id.bb7);
		// Enables the play control on the list. Its toggling arrives as onVisibilityChanged below.
		lyricListView.hasPlayButton = true;
		confirmButton = (SkinButtonCornerView) view.findViewById(R.id.bb8);
		confirmButton.setOnClickListener(this);
		
		lyricListView.setAdapter(lyricAdapter);
		
		lyricListView.setChooseCallBack(new ExtendedItemListener() {
			
			@Override
			public void onEnabledChanged(boolean isCancel) {
			}

			@Override
			public void onVisibilityChanged(boolean isplay) {
				if(isplay) {
					startPlay();
				}else {
					stopPlay2();
				}
			}

			@Override
			public void onPositionChanged(int startPosition, int endPosition) {
				setPositions(startPosition,endPosition);
			}

			@Override
			public void onViewChanged(View v, int pos) {
				updateItemTextColor(v, pos);
			}
			
		});
		// The default range can only be applied once the list has been laid out; see
		// onGlobalLayout.
		lyricListView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}
	
	/**
	 * Polls every 300 ms and stops preview once the service position passes getEndTime. It reposts
	 * itself only while the fragment is alive.
	 */
	private Runnable positionChecker = new Runnable() {
		@Override
		public void run() {
			if(EventRecordServiceOne.getInstance().getPlayPosition() > getEndTime()) {
				stopPlay2();
			}else{
				if(isAlive()) {
					handler.postDelayed(this, 300);
				}
			}
		}
	};
	
	private void startPlay() {
		if(TextUtils.isEmpty(songPath)) {
			ToastUtils.show(context, "播放地址错误");
			return;
		}
		// Only requests playback from getStartTime. Actual play starts in the onPrepared callback.
		EventRecordServiceOne.getInstance().startPlay(songPath, getStartTime());
	}
	
	private void stopPlay2() {
		// Drops every pending handler task, including positionChecker and any queued layout
		// runnable.
		handler.removeCallbacksAndMessages(null);
		EventRecordServiceOne.getInstance().stopPlay();
		lyricListView.setPlaying(false);
		lyricListView.invalidate();
	}

	/**
	 * Start of the selected line converted to file time, with a 5 s lead-in when the first line is
	 * chosen, clamped at 0. For example, line start 65000, recordStart 60000 and position 0 give
	 * 65000 - 60000 - 5000 = 0.
	 */
	private long getStartTime() {
		long startTime = 0;
		long[] starts = null;
		if(lyricData != null && (starts = lyricData.getLineStartTimes()) != null && starts.length > 0
				&& starts.length > startPosition) {
			startTime = starts[startPosition];
		}
		
		if(recordStart > 0)
			startTime = startTime - recordStart;
		else{
			startTime = startTime - lyricAdjust;
		}
		
		if(startPosition == 0)
			startTime = startTime - 5000;

		return startTime > 0 ? startTime : 0;  //提早5秒钟 
	}
	
	/**
	 * End of the selected range in file time. The last clipped line uses realEndTime; other lines
	 * use the row switch time. The result is capped at recordLyricDoneTime and clamped at 0. For
	 * example, switch 80000, done time 90000 and recordStart 60000 give 20000.
	 */
	private long getEndTime() {
		long endTime = 0;
		String[][] lines = null;
		long[] starts = null;
		long[] durations = null;
		if(lyricData != null && (lines = lyricData.getWords()) != null && lines.length > endPosition
				&& (starts = lyricData.getLineStartTimes()) != null && starts.length > endPosition
				&& (durations = lyricData.getLineDurations()) != null && durations.length > endPosition) {
			endTime = lines.length == endPosition + 1 ? realEndTime : LyricDataUtil.getRowSwitchTime(lyricData, endPosition);
		}
		
		if(endTime > recordLyricDoneTime)
			endTime = recordLyricDoneTime;
		
		if(recordStart > 0)
			endTime = endTime - recordStart;
		else{
			endTime = endTime - lyricAdjust;
		}
		
		return endTime > 0 ? endTime : 0;
	}
	
	private void registerPlayerCallbacks() {
		// Stops the global opus player first, so two players never sound at once.
		KtvOpusGlobalPlayDelegate.getInstance(context).stopPlay();
		EventRecordServiceOne.getInstance().setOnPreparedListener(new PreparedListener.Stub(){
			
			@Override
			public void onPrepared() throws RemoteException {
				if(DebugLog.isDebug) DebugLog.info(TAG, "onPrepared...");
				// The take's saved mix and effect settings are applied before play, so the preview
				// sounds like the take.
				EventRecordServiceOne.getInstance().setVolumeRate(playRecordVolumeRate, playPlayVolumeRate);
				EventRecordServiceOne.getInstance().setAudioEffect(audioEffect, 0, true);
				EventRecordServiceOne.getInstance().setAudioEffectType(audioEffect);
				EventRecordServiceOne.getInstance().setPlayVolume(playVolume);
				EventRecordServiceOne.getInstance().setRecordVolume(recordVolume);
				EventRecordServiceOne.getInstance().setRenshengMove(renshengMove);
				EventRecordServiceOne.getInstance().setAccompanyTone(accompanyTone);
				
				EventRecordServiceOne.getInstance().play();
				// Restarts the end-of-range poll for this playback.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(positionChecker, 300);
			}
		});
		
		EventRecordServiceOne.getInstance().setOnCompletionListener(new CompletionListener.Stub(){
			
			@Override
			public void onCompletion() throws RemoteException {
				if(DebugLog.isDebug) DebugLog.info(TAG, "onCompletion...");
				// The service calls back through a Binder stub, so stopping is posted to the
				// handler's thread.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						stopPlay2();
					}
				});
			}
		});
		
		EventRecordServiceOne.getInstance().setOnErrorListener(new OnErrorListener.Stub(){
			@Override
			public void onError(final int what, int extra) throws RemoteException {
				// Only codes 1, 2, 5 and 7 show a message; other codes are ignored.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(what == 1) { //找不到这首作品
							ToastUtils.show(context, "找不到这首作品");
						}else if(what == 2) { //格式不支持
							ToastUtils.show(context, "格式不支持");
						}else if(what == 5) { //连接失败
							ToastUtils.show(context, "连接失败");
						}else if(what == 7) { //播放失败
							ToastUtils.show(context, "播放失败");
						}
					}
				});
				
			}
		});
		
		EventRecordServiceOne.getInstance().setOnAskStopListener(new AskStopListener.Stub(){

			@Override
			public void onAskStop() throws RemoteException {
				if(DebugLog.isDebug) DebugLog.info(TAG, "askStop");
			}
		});
		
	}
	
	/**
	 * Stores the range and moves the adapter's highlight to match it.
	 */
	private void setPositions(int start, int end) {
		this.startPosition = start;
		this.endPosition = end;
		if(lyricAdapter != null) {
			lyricAdapter.setHighlightStart(startPosition);
			lyricAdapter.setHighlightEnd(endPosition);
		}
	}
	
	private void updateItemTextColor(View v, int pos) {
		TextView content = (TextView) v.findViewById(R.id.ba7);
		TextView score = (TextView) v.findViewById(R.id.ba6);
		// Rows inside the range are fully white. Rows outside use alpha 0x33, about 20% opacity.
		if(startPosition <= pos && pos <= endPosition) {
			content.setTextColor(Color.parseColor("#ffffff"));
			score.setTextColor(Color.parseColor("#ffffff"));
		}else {
			content.setTextColor(Color.parseColor("#33ffffff"));
			score.setTextColor(Color.parseColor("#33ffffff"));
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == confirmButton) {
			// Logs "1" if the user kept the suggested range and "2" if they changed it.
			if(startPosition == defaultStartPosition && endPosition == defaultEndPosition) {
				KtvStatistics.onEvent(context, "ktv_click_record_confirm", "1");
			}else {
				KtvStatistics.onEvent(context, "ktv_click_record_confirm", "2");
			}
			goToRecord();
		}else if(v == getTitleBar().getBackView()) {
			finish();
		}
	}
	
	private void goToRecord() {
		if(lyricData.getWords() == null || lyricData.getLineStartTimes() == null || lyricData.getLineStartTimes() == null) {
			ToastUtils.show(context, "歌词数据错误");
			return;
		}
		int count = lyricData.getWords().length;
		// An out-of-range selection returns without any message.
		if(startPosition < 0 || startPosition >= count || endPosition < 0 || endPosition >= count) {
			return;
		}
		
		Bundle bundle = buildRecordBundle();
		// Lyric-time start of the chosen line in the clipped lyric. It replaces the record_start
		// that buildRecordBundle put from the original take.
		long startTime = lyricData.getLineStartTimes()[startPosition];
		long endTime = lyricData.getLineStartTimes()[endPosition] + lyricData.getLineDurations()[endPosition];
		bundle.putLong("record_start", startTime); //采集开始时间
		bundle.putInt("isSnippet", isSnippet);
		bundle.putBoolean("is_record_complete", isRecordComplete);
		bundle.putBoolean(KtvIntent.IS_FORCE_K, isForceK);
		bundle.putBoolean(KtvIntent.IS_ORIGINAL_SING, isOriginalSing);
		// There are three cases. If the range ends on the last line and that line ends exactly
		// where the song's last line ends, there is no end bound. If it ends on the last clipped
		// line, realEndTime is used. Otherwise the row switch time after endPosition is used.
		if(endPosition == count - 1 && endTime == lastLineStartTime + lastLineDuration) { //最后
			bundle.putLong("record_end", Integer.MAX_VALUE); //采集结束时间
		}else if(endPosition == count - 1) { //最后一句
			bundle.putLong("record_end", realEndTime); //采集结束时间
		}else {
			bundle.putLong("record_end", LyricDataUtil.getRowSwitchTime(lyricData, endPosition)); //采集结束时间
		}
		if(scoreCollectEntity != null)
			bundle.putParcelable(KtvIntent.SONG_SCORE_COLLECT, scoreCollectEntity); //评分
		
		// Preview is stopped before the recorder fragment takes over the service.
		EventRecordServiceOne.getInstance().stopPlay();
		startFragment(RecordFragment.class, bundle);
	}
	
	
	/**
	 * Carries the original take's span as the source-file part and marks the new recording as
	 * partial. goToRecord then overwrites record_start and record_end with the chosen range.
	 */
	private Bundle buildRecordBundle() {
		Bundle bundle = new Bundle(); 
		
		SongInfo songInfo = (SongInfo) getArguments().getParcelable(KtvIntent.SONG_INFO);
		InviteMsgSongInfo inviteMsgSubSongInfo = (InviteMsgSongInfo) getArguments().getParcelable(KtvIntent.INVITE_MSG_SONG_INFO);
		// Re-read from the arguments with default 0. This local hides the field of the same name.
		int accompanyTone = getArguments().getInt("audio_accompany_tone", 0);
		
		if(songInfo != null) {
			bundle.putParcelable(KtvIntent.SONG_INFO,songInfo);
		}
		
		if(inviteMsgSubSongInfo != null) {
			bundle.putParcelable(KtvIntent.INVITE_MSG_SONG_INFO,inviteMsgSubSongInfo);
		}
		
		bundle.putString("recordSourceFile", rerecordTempPath);
		bundle.putLong("recordSourceFilePartStartTime", recordStart);
		bundle.putLong("recordSourceFilePartEndTime", recordEnd);
		bundle.putInt("recordSourceFileIsSnippet", isSnippet);
		bundle.putLong("record_start", recordStart);
		bundle.putLong("record_end", recordEnd);
		
		bundle.putLong("recordSourceFileLyricDoneTime", recordLyricDoneTime);
		bundle.putInt(KtvIntent.ACCOMPANY_TONE, accompanyTone);
		bundle.putInt("isPartlyRecord", 1); //标记为半录
		
		return bundle;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onGlobalLayout() {
		// Runs its body only on the first layout after loadArguments. The 200 ms delay lets the
		// list finish settling first.
		if(needsInitialLayout) {
			needsInitialLayout = false;
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					lyricListView.setChooseRange(defaultStartPosition, defaultEndPosition);
					lyricListView.invalidate();
					if(DebugLog.isDebug) DebugLog.debug(TAG, "mDefaultStartPosition:" + defaultStartPosition + " mDefaultEndPosition:" + defaultEndPosition);
					// The range is read back from the view rather than taken from the defaults,
					// since the view decides the final positions.
					startPosition = lyricListView.getStartPosition();
					endPosition = lyricListView.getEndPosition();
					if(lyricAdapter != null) {
						lyricAdapter.setHighlightStart(startPosition);
						lyricAdapter.setHighlightEnd(endPosition);
						lyricAdapter.notifyDataSetChanged();
					}
					// The range is set again after notifyDataSetChanged rebuilds the rows.
					lyricListView.setChooseRange(defaultStartPosition, defaultEndPosition);
					lyricListView.invalidate();
				}
			}, 200);
		}
	}
}
