package com.zaltatro.ktv.android.record.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zaltatro.android.voicehelper.effect.VoiceEffect;
import com.zaltatro.common.base.annotation.ModuleId;
import com.zaltatro.common.msgcenter.util.TimeFormatter;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenShotUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.model.language.LyricLanguage;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.karaoke.KaraokeModule;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.SongSpecifyProtocol;
import com.zaltatro.ktv.android.record.chorus.ChorusManager;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.helper.BluetoothAudioHelper;
import com.zaltatro.ktv.android.record.helper.EarBackHelper;
import com.zaltatro.ktv.android.record.helper.KtvModeHelper;
import com.zaltatro.ktv.android.record.helper.LyricHelper;
import com.zaltatro.ktv.android.record.helper.LyricPanelAnimator;
import com.zaltatro.ktv.android.record.helper.PlaybackHelper;
import com.zaltatro.ktv.android.record.helper.RecordActionTrace;
import com.zaltatro.ktv.android.record.helper.RecordCacheCleaner;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RecordErrorHelper;
import com.zaltatro.ktv.android.record.helper.RecordGuideHelper;
import com.zaltatro.ktv.android.record.helper.RecordKMachineHelper;
import com.zaltatro.ktv.android.record.helper.RecordPlayerHelper;
import com.zaltatro.ktv.android.record.helper.RecordReporter;
import com.zaltatro.ktv.android.record.helper.RecordStatus;
import com.zaltatro.ktv.android.record.helper.ScoreHelper;
import com.zaltatro.ktv.android.record.helper.ThemeColors;
import com.zaltatro.ktv.android.record.task.RecordTaskManager;
import com.zaltatro.ktv.android.record.view.KtvSimpleTextView;
import com.zaltatro.ktv.framework.common.KtvSecondLoader;
import com.zaltatro.ktv.framework.common.KtvTargetProvider;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.utils.ConnectionUtils;
import com.zaltatro.ktv.framework.common.utils.PreferenceUtils;
import com.zaltatro.ktv.framework.common.utils.SongConverter;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.rx.RoomSearchCallback;
import com.zaltatro.ktv.stat.KtvStatistics;
import com.zaltatro.ktv.stat.util.ClickThrottle;

import de.greenrobot.event.EventBus;

import rx.functions.Action1;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Recording screen. It owns the player listener stubs that are registered with PlaybackService,
 * and it tears them down again in onDestroyView.
 */
