/*
 * Drives a karaoke recording's trim screen: it binds the seek bar, play and pause buttons, keep
 * checkbox and a selectable lyric view, and relays them to the KtvEqualizerService player
 * singleton. bindViews must run before bindData, because bindData and most later calls use the
 * views it finds. When the player reports prepared, the delegate sets the duration, may auto-seek
 * to the first lyric, and starts a 300 ms handler loop that moves the bar and lyrics along. Row
 * checks become a float array of millisecond boundaries, which is sent to the player for preview
 * or passed to mergeTrim by submitTrim.
 */
package com.zaltatro.ktv.android.record.helper;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.msgcenter.utils.TimeFormatUtils;
import com.zaltatro.common.skin.drawable.SeekProgressDrawable;
import com.zaltatro.common.skinpro.widget.SkinBasicTransBtn;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.framework.lyric3.cell.LyricCell;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.constant.PathConstants;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.android.common.lyric.TrimLyricView;
import com.zaltatro.ktv.android.record.dialog.LoadingDialog;
import com.zaltatro.ktv.android.record.event.RecordEvent2;
import com.zaltatro.ktv.android.record.player.CompletionListener;
import com.zaltatro.ktv.android.record.player.CorrectionResultCallback;
import com.zaltatro.ktv.android.record.player.ErrorListener;
import com.zaltatro.ktv.android.record.player.PlaybackListener;
import com.zaltatro.ktv.android.record.player.PlaybackProgressListener;
import com.zaltatro.ktv.android.record.player.PlaybackStateListener;
import com.zaltatro.ktv.android.record.player.PlayerCallback;
import com.zaltatro.ktv.android.record.player.SectionCallback;
import com.zaltatro.ktv.android.record.util.PitchManager;
import com.zaltatro.ktv.android.song.entity.TrimmingInfo;
import com.zaltatro.ktv.framework.service.KtvEqualizerService;
import com.zaltatro.ktv.framework.service.KtvPlaybackController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lyric times are absolute, and player times are those times minus startOffset. Most methods here
 * convert between the two.
 */
public class RecordTrimDelegate extends KtvBaseDelegate implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, EventLyricView.OnOutLyricClickListener, PlayerCallback, SectionCallback {
	/**
	 * startOffset is subtracted from lyric cell times to get player positions. computePosition
	 * adds trimStart back instead when it is positive.
	 */
	private long trimStart, trimEnd, startOffset;
	private TrimmingInfo trimmingInfo;

	/**
	 * These fields are created lazily in registerListeners and removed and cleared in onDestroy.
	 * trimCallback is only handed to mergeTrim in submitTrim, so registerListeners must run before
	 * submitTrim.
	 */
	private PlaybackListener playbackListener;
	private PlaybackStateListener progressListener;
	private PlaybackProgressListener preparedListener;
	private CompletionListener errorListener;
	private ErrorListener mergeListener;
	private CorrectionResultCallback trimCallback;

	/** 播放进度条 */
	private SeekBar progressBar;
	/** 播放进度时间 */
	private TextView currentTimeText;
	/** 播放结束时间 */
	private TextView durationText;
	private SkinBasicTransBtn playButton;
	private SkinBasicTransBtn pauseButton;

	/** 选择并保留按钮 */
	private CheckBox keepCheckBox;
	private TrimLyricView trimLyricView;

	private int totalDuration;
	/**
	 * Last player position read by progressUpdater, in player time.
	 */
	private long currentPosition;
	/**
	 * Follows the seek bar through onProgressChanged, which also fires for programmatic
	 * setProgress, so it tracks playback as well as drags. It is the start point for playTrimmed
	 * and switchTrack.
	 */
	private long seekPosition;
	private LoadingDialog loadingDialog;

	private SeekProgressDrawable fillDrawable;
	private SeekProgressDrawable trackDrawable;

	/** 歌词光标 */
	private View cursorView;
	/**
	 * Boundaries from the last computeTrimPoints call, kept for submitTrim.
	 */
	private float[] trimPoints;

	private boolean isFixed;
	private boolean isLongTrim;