@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements RecordHost,
		View.OnClickListener {

	private KtvSimpleTextView songNameText;
	private ImageView iconImageView;
	private ImageView coverImageView;
	private SongInfo songInfo;
	private String recordTag;
	private long totalTime;
	private LyricHelper lyricHelper;
	private KtvNewLyricView lyricView;
	private LyricData lyricData;
	private Bundle argumentBundle;
	private ChorusOpusInfo chorusOpusInfo;
	private View contentView2;
	private View bottomView;
	private RecordDialogHelper dialogHelper;
	private RecordReporter lyricHelper2;
	private KtvModeHelper karaokeHelper;
	private PlaybackHelper playbackHelper;
	private RecordPlayerHelper playerHelper;
	private RecordGuideHelper guideHelper;
	private EarBackHelper earbackHelper;
	private int fromPage;
	private int accompanyVolume;
	private ScoreHelper scoreHelper;
	private PlayerEventCallback errorRelay;
	private PlayerErrorCallback playerErrorListener;
	private CompletionCallback completeCallback;
	private PreparedCallback preparedListener;
	private PlayControlCallback playStateCallback;
	private StartRecordCallback startRecordListener;
	private RecordKMachineHelper.KtvKMControllerReceiver kMachineReceiver;
	private BluetoothAudioHelper audioHelper;
	private RelativeLayout bottomBarLayout;
	private LyricPanelAnimator earMonitorHelper;
	private RoundTextView ktvButton;
	private KaraokeModule.Player karaokePlayer;
	private VideoBean videoBean;
	private int recordMode2;
	private VoiceEffect micEffect;
	private View cardView;
	private String cachePath;
	private ImageView settingRedDot;
	private long lastRecordTime;
	private int comeFrom;
	private long recordTime;
	private LyricController lyricController;
	private long pauseStartTime;
	private long recordStopTime;
	private long lastTickTime;
	private long lastPositionB;
	private long lastPlayTime;
	private long resumeTime;
	private int lyricFontSize;
	private long lastBluetoothTime;
	private long chorusStartTime;
	private boolean isChorus;
	private boolean hasPitch;
	private boolean isAutoPlay2;
	private boolean isPaused;
	private long pauseTime;
	private long resumePosition;
	private boolean isLyricLoaded;
	private String lyricPath;
	private int currentStatus;
	private boolean isPracticeMode;
	private boolean isHighlightMode;
	private boolean isChorusFlag;
	private long bluetoothOffset;
	private Handler mainHandler;
	private boolean isDirty;
	private boolean isEarMode;

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
        KtvLog.debug("RecordFragment", "onFragmentResume");
		if (dialogHelper != null) {
			dialogHelper.restartRecordMenu(contentView2);
		}
		// The ear-back menu flag is set when leaving for the feedback screen. It is consumed only
		// when dialogHelper exists, so the menu can still be shown on a later resume.
		if (isEarMode) {
			if (dialogHelper != null) {
				dialogHelper.showRecordMenu(1, contentView2);
				isEarMode = false;
			}
		}
		// When the fragment returns from a pause, the listeners are registered again before the
		// song restarts, so player callbacks during the restart are delivered.
		if (isPaused) {
			initPlayerListeners();
			isPaused = false;
			restartSong();
			restoreOriginalLanguage();
		}
		audioHelper.refreshA2dpState();
	}

	private void restoreOriginalLanguage() {
		// The saved translation choice is reapplied only when usable lyric data is loaded. The
		// default is true.
		if (lyricData != null && isLyricUsable()) {
			setLyricTranslation(PreferenceUtils.getBoolean("recordOrinLanguage", true));
		}
	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
        if(DebugLog.isDebug) {
            DebugLog.log("RecordFragment", "onFragmentPause");
        }
		// Leaving the page ends karaoke playback through its completion path.
		if (karaokePlayer != null) {
			karaokePlayer.onCompletion();
		}
	}

	@Override
	public void onDestroyView() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A cache path is cleared unless the caller passed a feature file under this key,
			// since that file may still be needed after the view is gone.
			if (!bundle.containsKey("KEY_KTV_RECORD_FEATURE_FILE")) {
				RecordCacheCleaner.clear(cachePath);
			}
		}
		super.onDestroyView();
		com.zaltatro.common.player.core.PlayerState.setKtvRecording(false);
		PlaybackService.getInstance().setRecordMode(false);
		if (isChorusMode() && ChorusManager.getInstance() != null) {
			ChorusManager.getInstance().release();
		}
		if (earbackHelper != null) {
			earbackHelper.release();
		}
        if(DebugLog.isDebug) {
            DebugLog.log("RecordFragment", "onDestroyView  recordTime:" + recordTime);
        }
		long allPauseTime = 0;
		// Pause time counts only when recording stopped after the pause began. Example: pause at
		// 10000 and stop at 25000 give 15000 ms, which is reported as 15 s.
		if (pauseStartTime > 0) {
			if (pauseStartTime > 0 && recordStopTime > 0
					&& recordStopTime > pauseStartTime) {
				allPauseTime = recordStopTime - pauseStartTime;
			}
		}
		RecordActionTrace.elapsedMillis = (allPauseTime /1000);
		// The real recording length is the stop time minus the real start time, minus the total
		// pause. Example: start at 2000, stop at 62000 and pause 5000 give lastTickTime 55000.
		// Without a valid start and stop the value is 0.
		if (recordStopTime > 0 && lastPositionB > 0
				&& recordStopTime > lastPositionB) {
			accumulateRecordTime();
			lastTickTime = recordStopTime - lastPositionB - lastPlayTime;

		} else {
			lastTickTime = 0;
		}
		if (DebugLog.isEnabled()) {
			DebugLog.debug("RecordFragment", "mRealRecordTime:"
					+ (recordStopTime - lastPositionB)
					+ " mRecordTotalPauseTime:" + lastPlayTime
					+ " mRealStartRecordTime:" + lastPositionB);
		}
		reportRecordProgress();
		reportRecordStats();
		reportRecordState(allPauseTime);
		if (songInfo != null) {
			RecordActionTrace.errorCount = ClickThrottle.getSongType(songInfo.getFromType(), songInfo.getHasPitch(),songInfo.getKrcId());
		}
		// The action trace is saved for every rerecord count except 3.
		if (RecordActionTrace.rerecordCount != 3) {

			RecordActionTrace.saveActionTrace(activity);
		}
		KtvStatistics.onEventWithValue(activity,
				"ktv_record_stay_time", String.valueOf(allPauseTime / 1000));
		removeIgnoredView(contentView2);
		removeIgnoredView(bottomView);
		if (kMachineReceiver != null) {
			kMachineReceiver.unregister(this);
		}
		if (playbackHelper != null) {
			playbackHelper.release();
		}
		if (lyricController != null) {
			lyricController.release();
		}
		if (lyricView != null) {
			lyricView.setOnKtvLyricSlidingListener(null);
		}
		if (playerHelper != null) {
			playerHelper.release();
		}
		if (lyricHelper != null) {
			lyricHelper.release();
		}
		if (dialogHelper != null) {
			dialogHelper.release();
		}
		if (karaokePlayer != null) {
		    karaokePlayer.release();
		}
		if (activity != null) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }

		// Listener fields are dropped and the service listeners are set to null before reset().
		// This way reset() and any late callback cannot reach this fragment.
		errorRelay = null;
		playerErrorListener = null;
		completeCallback = null;
		preparedListener = null;
		playStateCallback = null;
		startRecordListener = null;

		PlaybackService.getInstance().setInfoListener((InfoListener) null);
		PlaybackService.getInstance().setErrorListener((ErrorListener) null);
		PlaybackService.getInstance().setPreparedListener((OnPreparedListener) null);
		PlaybackService.getInstance().setCompletionListener((CompletionListener) null);
		PlaybackService.getInstance().setStartRecordListener((OnStartRecordListener) null);
		PlaybackService.getInstance().setPlayControlListener((PlayControlProtocolListener) null);
		
		unregisterReceivers();
		// The service is reset only after all its listeners have been detached.
		PlaybackService.getInstance().reset();
		// Pending messages on both handlers are removed so that no queued runnable touches views
		// that have been destroyed.
		uiHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		if(scoreHelper != null){
			scoreHelper.release();
		}
		if(playbackHelper != null){
			playbackHelper.setCallback(null);
		}
		// dialogHelper is dereferenced here without a null check, unlike earlier in this method.
		// This assumes it was created during setup.
		dialogHelper.dismissExitDialog();
		dialogHelper.dismissHeadsetDialog();
		dialogHelper.dismissSongDialog();
		dialogHelper.dismissVolumeDialog();
		dialogHelper.dismissModeDialog();
		dialogHelper.dismissBluetoothDialog();
		dialogHelper.dismissMoreGuide();
		dialogHelper.dismissNetworkDialog();
		dialogHelper.dismissRetryDialog();
		dialogHelper.dismissEffectDialog();
		dialogHelper.dismissSaveDialog();
		dialogHelper.dismissLoadingDialog();
		dialogHelper.dismissChorusDialog();
		dialogHelper.dismissTipDialog();
		dialogHelper.dismissAdjustDialog();
		dialogHelper.dismissFeedbackDialog();
		dialogHelper.dismissPermissionDialog();
		dialogHelper.dismissScoreDialog();
		dialogHelper.dismissLyricDialog();
		dialogHelper.dismissPracticeDialog();
		clearDialogListener();
	}

	private void reportRecordProgress() {
		if (lyricHelper2 != null) {
			lyricHelper2.reportProgress(recordTime, totalTime, bluetoothOffset, isChorusFlag,isDirty);
            // Score collection is reported only when some recording time was accumulated. It is
            // false when there is no scoreHelper.
            if (recordTime > 0) {
                boolean flag = false;
                if (scoreHelper != null) {
                    flag = scoreHelper.hasScoreData();
                }
                lyricHelper2.reportScoreCollect(flag);
            }
		}
	}

	private void reportRecordStats() {
		// Song stats are reported only for chorus sessions that have no score collection, no
		// source file and no snippet mode. A negative chorus start time is reported as 0.
		if ((isChorus && !hasScoreCollect() && !hasSourceFile() && !isSnippetMode()) &&
                lyricHelper2 != null && songInfo != null) {
			boolean isOpenKtv = false;
			if (karaokeHelper != null) {
				isOpenKtv = karaokeHelper.isKtvModeOpen();
			}
			lyricHelper2.reportSongStats(songInfo.getSingerName(), songInfo.getSongName(), isOpenKtv, songInfo.getSongId(), songInfo.getHashKey(),
					isAutoPlay2, isPitchEnabled(), isLyricHidden(), totalTime, chorusStartTime < 0 ? 0 : chorusStartTime, lastRecordTime);
		}
	}

	private void reportRecordState(long allPauseTime) {
		if (lyricHelper2 != null) {
			boolean isReportSaveInfo= !hasSourceFile();
			// Save info is suppressed for entries from sources 2, 3 and 6, even when no source
			// file exists.
			if (comeFrom == 3
					|| comeFrom == 2
					|| comeFrom == 6) {
				isReportSaveInfo = false;
			}
			if(isReportSaveInfo && earbackHelper != null){
				earbackHelper.reportSaveInfo();
			}
			lyricHelper2.reportState(isChorus, songInfo, allPauseTime, lastRecordTime,
					lastBluetoothTime, totalTime, lastTickTime,
					isReportSaveInfo, fromPage,accompanyVolume);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks within 800 ms of the previous one are ignored for every button, including back.
		if (ClickThrottle.isFastClick(800)) {
			return;
		}
		if (id == R.id.ktv_btn_back) {
			if (comeFrom != 3 && comeFrom != 2) {
				if (!hasSourceFile()) {
					KtvStatistics.onEvent(activity,"ktv_record_cancel_recordpage");
				}
			}
			handleBack();
		} else if (id == R.id.ktv_record_btn_play
              || id == R.id.ktv_accompany_btn_play) {
			onStartClicked();
		} else if (id == R.id.ktv_btn_practice) {
			currentStatus = RecordStatus.PRACTICE_FROM_ONE;
			startPracticeMode();
		} else if (id == R.id.ktv_btn_lyricTranslation) {
			// Translation is turned off when it is already selected or when the lyrics cannot be
			// translated. Otherwise it is turned on, so unusable lyrics always end in ORIGINAL.
			if (iconImageView.isSelected() || !isLyricUsable()) {
				setLyricTranslation(false);
				KtvStatistics.onEventWithValue(activity,
						"ktv_lyric_trans_off", "1");
			} else {
				setLyricTranslation(true);
				KtvStatistics.onEventWithValue(activity,
						"ktv_lyric_trans_on", "1");
			}
		} else if (id == R.id.ktv_record_btn_setting) {
			KtvStatistics.onEvent(activity,
					"ktv_click_record_feedback");
			if (dialogHelper != null) {
				showMoreMenu();
				dialogHelper.dismissMoreGuide();
			}
			// The red dot is hidden for good by saving the preference the first time settings are
			// opened.
			if (settingRedDot.getVisibility() == View.VISIBLE) {
				settingRedDot.setVisibility(View.GONE);
				PreferenceUtils
						.putBoolean("keyRecordMoreSettingRedDot",
								true);
			}
		} else if (id == R.id.iv_more_earback) {
			KtvStatistics.onEventWithValue(activity,
					"ktv_click_activity_feedback_record_Screenshot",
					comeFrom == 7 ? "1" : "2");
			// This marks the ear-back menu to be reopened in onFragmentResume when the user comes
			// back from feedback.
			isEarMode = true;

			// A failed screenshot only shows a toast. The feedback page still opens with the same
			// path.
			if (!ScreenShotUtils.capture(activity, getScreenshotPath(activity))) {
				ToastUtils.showError(activity, "截屏失败");
			}
			// Playback is paused when the play state is 5 before leaving the page.
			if (PlaybackService.getInstance().getPlayState() == 5) {
				pausePlayback();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("songId", songInfo.getSongId());
			bundle.putString("songName", songInfo.getSongName());
			bundle.putString("singerName", songInfo.getSingerName());
			bundle.putString("savePath", getScreenshotPath(activity));
			// The feedback time is the play position after adjustForPart, formatted for display.
			bundle.putString("screenShotTime", TimeFormatter.formatTime(adjustForPart(PlaybackService.getInstance().getPlayPosition())));
			KtvSecondLoader.load("RecordFragment", activity).subscribe(
					new Action1<KtvTargetProvider>() {
						@Override
						public void call(KtvTargetProvider objectTarget) {
							EventBus.getDefault().post(
									new RecordEvent(307));
							objectTarget
									.getKtvTarget()
									.startSecondFragment(
											"AccFeedBackFragment",
											bundle);
						}
					}, (Action1) new RoomSearchCallback());
		} else if (id == R.id.tv_more_dialog_rise) {
			updateEarVolumeView();

		} else if (id == R.id.record_tv_play_cancle) {
			loadLyric();
		} else if (id == R.id.ktv_record_btn_song) {
			// 点歌
			playerHelper.showSongPicker(true);
		} else if (id == R.id.ktv_accompany_btn_song) {
			// 点歌
			playerHelper.showSongPicker(true);
		} else if (id == R.id.ktv_btn_tuning) {
			// 调音
			dialogHelper.showTuningDialog(cardView, recordMode2, micEffect);
		} else if (id == R.id.ktv_btn_bluetooth) {
			KtvStatistics.onEvent(activity,"ktv_record_bluetooth_disconnect_click");
			dialogHelper.showConnectDialog(this, songInfo, chorusOpusInfo, 0);

		} else if (id == R.id.ktv_btn_ktv_mode) {
			KtvStatistics.onEvent(activity,"ktv_record_ktvmode_open_click");
			// While connected, the user confirms through a dialog first. Otherwise KTV mode
			// toggles right away.
			if (ConnectionUtils.isConnected()) {
				dialogHelper.showConnectDialog(this, songInfo, chorusOpusInfo, 1);
			} else {
				toggleKtvMode();
			}

		}
	}

	private void toggleKtvMode() {
		// KTV mode needs video data, so the toggle does nothing until videoBean arrives.
		if(videoBean == null){
			ToastUtils.show(activity, "视频数据还没准备好，请稍后重试");
			return;
		}
		// The animator is built lazily once and reused. Its end listener finishes opening KTV
		// mode: the button is tagged "1" and the MV starts.
		if (earMonitorHelper == null) {
			earMonitorHelper = new LyricPanelAnimator(activity, scoreHelper, lyricController, contentView2,
					bottomBarLayout, bottomBarLayout.findViewById(R.id.ktv_title),
					bottomBarLayout.findViewById(R.id.score_contrainer));
			earMonitorHelper.setAnimatorListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					setupEarController();
					ktvButton.setTag("1");
					ktvButton.setText("关闭KTV");
					ktvButton.setTextColor(Color.WHITE);
					ktvButton.setmFillColor(0xFF000000);
					startMvPlay();
					// Score updates resume only when the song has pitch data on high-density
					// screens. closeKtvMode pauses them under the same condition.
					if (hasPitch && DensityUtils.isHighDensity() && scoreHelper != null) {
						scoreHelper.notifyResumed();
					}
				}
			});
		}
		// The button tag "1" means KTV mode is open, and "0" or no tag means it is closed.
		if ("1".equals(ktvButton.getTag())) {
			closeKtvMode();
		} else {
			// Playback is paused before the open animation runs. The MV starts once the animation
			// ends.
			if (PlaybackService.getInstance().getPlayState() == 5) {
				pausePlayback();
			}
			earMonitorHelper.open();
		}
	}

	private void closeKtvMode() {
		if (karaokePlayer != null) {
			karaokePlayer.close();
		}
        ktvButton.setTag("0");
        ktvButton.setText("开启KTV");
        ktvButton.setTextColor(Color.parseColor("#302804"));
        ktvButton.setmFillColor(ThemeColors.getButtonColor());
		// This assumes toggleKtvMode has already created earMonitorHelper. Calling closeKtvMode
		// before that would throw.
		earMonitorHelper.close();
		if (hasPitch && DensityUtils.isHighDensity() && scoreHelper != null) {
			scoreHelper.notifyPaused();
		}
	}

	private void setLyricTranslation(boolean isChecked) {
		if (isChecked) {
			iconImageView.setAlpha(1f);
			iconImageView.setSelected(true);
			iconImageView.setColorFilter(new PorterDuffColorFilter(ThemeColors.getPrimaryColor(), PorterDuff.Mode.SRC_ATOP));
			lyricView.setLanguage(LyricLanguage.TRANSLATION);
		} else {
			iconImageView.setAlpha(0.6f);
			iconImageView.setSelected(false);
			iconImageView.setColorFilter(null);
			lyricView.setLanguage(LyricLanguage.ORIGINAL);
		}
		// The choice is saved so that restoreOriginalLanguage applies it again on the next resume.
		PreferenceUtils
				.putBoolean("recordOrinLanguage",
						isChecked);
	}

	/**
	 * 获取截屏保存路径
	 */
	public String getScreenshotPath(Context context) {
		// External cache is used when it is available and internal cache otherwise. The file name
		// is fixed, so each capture overwrites the previous one.
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return cacheDir.getPath() + File.separator
				+ KtvConstants.FEEDBACK_DIR + File.separator + "screenshot.jpg";
	}

	private void requestSongInfo(int songId) {
        KtvLog.debug("RecordFragment","getSongInfo songId " + songId);
		SongSpecifyProtocol protocol = new SongSpecifyProtocol(activity);
		protocol.setCacheable(true);
		protocol.request(songId, "",
				new SongSpecifyProtocol.SongSpecifyCallback() {

					@Override
					public void onSuccess(RespSongSpecify data) {
                        KtvLog.debug("RecordFragment","getSongInfo success");
						// The fetched song is stored in the arguments and recording preparation
						// starts again. A null response or missing arguments is ignored silently.
						if (data != null && argumentBundle != null) {
							argumentBundle.putParcelable(
									KtvIntent.SONG_INFO,
									SongConverter.convert(data.getSong()));
							prepareRecording();
						}
					}

					@Override
					public void onFail(int errorCode, String error, ProtocolError protocolError) {
                        KtvLog.debug("RecordFragment","getSongInfo fail:" + error);
						// Error 2600 shows the song-offline dialog. Other errors show a toast only
						// when RecordErrorHelper has not already handled them.
						if (errorCode == 2600) {
							showSearchSongDialog(getString(R.string.ktv_song_offline_tip));
						} else {
							if (!RecordErrorHelper.handleError(activity,errorCode)) {
								ToastUtils.showError(activity, error);
							}
						}
					}
				});

	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackEvent = false;
        // Key handling goes in order: open dialogs first, then the karaoke player, then back,
        // which always counts as handled. Any other key falls through to the superclass.
        if (dialogHelper != null && dialogHelper.onKeyBack(keyCode, event)) {
            isBackEvent = true;
        } else if (karaokePlayer != null && karaokePlayer.onKeyEvent(keyCode, event)) {
            isBackEvent = true;
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    handleBack();
                    isBackEvent = true;
                    break;
            }
        }
        if (!isBackEvent) {
            isBackEvent = super.onKeyDown(keyCode, event);
        }
        return isBackEvent;
	}

	private void reportTaskState() {
		if (argumentBundle != null) {
			// When no task id is given, it defaults to 0 and task 0 is updated to state 3.
			int taskId = argumentBundle.getInt(KtvIntent.TASK_ID, 0);
			RecordTaskManager.getInstance().updateState(taskId, 3);
		}
	}

	/**
	 * Callback stubs hold the fragment only through a WeakReference, so a player service that
	 * outlives the view cannot keep the fragment alive. Each callback does nothing once the
	 * fragment has been collected.
	 */
	public static class StartRecordCallback extends OnStartRecordListener.Stub {
		private WeakReference<RecordFragment> mFragment;

		StartRecordCallback(RecordFragment fragment) {
			mFragment = new WeakReference<RecordFragment>(fragment);
		}

		@Override
		public void onStartRecord() throws RemoteException {
			KtvLog.debug("RecordFragment", "onStartRecord");
			if (mFragment.get() != null) {
				mFragment.get().onRecordStart2();
			}
		}

	};

	public static class PreparedCallback extends OnPreparedListener.Stub {
		private WeakReference<RecordFragment> mFragment;

		PreparedCallback(RecordFragment fragment) {
			mFragment = new WeakReference<RecordFragment>(fragment);
		}

		@Override
		public void onPrepared() throws RemoteException {
            KtvLog.debug("RecordFragment", "onPrepared");
			if (mFragment.get() != null) {
				mFragment.get().onPlayerPrepared();
			}
		}

	}

	public static class CompletionCallback extends CompletionListener.Stub {
		private WeakReference<RecordFragment> mFragment;

		CompletionCallback(RecordFragment fragment) {
			mFragment = new WeakReference<RecordFragment>(fragment);
		}

		@Override
		public void onCompletion() throws RemoteException {
			if (mFragment.get() != null) {
				mFragment.get().onRecordFinished();
			}
		}
	}

	public static class PlayerErrorCallback extends ErrorListener.Stub {
		private WeakReference<RecordFragment> mFragment;

		PlayerErrorCallback(RecordFragment fragment) {
			mFragment = new WeakReference<RecordFragment>(fragment);
		}

		@Override
		public void onError(int what, int extra) 
				throws RemoteException {
            KtvLog.debug("RecordFragment", "Player Error:what=" + what
                    + ",extra=" + extra);
			if (mFragment.get() != null) {
                KtvLog.debug("RecordFragment", "mFragment.get() Player Error:what=" + what
                        + ",extra=" + extra);
				mFragment.get().onPlayerError(what, extra);
			}
		}
	}

	public static class PlayerEventCallback extends InfoListener.Stub {
		private WeakReference<RecordFragment> mFragment;

		PlayerEventCallback(RecordFragment fragment) {
			mFragment = new WeakReference<RecordFragment>(fragment);
		}

		@Override
		public void onInfo(int what, int extra)
				throws RemoteException {
			if (mFragment.get() != null) {
				mFragment.get().onRecorderEvent(what, extra);
			}
		}
	}

}