	/**
	 * MSG_PROGRESS drives the refresh loop, MSG_SEEK carries a loading percent in arg1, and
	 * MSG_RESET clears pendingSeekValue.
	 */
	private final int MSG_PROGRESS = 0x123, MSG_SEEK = 0x124,
			MSG_RESET = 0x125;
	/**
	 * -1 means no first-lyric position is known. Otherwise it is the player-time start of the
	 * first sung word.
	 */
	private long lyricOffset = -1;
	/**
	 * onCheckedChanged only applies a change while this is true. Code that calls setChecked itself
	 * sets it to false first, so its own sync does not re-apply the range.
	 */
	private boolean ignoreCheckChange = true;
	private boolean autoSeekEnabled = true;// 记住歌词第一行的位置只seek一次
	private LyricData lyricData;
	private LyricController lyricPresenter = LyricController.getInstance();

	/**
	 * Built with no Looper argument, so it runs on the thread that creates the delegate.
	 * MSG_PROGRESS runs one refresh and then queues the next, giving a loop every 300 ms until
	 * cancelProgressUpdate removes it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_PROGRESS:
				progressUpdater.run();
				scheduleProgressUpdate();
				break;
			case MSG_SEEK:
				showLoadingDialog(msg.arg1);
				break;
			case MSG_RESET:
				pendingSeekValue = -1;
				break;
			}
		}
	};

	public RecordTrimDelegate(KtvBaseFragment fragment) {
		super(fragment);
	}

	public void setOffsets(long startOffset, long trimStart, long trimEnd) {
		this.startOffset = startOffset;
		this.trimStart = trimStart;
		this.trimEnd = trimEnd;
	}

	/**
	 * Needs bindViews first, since it uses trimLyricView and keepCheckBox. Example: first row at
	 * 12000, first word at +300 and startOffset 2000 give lyricOffset 10300. It is computed only
	 * when there are more than two rows.
	 */
	public void bindData(TrimmingInfo trimmingInfo, LyricData lyricData) {
		this.trimmingInfo = trimmingInfo;
		this.isFixed = trimmingInfo.isFixedTrim();
		this.lyricData = lyricData;
		trimLyricView.setGravity(Gravity.LEFT);
		trimLyricView.reset();
		trimLyricView.setCanSelectable(!isFixed);
		long[] lineTimes = lyricData.getRowBeginTimes();
		long[][] lineWordTimes = lyricData.getWordBeginTimes();
		if (lineTimes != null && lineTimes.length > 2) {
			lyricOffset = lineTimes[0];
			if (lineWordTimes != null && lineWordTimes.length > 0
					&& lineWordTimes[0].length > 0) {
				lyricOffset += lineWordTimes[0][0];
			}
		}
		if (lyricOffset != -1) {
			lyricOffset -= startOffset;
		}
		// The range is only set when the end is after the start, and both are cast to int.
		if(trimmingInfo.endTime>trimmingInfo.startTime){
			trimLyricView.setTrimRange((int) trimmingInfo.startTime, (int) trimmingInfo.endTime);
		}
		keepCheckBox.setVisibility(isFixed ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * Unfixed trims play the mix under the current sourceKey and sourceTag. Fixed trims play the
	 * trimmed file in mode 1 and the full file otherwise. Both start at seekPosition.
	 */
	public void playTrimmed(){
		if(trimmingInfo!=null){
			if(!isFixed){
				KtvEqualizerService.getInstance().playMix(trimmingInfo.recordPath, sourceKey,PathConstants.MERGE_KEY,
						"", sourceTag, seekPosition,0);
			}else {
				if(mode==1){
					KtvEqualizerService.getInstance().playFile(trimmingInfo.getTrimPath(),seekPosition);
				}else {
					KtvEqualizerService.getInstance().playFile(trimmingInfo.getFullPath(),seekPosition);
				}
			}
		}
	}

	@Override
	public void bindViews(View view) {
		super.bindViews(view);
		currentTimeText = (TextView) view.findViewById(R.id.ktv_trim_current_time);
		durationText = (TextView) view.findViewById(R.id.ktv_trim_total_time);
		playButton = (SkinBasicTransBtn) view .findViewById(R.id.ktv_trim_play_btn);
		pauseButton = (SkinBasicTransBtn) view.findViewById(R.id.ktv_trim_pause_btn);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		cursorView = view.findViewById(R.id.ktv_trim_lyric_cursor);
		
		progressBar = (SeekBar) view.findViewById(R.id.ktv_trim_seekbar);
		// dip2px of 0 is a zero thumb offset. Max stays 0 until onPlayerPreparedImpl sets the real
		// duration.
		progressBar.setThumbOffset(ScreenUtils.dip2px(activity, 0));
		progressBar.setMax(0);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			boolean tracking;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				KtvEqualizerService.getInstance().seekTo((int) seekPosition);
				if (tracking) {
					lyricPresenter.syncTime(seekPosition + startOffset);
					lyricPresenter.refresh();
				}
				tracking = false;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				tracking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				seekPosition = progress;
				currentTimeText.setText(String.format("%s", TimeFormatUtils
						.formatDuration(progress)));
			}
		});
		keepCheckBox = (CheckBox) view.findViewById(R.id.ktv_trim_keep_checkbox);
		keepCheckBox.setChecked(true);
		keepCheckBox.setButtonDrawable(null);
		keepCheckBox.setOnCheckedChangeListener(this);
		// A finger press sets the flag to true, so a toggle made by the user is applied in
		// onCheckedChanged.
		keepCheckBox.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					ignoreCheckChange = true;
				}
				return false;
			}
		});
		int color = activity.getResources().getColor(
				R.color.ktv_trim_progress_color);
		applyProgressColor(color);
		initLyricView(view);
	}

	private void initLyricView(View view) {
		trimLyricView = (TrimLyricView) view.findViewById(R.id.ktv_trim_lyric_view);
		trimLyricView.setGravity(Gravity.CENTER);
		trimLyricView.setPlayCellBig(false);
		trimLyricView.setTextSize(ScreenUtils.dip2px(
				KGCommonApplication.getContext(), 14));
		trimLyricView.setRowMargin(0);
		trimLyricView.setCellMargin(ScreenUtils.dip2px(
				KGCommonApplication.getContext(), 17));

		trimLyricView.setDefaultMsg(getActivity().getResources().getString(
				R.string.ktv_trim_lyric_empty));
		trimLyricView.setNotPlayColor(Color.WHITE);
		trimLyricView.setOnKtvLyricSlidingListener(lyricSlidingListener);
		trimLyricView.setOutLyricClickListener(this);

		lyricPresenter.addLyricView(trimLyricView);

		// Puts the cursor at half a line plus one normal cell height, less 4.5 dp, so it sits over
		// the row being dragged to.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cursorView
				.getLayoutParams();
		params.topMargin = (int) (trimLyricView.getLineHeight() / 2f + trimLyricView
				.getNormalCellHeight())
				- ScreenUtils.dip2px(KGCommonApplication.getContext(), 4.5f);
		cursorView.requestLayout();
	}

	public void useOriginalMode() {
		mode = 0;
		applySeekPosition(false);
		disableEditing();
	}

	/**
	 * Snaps to the start of the lyric row under the current position. Example: currentPosition
	 * 15000 and startOffset 2000 look up 17000; a row starting at 16500 gives 14500. If no row is
	 * found, or the row starts before startOffset, it uses 0.
	 */
	private void applySeekPosition(boolean isUseTrimmedView) {
		LyricCell cell = trimLyricView.findCellByTime(currentPosition + startOffset);
		long pos = cell != null ? cell.getStartTime() : -1;
		pos = pos == -1 || pos - startOffset < 0 ? 0 : pos - startOffset;
		if (isFixed) {
			if (mode == 1) {
				KtvEqualizerService.getInstance().playFile(trimmingInfo.getTrimPath(), pos);
			} else {
				KtvEqualizerService.getInstance().playFile(trimmingInfo.getFullPath(), pos);
			}
		} else {
			// Passes !isUseTrimmedView, the same value onPlayerPreparedImpl passes as mode == 0.
			KtvEqualizerService.getInstance().switchTrack(!isUseTrimmedView, pos);
		}
		scheduleUpdateIfPlaying();
	}

	private void disableEditing() {
		keepCheckBox.setVisibility(View.INVISIBLE);
		trimLyricView.setCanEdit(false);
		trimLyricView.setCanSelectable(false);
	}

	/**
	 * 1 is the trimmed view and 0 the original. It picks the file for fixed trims and the track
	 * for switchTrack.
	 */
	private int mode=1;
	public void switchToTrimMode() {
		mode = 1;
		applySeekPosition(true);
		showEditing();
	}

	private void showEditing() {
		keepCheckBox.setVisibility(isFixed ? View.INVISIBLE : View.VISIBLE);
		trimLyricView.setCanEdit(true);
		trimLyricView.setCanSelectable(true);
	}

	/** 播放监听 */
	public void registerListeners() {
		if (playbackListener == null) {
			playbackListener = new PlaybackListener(this);
		}
		if (progressListener == null) {
			progressListener = new PlaybackStateListener(this);
		}
		if (preparedListener == null) {
			preparedListener = new PlaybackProgressListener(this);
		}
		if (errorListener == null) {
			errorListener = new CompletionListener(this);
		}
		if (mergeListener == null) {
			mergeListener = new ErrorListener(this);
		}
		if (trimCallback == null) {
			trimCallback = new CorrectionResultCallback(this);
		}
		KtvEqualizerService.getInstance().addPlaybackListener(playbackListener);
		KtvEqualizerService.getInstance().addPlaybackStateListener(progressListener);
		KtvEqualizerService.getInstance().addPlaybackProgressListener(preparedListener);
		KtvEqualizerService.getInstance().addCompletionListener(errorListener);
		KtvEqualizerService.getInstance().addErrorListener(mergeListener);
	}

	/**
	 * Removing first keeps only one refresh chain queued.
	 */
	private void scheduleProgressUpdate() {
		handler.removeMessages(MSG_PROGRESS);
		handler.sendEmptyMessageDelayed(MSG_PROGRESS, 300);
	}

	/**
	 * Status 5 is the one refreshPlayButton treats as playing. The loop only resumes, after 500
	 * ms, in that state.
	 */
	public void scheduleUpdateIfPlaying() {
		int status = KtvEqualizerService.getInstance().getPlayStatus();
		if (status == 5) {
			handler.removeMessages(MSG_PROGRESS);
			handler.sendEmptyMessageDelayed(MSG_PROGRESS, 500);
		}
	}

	public void cancelProgressUpdate() {
		handler.removeMessages(MSG_PROGRESS);
	}

	private Runnable progressUpdater = new Runnable() {

		@Override
		public void run() {
			refreshPlayButton();
			 long progress = KtvEqualizerService.getInstance().getCurrentPosition();
			 // Right after a section seek the player can still report a time before the target.
			 // Example: a target of 30000 with a reading of 29800 shows 30000 until MSG_RESET
			 // clears it 500 ms later.
			 if(pendingSeekValue>0&&pendingSeekValue>progress){
				 progress = pendingSeekValue;
			 }
			 currentPosition = progress;
			 // The lyrics get the absolute time from computePosition, while the bar gets player
			 // time.
			 lyricPresenter.syncTime(computePosition(progress));
			 progressBar.setProgress((int) progress);
		}
	};

	private EventLyricView.OnKtvLyricSlidingListener lyricSlidingListener = new EventLyricView.OnKtvLyricSlidingListener() {
		@Override
		public void onSlidingStop(long time, boolean moving) {
			// Example: a drag ending at 95000 with startOffset 2000 is 93000. If the bar's max is
			// 88000, it is clamped and playback restarts from the start instead of seeking past
			// the end.
			long pos = time - startOffset;
			cursorView.setVisibility(View.INVISIBLE);
			if (pos >= progressBar.getMax()) {
				pos = progressBar.getMax();
				restartFromStart();
			} else {
				KtvEqualizerService.getInstance().seekTo((int) pos);
			}
			progressBar.setProgress((int) pos);
			lyricPresenter.syncTime(computePosition(pos));
		}

		@Override
		public void onSliding(long time) {
		}

		@Override
		public void onSlidingStart() {
			cursorView.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * It stops at once, but resets the bar and cancels the loop 50 ms later on the handler. The
	 * cancel comes after the reset so that any tick already queued cannot keep the 300 ms loop
	 * going.
	 */
	private void restartFromStart() {
		currentPosition = 0;
		seekPosition = 0;
		KtvEqualizerService.getInstance().stop();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resetProgress();
				cancelProgressUpdate();
			}
		}, 50);
	}

	private void resetProgress() {
		progressBar.setProgress(0);
		progressBar.setMax(totalDuration);
		lyricPresenter.syncTime(0);
		refreshPlayButton();
	}

	public void refreshPlayButton() {
		int status = KtvEqualizerService.getInstance().getPlayStatus();
		// 状态 5 表示正在播放
		if (status == 5) {
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Example: with trimStart 5000, position 1000 maps to 6000. With trimStart 0 and startOffset
	 * 2000 it maps to 3000.
	 */
	private long computePosition(long currentPosition) {
		return (trimStart > 0 ? (trimStart + currentPosition) : (startOffset + currentPosition));
	}

	/**
	 * The first call builds the drawables and keeps entries 1 and 2 for later recoloring and for
	 * applyAutoSeek's mark. Later calls only recolor the fill.
	 */
	private void applyProgressColor(int color) {
		if (fillDrawable == null) {
			Drawable[] progressDrawable = ScreenUtils.createProgressDrawables(color, Color
					.parseColor("#25232b"), Color.WHITE, ScreenUtils.dip2px(
					activity, 5));
			progressBar.setProgressDrawable(progressDrawable[0]);
			fillDrawable = (SeekProgressDrawable) progressDrawable[1];
			trackDrawable = (SeekProgressDrawable) progressDrawable[2];
		} else {
			fillDrawable.setColor(color);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// It marks the whole range with the box's state and sends new trim points to the player.
		if (ignoreCheckChange) {
			trimLyricView.setRangeChecked(isChecked);
			computeTrimPoints(true);
		}
		// It resets to true after every change, so a skipped programmatic change does not carry
		// over.
		ignoreCheckChange = true;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.ktv_trim_play_btn) {
			togglePlayPause();
		} else if (i == R.id.ktv_trim_pause_btn) {
			pausePlayback();
		}
	}

	private void togglePlayPause() {
		if (DebugLog.isDebug()) {
			DebugLog.log("RecordTrimFragment", "getPlayStatus:"
					+ KtvEqualizerService.getInstance().getPlayStatus());
		}
		// Statuses 8, 0 and 7 make a fresh play from seekPosition; any other status resumes.
		if (isStopped()) {
			playTrimmed();
		} else {
			resumePlayback();
		}
	}

	private boolean isStopped() {
		return KtvEqualizerService.getInstance().getPlayStatus() == 8
				|| KtvEqualizerService.getInstance().getPlayStatus() == 0
				|| KtvEqualizerService.getInstance().getPlayStatus() == 7;
	}

	public void resumePlayback() {
		KtvEqualizerService.getInstance().start();
		scheduleProgressUpdate();
	}

	public void pausePlayback() {
		KtvEqualizerService.getInstance().pause();
		// The button state is read 50 ms after pause rather than at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshPlayButton();
			}
		}, 50);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(MSG_PROGRESS);
		}
		// It removes the same instances registerListeners added. Clearing them lets a later
		// registerListeners build fresh ones.
		lyricPresenter.removeLyricView(trimLyricView);
		KtvEqualizerService.getInstance().removePlaybackListener(playbackListener);
		KtvEqualizerService.getInstance().removePlaybackStateListener(progressListener);
		KtvEqualizerService.getInstance().removePlaybackProgressListener(preparedListener);
		KtvEqualizerService.getInstance().removeCompletionListener(errorListener);
		KtvEqualizerService.getInstance().removeErrorListener(mergeListener);
		playbackListener = null;
		progressListener = null;
		preparedListener = null;
		errorListener = null;
		mergeListener = null;
		trimCallback = null;
	}

	@Override
	public void onPlayerCompletionImpl() {
		if (DebugLog.isDebug()) {
			DebugLog.log("RecordTrimFragment", "###onPlayerCompletionImpl###");
		}
		restartFromStart();
	}

	@Override
	public void onPlayerStopImpl() {

	}

	@Override
	public void onProgressChanged(int progress, int duration) {
		KtvEqualizerService.getInstance().notifyPlayerInfo(activity, progress, duration);
	}

	@Override
	public void onBufferUpdate(int percent, int duration) {

	}

	@Override
	public void onPlayerPreparedImpl() {
		if (DebugLog.isDebug()) {
			DebugLog.log("RecordTrimFragment", "onPlayerPreparedImpl");
		}
		// Volumes come from the bound TrimmingInfo, so bindData must have run before the player
		// prepares.
		KtvEqualizerService.getInstance().setVolume(trimmingInfo.voiceVolume, trimmingInfo.accompanyVolume);
		PitchManager.getInstance().setState(1);
		KtvEqualizerService.getInstance().start();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The shown duration is capped at trimmingInfo.endTime minus startOffset when the
				// end is after the start. The label shows at least 1 ms so it never formats zero.
				long durationMillis = KtvEqualizerService.getInstance().getDuration();
				totalDuration = (int) (trimmingInfo.endTime > trimmingInfo.startTime ? Math.min(durationMillis,
						(trimmingInfo.endTime - startOffset)) : durationMillis);
				progressBar.setMax(totalDuration);
				durationText.setText(String.format("/%s", TimeFormatUtils
						.formatDuration(totalDuration > 1 ? totalDuration : 1L)));
				// Only unfixed trims select a track and push trim points, since fixed trims play a
				// single file.
				if (!isFixed) {
					KtvEqualizerService.getInstance().switchTrack(mode==0,seekPosition);
					computeTrimPoints(true);
				}
				applyAutoSeek();
				scheduleProgressUpdate();
				// It clears after the first prepare, so later prepares keep the user's position
				// instead of jumping to the first lyric again.
				autoSeekEnabled = false;
			}
		});
	}

	/**
	 * The mark and seek only apply when the first lyric starts after 10 s and more than 5 s
	 * remain. Example: lyricOffset 10300 with totalDuration 60000 puts the mark at about 0.17 of
	 * the bar and seeks to 10300 once.
	 */
	private void applyAutoSeek() {
		if(lyricOffset>-1&&lyricOffset>10000&&(totalDuration-lyricOffset)>5000)
		{
			isLongTrim = true;
		}else{
			isLongTrim = false;
		}
		if (isLongTrim) {
			trackDrawable.setMarkPosition((float) (1f * lyricOffset / totalDuration));
			trackDrawable.setMarkWidth(ScreenUtils.dip2px(activity, 2));
			trackDrawable
					.setMarkVisible(true);
			if (autoSeekEnabled)
				KtvEqualizerService.getInstance().seekTo((int) lyricOffset);
		}
	}

	public Set<Integer> getCheckedIndexes() {
		return trimLyricView.getCheckIndex();
	}

	/**
	 * It adds to the set from getCheckIndex and turns off the view's default checking.
	 */
	public void addCheckedIndexes(Set<Integer> indexes) {
		getCheckedIndexes().addAll(indexes);
		trimLyricView.useDefaultCheck = false;
	}

	@Override
	public void onPlayerStartImpl() {

	}

	@Override
	public void onSectionClick(int section) {
		// Fixed trims ignore row taps.
		if (isFixed)
			return;
		LyricCell cell = trimLyricView.getCell(section);
		if (cell != null) {
			// Example: a row at 40000 with startOffset 2000 targets 38000.
			pendingSeekValue = cell.getStartTime() - startOffset;
			if (isStopped()) {
				seekPosition = pendingSeekValue;
				playTrimmed();
				pendingSeekValue = -1;
			} else {
				// It starts the player unless it is in status 5, then seeks. It keeps the target
				// for 500 ms so progressUpdater does not show an older reading.
				if (KtvEqualizerService.getInstance().getPlayStatus() != 5) {
					KtvEqualizerService.getInstance().start();
				}
				KtvEqualizerService.getInstance().seekTo((int) pendingSeekValue);
				handler.removeMessages(MSG_RESET);
				handler.sendEmptyMessageDelayed(MSG_RESET, 500);
			}
			boolean checked = computeTrimPoints(true);
			// The checkbox is synced to "all rows kept" without re-applying the range.
			ignoreCheckChange = false;
			keepCheckBox.setChecked(checked);
		}
	}

	private long pendingSeekValue = -1;

	/**
	 * It is called by EventBus on the main thread through its onEventMainThread naming. Event 19
	 * recomputes the points and syncs the checkbox without sending them to the player.
	 */
	public void onEventMainThread(RecordEvent2 recordEvent) {
		if (recordEvent != null) {
			switch (recordEvent.event) {
			case 19:
				boolean checked = computeTrimPoints(false);
				ignoreCheckChange = false;
				keepCheckBox.setChecked(checked);
				break;
			}

		}
	}

	private String sourceKey = PathConstants.SOURCE_KEY;
	private String sourceTag = PathConstants.SOURCE_TAG;

	/**
	 * It picks the "_other" keys or the defaults, then restarts the mix at the start of the
	 * current lyric row, using the same snapping as applySeekPosition.
	 */
	public void switchLyricSource(boolean isOther) {
		if (isOther) {
			sourceKey = PathConstants.SOURCE_KEY + "_other";
			sourceTag = PathConstants.SOURCE_TAG + "_other";
		} else {
			sourceKey = PathConstants.SOURCE_KEY;
			sourceTag = PathConstants.SOURCE_TAG;
		}
		// currentPosition is player time, so startOffset is added back before looking up the lyric
		// row. applySeekPosition does the same.
		LyricCell cell = trimLyricView.findCellByTime(currentPosition
				+ startOffset);
		long pos = cell != null ? cell.getStartTime() : -1;
		pos = pos == -1 || pos - startOffset < 0 ? 0 : pos - startOffset;
		seekPosition = pos;
		KtvEqualizerService.getInstance().playMix(trimmingInfo.recordPath, sourceKey, PathConstants.MERGE_KEY,
				"", sourceTag, pos,0);
	}

	/**
	 * It walks from the cut start row to the cut end row and builds pairs of player-time
	 * boundaries: 0 to the start of row 0, each run of unchecked rows from the first row's start
	 * to the next checked row's start (or the run's end at the last row), and the last row's end
	 * to totalDuration. Example: rows starting at 1000, 3000, 5000 and 7000, rows 1 and 2
	 * unchecked, the last row ending at 9000, totalDuration 10000 and startOffset 0 give
	 * [0,1000,3000,7000,9000,10000] and return false. It returns true only when no row in range is
	 * unchecked.
	 */
	private boolean computeTrimPoints(boolean isSend2Service) {
		Set<Integer> checkIndex = trimLyricView.getCheckIndex();
		List<Float> trimPoints = new ArrayList<Float>();
		boolean isAllChecked = true;
		boolean isSecondPoint = false;
		for (int i = trimLyricView.getTrimCutStartIndex(); i <= trimLyricView
				.getTrimCutEndIndex(); i++) {
			LyricCell cell = trimLyricView.getCell(i);
			if (i == 0) {
				trimPoints.add(0f);// 0
				trimPoints.add(cellStartTime(cell));// 添加一个点
			}

			// isSecondPoint means a run of unchecked rows is open and waiting for its closing
			// boundary.
			if (!checkIndex.contains(i)) {
				if (!isSecondPoint) {// 如果不是
					if (cell != null) {
						trimPoints.add(cellStartTime(cell));
						if (i == trimLyricView.getTrimCutEndIndex()) {
							isSecondPoint = false;
							isAllChecked = false;
							trimPoints.add(cellEndTime(cell));
						} else {
							isSecondPoint = true;
							isAllChecked = false;
						}
					} else {
						isSecondPoint = true;
						isAllChecked = false;
					}
				} else {// 如果是第二个点
					isAllChecked = false;
				}
			} else {// 是已选中的行
				if (isSecondPoint) {// 如果是2个点，则添加下一个点，并且将状态重置标记
					if (cell != null) {
						trimPoints.add(cellStartTime(cell));
					}
					isSecondPoint = false;
				}
			}
			// 结束点需要单独处理
			if (isSecondPoint
					&& i == trimLyricView.getTrimCutEndIndex()) {
				if (cell != null) {
					trimPoints.add(cellEndTime(cell));
				}
				isSecondPoint = false;
			}

			// The tail pair is only added when the track runs past the end of the last row.
			if (i == trimLyricView.getCellViewCount() - 1) {
				float endTime = cellEndTime(cell);
				if (totalDuration > endTime) {
					trimPoints.add(endTime);
					trimPoints.add(1f * totalDuration);
				}
			}
		}
		// Where the first pair meets the next one, for example 0-1000 and 1000-3000, the shared
		// boundary is dropped so they form one span 0-3000.
		if (trimPoints.size() >= 4) {
			if (trimPoints.get(2).equals(trimPoints.get(1))) {
				trimPoints.remove(2);
				trimPoints.remove(1);
			}
		}
		// This merges the last two pairs in the same way when they share a boundary.
		if (trimPoints.size() >= 4) {
			int index = trimPoints.size();
			if (trimPoints.get(index - 2).equals(trimPoints.get(index - 3))) {
				trimPoints.remove(index - 2);
				trimPoints.remove(index - 3);
			}
		}
		float[] trimPointsArray = new float[trimPoints.size()];
		for (int i = 0; i < trimPoints.size(); i++) {
			trimPointsArray[i] = trimPoints.get(i);
		}
		this.trimPoints = trimPointsArray;
		if (isSend2Service) {
			KtvEqualizerService.getInstance().setTrimPoints(trimPointsArray);
		}
		return isAllChecked;
	}

	/**
	 * The last row uses its full end time and the other rows their normal end. Both are converted
	 * to player time.
	 */
	private float cellEndTime(LyricCell cell) {
		return ((cell.index == trimLyricView.getCellViewCount() - 1) ? (float) (cell
				.getFullEndTime() - startOffset) : (float) (cell.getEndTime() - startOffset));
	}

	private float cellStartTime(LyricCell cell) {
		return 1f * (cell.getStartTime() - startOffset);
	}

	@Override
	public void onMergeStart(int eventDelay) {

	}

	/**
	 * It also sends the lyrics from bindData to the presenter, so bindData must come first.
	 */
	public void setTrimMap(Map<Integer, List<Integer>> srcTrimMap) {
		trimLyricView.setTrimMap(srcTrimMap);
		lyricPresenter.setLyricData(lyricData);
	}

	@Override
	public void onMergeCompletion(int eventDelay) {
		if (DebugLog.isDebug()) {
			DebugLog.log("RecordTrimFragment", "###onPlayerMergeCompletion");
		}
		// Posted to the handler, it dismisses the loading dialog and then posts RecordEvent2 17.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				EventBus.getDefault().post(
						new RecordEvent2(17));
			}
		});
	}

	/**
	 * Progress goes through the handler, so the dialog is only touched on the handler's thread.
	 */
	@Override
	public void onLoadingProgress(int percent) {
		Message msg = Message.obtain();
		msg.what = MSG_SEEK;
		msg.arg1 = percent;
		handler.sendMessage(msg);
	}

	@Override
	public void onMergeProgress(int percent) {

	}

	private void showLoadingDialog(int percent) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true for the first back press consumes it, so back does not close
					// the dialog.
					return keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0;
				}
			});
		}
		loadingDialog.setProgress(percent);
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * It stops playback first. Then it recomputes the points without sending them to the player
	 * and merges with the fields' current sourceKey, sourceTag and trimPoints.
	 */
	public void submitTrim() {
		restartFromStart();
		computeTrimPoints(false);
		KtvPlaybackController.getInstance().mergeTrim(
				trimmingInfo.recordPath,
				sourceKey,
				PathConstants.MERGE_KEY,
				PathConstants.OUTPUT_KEY, "", sourceTag,
				trimPoints,
				trimmingInfo.recordId, trimCallback);
	}

}
