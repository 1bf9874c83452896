/*
 * Plays back a finished or previously stored vocal take with its lyrics and score, lets the user
 * change effects and volumes, and then saves it to the local song store, shares or uploads it, or
 * sends the user back to record again. onViewCreated reads the song and origin from the arguments.
 * readArguments copies the take to a fixed temp file, loads lyrics and the score panel, and starts
 * playback 200 later. The shared player singleton EventRecordServiceOne drives playback: its
 * prepared callback applies the mix and starts progressTicker, which keeps the seek bar and lyrics
 * in step. Upload and save both go through saveRecording, which writes the file and database row
 * once, guarded by the saved flag, before sharing or the share editor runs.
 */
package com.zaltatro.ktv.android.record.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.base.AbsFrameworkActivity;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.util.TextFormatter;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.skinpro.widget.SkinBasicTransBtn;
import com.zaltatro.common.skinpro.widget.SkinBasicTransText;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.network.NetworkAvailability;
import com.zaltatro.dto.sing.audition.CheckParticipantInfoResult;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.dto.sing.match.MatchState;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.lyric.display.language.LyricLanguage;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.framework.lyric3.mode.StartOffsetMode;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.data.IdPair;
import com.zaltatro.ktv.android.audition.data.OrgDetail;
import com.zaltatro.ktv.android.audition.data.OrgItemInfo;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.AppConstants;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView3;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.widget.scrollable.CanScrollVerticallyDelegate;
import com.zaltatro.ktv.android.common.widget.scrollable.ScrollableLayout;
import com.zaltatro.ktv.android.notification.PlayNotification;
import com.zaltatro.ktv.android.protocol.audition.CheckParticipantInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.MatchStateRequest;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.effect.EffectPanel;
import com.zaltatro.ktv.android.record.effect.EffectResources;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.SongScoreEntity;
import com.zaltatro.ktv.android.record.request.RecordEmptyHolder;
import com.zaltatro.ktv.android.record.request.RecordUpdateRequest;
import com.zaltatro.ktv.android.record.helper2.LyricDataUtil;
import com.zaltatro.ktv.android.record.helper.LyricIndexUtil;
import com.zaltatro.ktv.android.record.helper.RecordReportHelper;
import com.zaltatro.ktv.android.record.helper.ScoreResultPanel;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.record.helper.TimingAdjustPanel;
import com.zaltatro.ktv.android.record.helper.VolumeAdjustPanel;
import com.zaltatro.ktv.android.record.param.RecordParamBuilder;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.VolumeParameterJson;
import com.zaltatro.ktv.android.share.activity.ShareEditFragment;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.LyricResult;
import com.zaltatro.ktv.android.song.activity.LocalSongTitleFragment;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.KtvFileMediaProbeEntity;
import com.zaltatro.ktv.framework.common.entity.LyricInfo;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.storage.KtvPreference;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.AskStopListener;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.ktv.util.click.ClickFilter;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 录音完毕之后播放以及保存或者上传
 */
public class RecordPlayFragment extends KtvBaseTitleFragment implements
		View.OnClickListener {
	/**
	 * Take duration as reported by the player once prepared, on the same scale as the seek bar,
	 * whose max it becomes; 0 until then, which the save click treats as nothing to save and
	 * shareRecording rejects as below 1.
	 */
	private long totalTime;
	/**
	 * End of the take mapped onto the lyric timeline by mapPlayTime; set in the prepared callback
	 * and used for the lyric range, the snippet score end and the re-record done time.
	 */
	private long adjustedTime;
	private SkinBasicTransBtn playButton;// 播放
	private SkinBasicTransBtn pauseButton;// 暂停
	private SkinBasicTransText reRecordButton;// 重录
	private SkinBasicTransText saveButton;// 保存
	private SkinBasicTransText uploadButton;// 上传
	private TextView currentTimeText;
	private TextView totalTimeText;
	private SeekBar seekBar;
	private KtvNewLyricView3 lyricView;
	private LyricManager lyricManager;
	private String lyricPath;
	private SongInfo songInfo;
	private AudioEffectManager audioController;
	private EffectPanel colorSelector;
	private VolumeAdjustPanel voiceBar;
	private VolumeAdjustPanel accompanyBar;
	private TimingAdjustPanel mixPanel;
	/**
	 * True only when the arguments carry a song info. False means a take without a song:
	 * readArguments builds a placeholder SongInfo for it and all lyric syncing is skipped.
	 */
	private boolean hasSong = false;
	/**
	 * While either flag is true, progressTicker stops overwriting the seek bar and lyric position,
	 * so a drag by the user is not fought by the poll.
	 */
	private boolean isSeeking = false;
	private boolean isLyricSliding = false;
	private boolean fromListen = false;

	/**
	 * Path of the take as passed in; only the comeFrom 2 save writes the edited temp copy back to
	 * it.
	 */
	private String originalPath;
	/**
	 * File currently played and saved: readArguments points it at the temp copy, and saveRecording
	 * repoints it at the moved or original file so later share lookups find the stored row.
	 */
	private String recordPath;
	/**
	 * Set by the share success callback and passed into every later startShare call.
	 */
	private boolean shareDone = false;
	/**
	 * Set when the share editor replaces this page; onDestroyView then skips its exit report.
	 */
	private boolean shareEditOpened = false;

	/**
	 * Origin code from the come_from argument, default 1. Code 2 comes with a LocalSongInfo and
	 * updates that existing row on save, while 1, 3 and 4 insert a new row.
	 */
	private int comeFrom = 1;
	/**
	 * Fixed scratch file under the record directory. It is deleted in onViewCreated and refilled
	 * by readArguments on every start or new bundle, and it is the file actually played and
	 * edited.
	 */
	private static final String recordPlayTempPath = AppConstants.RECORD_DIR
			+ "record_play_temp_m4a";
	/**
	 * Once true, saveRecording skips writing again and just returns true, so a second share after
	 * a save reuses the stored row.
	 */
	private boolean saved;// 是否已经保存过
	private ShareHelper shareHelper;
	/**
	 * Volume rates handed in by the recording screen; they are applied to the player on prepare
	 * and stored with the song.
	 */
	private float playRecordVolumeRate = 1f;
	private float playVolumeRate = 1f;
	/**
	 * Set when the take answers an invite; it changes dialog texts, statistics names and the
	 * invite fields stored on save.
	 */
	private InviteMsgSongInfo inviteSongInfo;

	private int sourceType = 0;// 来源
	private String sourceModule;// 来源模块
	private String sourcePage;// 来源页面
	private LocalSongInfo localSongInfo = null;
	private View rootView;
	private ImageView backgroundImage;
	private View touchBlocker;

	private LyricData lyricData;
	private String lyricId = "";
	/**
	 * Line time array for the recorded range from LyricIndexUtil; it is passed to the player on
	 * prepare when present.
	 */
	private int[] lyricSegments;
	/**
	 * Start of the recorded range on the lyric timeline. A value of 0 means the take starts at the
	 * song start, and lyricAdjust is then used as the offset instead.
	 */
	private long recordStart = 0;
	/**
	 * Upper bound of the recorded range; the default Integer.MAX_VALUE leaves it unbounded, so the
	 * cap in mapPlayTime never applies.
	 */
	private long recordEnd = Integer.MAX_VALUE;
	/**
	 * Lyric offset that LyricHelper returns for the song hash; it is added to player time when no
	 * range start is set.
	 */
	private long lyricAdjust = 0;
	private long createTime;// 记录本页面进入的时间
	/**
	 * Progress callbacks counted during one seek-bar drag; fast lyric scrolling turns on from the
	 * second one.
	 */
	private int dragTicks;
	/**
	 * Opus id of the chorus info, or 0 without one; it is stored with the song on save.
	 */
	private long opusId = 0;
	private ChorusOpusInfo chorusOpusInfo;
	/**
	 * RecordType code from the arguments. Match and audition gate upload by score, and chorus uses
	 * its own stub, player call and statistics. The competition and low-score dialogs reset it to
	 * NORMAL.
	 */
	int recordMode;
	private ChorusLyricEntity chorusLyric;
	/**
	 * isSnippet argument; the value 1 switches the upload statistic and makes updateScoreMap end
	 * scoring at adjustedTime.
	 */
	private int snippetType = 0;
	private boolean recordComplete = false;
	/**
	 * isPartlyRecord argument, passed on unchanged to the stored row and to the share bundle.
	 */
	private int partlyRecord = 0;

	/**
	 * Time of the last accepted shareRecording call; another call within 2000 of it only shows a
	 * toast.
	 */
	long lastClickTime = 0;// 防止频繁点击分享保存
	/**
	 * Remembers whether playback was running when a call rang, so going idle resumes only a take
	 * that was playing.
	 */
	boolean wasPlaying = false;

	@Override
	public boolean hasMenu() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.mk, container, false);
	}

	/**
	 * Reads the fixed arguments (song, origin, local song and mode), inflates the layout stub for
	 * the mode, clears temp files, and wires views, listeners, player callbacks and sharing.
	 * readArguments, run later from onFragmentFirstStart, does the per-take work.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (!NetworkAvailability.isAvailable()) {
			finish();
		}

		createTime = System.currentTimeMillis();
		lyricManager = LyricManager.getInstance();

		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Only an OutOfMemoryError while reading the parcelables is caught; the fields then keep
		// their defaults, no song and comeFrom 1.
		try {
			hasSong = getArguments().containsKey(KtvIntent.KEY_SONG_INFO);
			if (hasSong) {
				songInfo = getArguments().getParcelable(KtvIntent.KEY_SONG_INFO);
			}

			comeFrom = getArguments().getInt("come_from", 1);
		} catch (OutOfMemoryError e) {
			if (DebugLog.isDebug) {
				DebugLog.logInfo("RecordPlayFragment", "getArguments() outOfMemoryError");
			}
		}

		// Only origin 2 carries a stored song row; isParamsChanged and the effect panels compare
		// against it.
		if (comeFrom == 2) {
			localSongInfo = getArguments().getParcelable(KtvIntent.KEY_LOCAL_SONG_INFO);
		}

		recordMode = getArguments().getInt(KtvIntent.KEY_RECORD_TYPE);

		// Exactly one of three stubs is inflated: one for match and audition, one for chorus and
		// one for every other mode. A stub that is not found is skipped.
		ViewStub stub;
		if ((recordMode == RecordType.MATCH.getCode())
				|| (recordMode == RecordType.AUDITIONS.getCode())) {
			stub = (ViewStub) view.findViewById(R.id.bao);
		} else if (recordMode == RecordType.CHORUS.getCode()) {
			stub = (ViewStub) view.findViewById(R.id.bap);
		} else {
			stub = (ViewStub) view.findViewById(R.id.ban);
		}

		if (stub != null) {
			stub.inflate();
		}

		originalPath = getArguments().getString(KtvIntent.KEY_RECORD_PATH);
		fromListen = getArguments().getBoolean(KtvIntent.KEY_FROM_LISTEN, false);

		audioController = AudioEffectManager.getInstance();
		// The temp file is cleared before readArguments copies the take onto it.
		FileUtils.deleteFile(recordPlayTempPath);// 先删除
		cleanTempFiles();

		// rootView must be set before initViews, whose applyTheme call looks up the touch blocker
		// through it; bindListeners uses it too.
		this.rootView = view;
		initViews(view);
		bindListeners();
		// Besides setting the callbacks, this stops the global opus player so two players do not
		// run together.
		initPlayerCallbacks();
		initShare();
		mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		KtvStatistics.onEvent(mActivity, "ktv_record_play");
	}

	/**
	 * Deletes leftover temp record entries on an io thread. It lists names in the record directory
	 * that contain the temp marker, cleans at most the first 10 in listing order, then completes.
	 * Errors only print a stack trace, and the result is not used.
	 */
	private void cleanTempFiles() {
		Observable.create(new Observable.OnSubscribe<Object>() {

			@Override
			public void call(Subscriber<? super Object> arg0) {
				File parentPath = new File(AppConstants.RECORD_DIR);
				if (parentPath.isDirectory()) {
					File[] dirs = parentPath.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return filename.contains("kugouktvrecordtemp_");
						}
					});

					int maxClean = 10;
					for (int i = 0; i < maxClean && i < dirs.length; i++) {
						FileUtils.cleanFile(dirs[i], 5);
					}
				}
				if (arg0 != null) {
					arg0.onCompleted();
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Object>() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(Object arg0) {

					}
				});
	}

	/**
	 * readArguments runs here, after onViewCreated, because it needs views that initViews created,
	 * such as scoreContainer, seekBar and the lyric view, and it starts playback.
	 */
	@Override
	public void onFragmentFirstStart() {
		super.onFragmentFirstStart();
		readArguments();
	}

	/**
	 * A reused instance receiving a new take: it re-reads the origin, pushes the panel's selected
	 * effect back into the shared effect manager, re-registers the player callbacks on the
	 * singleton, reloads the arguments, which restarts playback, and then syncs the voice bar with
	 * the manager.
	 */
	@Override
	public void onNewBundle(Bundle b) {
		super.onNewBundle(b);
		comeFrom = getArguments().getInt("come_from", 1);

		if (audioController != null && colorSelector != null) {
			audioController.setStepIndex(colorSelector
					.getSelectedEffect());
		}

		initPlayerCallbacks();
		readArguments();
		if (audioController != null && voiceBar != null) {
			int voiceVolume = audioController.getPlayVolumeProgress();
			voiceBar.setVolume(voiceVolume);
		}
	}

	/**
	 * Builds the ShareHelper; its success callback sets shareDone, while the failure and
	 * navigation callbacks do nothing.
	 */
	public void initShare() {
		shareHelper = new ShareHelper(getActivity(), this,
				new ShareHelper.ShareListener() {
					@Override
					public void onShareSucceeded(long id, int type, String name, int opusType,
							String coverId, int doFollow) {
						shareDone = true;
					}

					@Override
					public void onShareFailed() {

					}

					@Override
					public void onNavigateToResult() {

					}
				});
	}

	/**
	 * Sends the exit report unless the upload click happened or the share editor was opened. Then
	 * it releases the lyric manager, the keep-screen-on flag, every pending handler message and
	 * the score panel.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// An untouched page still reports: operateType 0 becomes 1, the same value the cancel
		// paths set. Upload sets 2, which skips the report below, and save sets 3.
		if (RecordReportHelper.operateType == 0) {
			RecordReportHelper.operateType = 1;// 退出，没有操作
		}
		if (RecordReportHelper.operateType != 2) {
			if (!shareEditOpened) {
				if (songInfo != null) {
					RecordReportHelper.songType = ClickFilter.getSongType(songInfo.getFromType(),
							songInfo.getHasPitch(), songInfo.getKrcId());
				}

				// Stay time is in whole seconds since onViewCreated; 95500 elapsed milliseconds
				// becomes 95.
				RecordReportHelper.stayDuration = (System.currentTimeMillis() - createTime) / 1000;
				RecordReportHelper.report(mActivity);
			}
		}

		removeIgnoredView(touchBlocker);
		if (lyricManager != null) {
			lyricManager.release();
		}

		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Removing every message also stops the self-rescheduling progressTicker and any delayed
		// playback start.
		mHandler.removeCallbacksAndMessages(null);
		if (scoreController != null) {
			scoreController.release();
		}

		pendingEvent = null;
	}

	/**
	 * Org item from an OrgItemInfo event with count 0; onFragmentResume opens the audition submit
	 * page for it once and then clears it.
	 */
	private OrgItemInfo pendingEvent = null;

	/**
	 * Dispatches the title cancel button, re-record, play, pause, upload and save. Clicks that
	 * fall inside ClickFilter's fast-click window are dropped before any branch runs.
	 */
	@Override
	public void onClick(View view) {
		if (ClickFilter.isFastClick()) {
			return;
		}
		int viewId = view.getId();
		// Cancel asks for confirmation only if the mix differs from the stored song and nothing
		// was saved yet. A fresh take has no localSongInfo, so isParamsChanged is true and an
		// unsaved fresh take always asks.
		if (viewId == R.id.rightBtn) {// cancel
			if (isParamsChanged() && !saved) {
				showCancelConfirm();
			} else {
				// The cancel statistic and the real-sing report skip comeFrom 2 and 3.
				if (comeFrom != 3) {
					if (comeFrom != 2) {
						KtvStatistics.onEvent(mActivity,
								"ktv_record_cancel_toningpage");
						reportRealSing();
					}
				}
				RecordReportHelper.operateType = 1;
				stopPlayback();
				finish();
			}
		} else if (viewId == R.id.bar) {// re-record
			if (inviteSongInfo != null) {
				KtvStatistics.onEvent(mActivity,
						"ktv_click_record_invitesong_rerecord");
			} else {
				KtvStatistics.onEvent(mActivity,
						"ktv_click_finishrecord_rerecord");
				if (chorusOpusInfo != null) {
					KtvStatistics.onEvent(mActivity,
							"ktv_click_finishrecord_rerecord_chorus");
					showReRecordConfirm();
					return;
				}
			}
			showEncoreDialog();
		} else if (viewId == R.id.bah) {// pause playback
			pausePlayback();
		} else if (viewId == R.id.bag) {// start playback
			// Status 8 leads to a fresh startPlayback from the seek bar position; any other status
			// resumes the paused player.
			int status = EventRecordServiceOne.getInstance().getPlayStatus();
			if (status == 8) {
				startPlayback();
			} else {
				resumePlayback();
			}
		} else if (viewId == R.id.bas) {// upload
			// Marks the upload; this value also stops onDestroyView from sending its exit report.
			RecordReportHelper.operateType = 2;

			if (inviteSongInfo != null) {
				KtvStatistics.onEvent(mActivity,
						"ktv_click_recordfinish_invitesong_upload");
			} else if (snippetType == 1) {
				KtvStatistics.onEvent(
						mActivity,
						"ktv_click_recordfinish_clickupload_hightide");
			} else {
				if (chorusOpusInfo != null) {

					if (isParamsChanged()) {
						KtvStatistics.onEvent(mActivity,
								"ktv_record_directupload");
					} else {
						KtvStatistics.onEvent(
								mActivity,
								"ktv_click_finishrecord_share_chorus");
					}

				}
				KtvStatistics.onEvent(mActivity, "ktv_click_finishrecord_share");
			}

			// Chorus-or-not statistic: a cappella mode sends 2. Missing lyrics or fewer than 8
			// lines send 4. Otherwise normal, invite and part-record modes send 1, 3 and 5, and
			// any other mode sends nothing.
			LyricData lyricData = LyricManager.getInstance()
					.getLyric(lyricPath).lyricData;

			// 上报点击合唱或放弃合唱事件
			if (recordMode == RecordType.QINGCHANG.getCode()) {// 清唱
				KtvStatistics.onEventValue(
						mActivity,
						"ktv_click_finishrecord_chorus_or_not", "2");
			} else if (lyricData == null || lyricData.getLyricLines().length < 8) {
				KtvStatistics.onEventValue(
						mActivity,
						"ktv_click_finishrecord_chorus_or_not", "4");
			} else {
				if (recordMode == RecordType.NORMAL.getCode()) {// 点唱
					KtvStatistics.onEventValue(
							mActivity,
							"ktv_click_finishrecord_chorus_or_not", "1");
				} else if (recordMode == RecordType.INVITE_SONG.getCode()) {// 约唱
					KtvStatistics.onEventValue(
							mActivity,
							"ktv_click_finishrecord_chorus_or_not", "3");
				} else if (recordMode == RecordType.PART_RECORD.getCode()) {
					KtvStatistics.onEventValue(
							mActivity,
							"ktv_click_finishrecord_chorus_or_not", "5");
				}
			}

			if (recordMode == RecordType.CHORUS.getCode()) {
				KtvStatistics.onEvent(
						mActivity, "ktv_click_chorus_upload");
			}

			// 比赛模式检测是否可以上传，B和C等级不能上传
			if (recordMode == RecordType.MATCH.getCode()
					|| recordMode == RecordType.AUDITIONS.getCode()) {
				// Without a score panel the take cannot be graded, so the same low-score dialog as
				// for a B or C level is shown.
				if (scoreController == null) {
					showLowScoreDialog();
					return;
				}

				SongScoreCollectEntity scoreEntity = scoreController
						.getScoreEntity();
				String scoreLevel = SongScoreHelper.getLevel(scoreEntity
						.getAverageScore());

				if (scoreLevel.equalsIgnoreCase("C")
						|| scoreLevel.equalsIgnoreCase("B")) {
					showLowScoreDialog();
					return;
				}
			}

			// After login, match and audition ask the server first; every other mode saves and
			// then shares directly.
			LoginHelper.runAfterLogin(mActivity, new Runnable() {

				@Override
				public void run() {
					if (recordMode == RecordType.MATCH.getCode()) {
						checkMatchState();
					} else if (recordMode == RecordType.AUDITIONS.getCode()) {
						checkAuditionState();

					} else {
						boolean rs = saveRecording();
						if (rs) {
							shareRecording();
						}
					}
				}
			});

		} else if (viewId == R.id.bat) {// save
			if (totalTime == 0) {
				// 0长度的录音不让保存
				return;
			}

			// operateType 3 marks a save for the exit report.
			RecordReportHelper.operateType = 3;

			if (inviteSongInfo != null) {// 约唱保存
				KtvStatistics.onEvent(mActivity,
						"ktv_click_recordfinish_invitesong_save");
			} else {
				if (chorusOpusInfo != null) {// 合唱保存

					KtvStatistics.onEvent(mActivity, "ktv_record_save_chorus");
				}
				KtvStatistics.onEvent(mActivity, "ktv_record_save");
			}

			if (recordMode == RecordType.CHORUS.getCode()) {
				KtvStatistics.onEvent(
						mActivity, "ktv_click_chorus_save");
			}

			// On success the save dialog offers to publish. Every failure has already shown its
			// own dialog or toast.
			boolean rs = saveRecording();

			if (rs) {
				if (comeFrom != 3) {
					if (comeFrom != 2) {
						reportRealSing();
					}
				}
				showSaveDialog();
			}
		}
	}

	/**
	 * 真实唱歌数据上报
	 */
	private void reportRealSing() {
		// Sends id, singer, name and best hash joined by '#'; nothing is sent without song info.
		if (songInfo != null) {
			KtvStatistics.onEventValue(mActivity,
					"ktv_record_real_sing", songInfo.getSongId() + "#"
							+ songInfo.getSingerName() + "#"
							+ songInfo.getSongName() + "#"
							+ songInfo.getBestHash());
		}
	}

	/**
	 * Asks the server about the current user's audition entry. If the user can compete but still
	 * has to register, the submit page opens instead of saving; it is prefilled with an
	 * organization only when both a name and a positive id came back, and the IdPair event
	 * continues the save afterwards. Every other success saves and shares. Failure shows the
	 * server's message.
	 */
	private void checkAuditionState() {
		new CheckParticipantInfoProtocol(mActivity)
				.checkParticipantInfo(AccountManager.getUserId(),
						AuditionPreference.getInstance().getActivityId(),
						new CheckParticipantInfoProtocol.CheckParticipantInfoCallback() {

							@Override
							public void onSuccess(CheckParticipantInfoResult result) {
								if (result != null
										&& result.getCanMatch() == 1
										&& result.getNeedRegister() == 1) {
									String organizationName = result
											.getOrganizationName();
									int organizationId = result
											.getOrganizationId();
									Organization organization = null;
									if (!TextUtils.isEmpty(organizationName)
											&& organizationId > 0) {
										organization = new Organization();
										organization
												.setOrganizationName(organizationName);
										organization
												.setOrganizationId(organizationId);
									}
									startAuditionSubmit(organization, null,
											null,
											2, null);
									return;
								}
								boolean rs = saveRecording();
								if (rs) {
									shareRecording();
								}
							}

							@Override
							public void onFail(int arg0, String arg1,
									ProtocolError arg2) {
								ToastUtils.showError(mActivity, arg1);
							}
						});
	}

	/**
	 * Asks the server whether the user is in a running competition. If so, the competition dialog
	 * decides; otherwise the take is saved and shared. Failure shows the server's message.
	 */
	void checkMatchState() {
		new MatchStateRequest(mActivity).loadMatchState(
				AccountManager.getUserId(),
				new MatchStateRequest.Callback() {

					@Override
					public void onSuccess(MatchState result) {
						if (result.getIsCompetitioning() == 1) {// 拦截
							showCompetitionDialog();
						} else {
							boolean rs = saveRecording();
							if (rs) {
								shareRecording();
							}
						}
					}

					@Override
					public void onFail(int arg0, String arg1,
							ProtocolError errorCode) {
						ToastUtils.showError(mActivity, arg1);
					}
				});

	}

	/**
	 * The positive button drops the take to NORMAL mode before saving, so the row inserted by
	 * saveRecording and any later bundle carry NORMAL instead of the match mode.
	 */
	private void showCompetitionDialog() {
		KtvDialogs.showDialog(mActivity, getString(R.string.r9), getString(R.string.r8),
				getString(R.string.b_), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getString(R.string.qy), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						recordMode = RecordType.NORMAL.getCode();
						boolean rs = saveRecording();
						if (rs) {
							shareRecording();
						}
					}
				});
	}

	/**
	 * Offers to publish a take that failed the grade as a normal work. The positive button
	 * switches recordMode to NORMAL. If the take is already saved, only the stored record type is
	 * updated before the share editor opens; otherwise the usual save and share runs. Audition
	 * mode uses its own message and statistic.
	 */
	private void showLowScoreDialog() {
		String msg = getString(R.string.rc);
		if (recordMode == RecordType.AUDITIONS.getCode()) {
			KtvStatistics.onEvent(mActivity,
					"ktv_schoolpk_lessA");
			msg = getString(R.string.b6);
		}
		KtvDialogs.showDialog(mActivity, null, msg, getString(R.string.b_),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, getString(R.string.qy), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						recordMode = RecordType.NORMAL.getCode();
						if (saved) {
							BackgroundServiceUtil.updateRecordType(recordPath,
									recordMode);
							openShareEdit();
						} else {
							boolean rs = saveRecording();
							if (rs) {
								shareRecording();
							}
						}
					}
				});
	}

	/**
	 * Opens the audition submit activity for the current activity id. Optional extras are added
	 * only when non-empty, while gender and the fragment origin 0 are always sent.
	 */
	private void startAuditionSubmit(Organization org, String realName,
			String phone, int gender, String desc) {
		Intent intent = new Intent(mActivity,
				AuditionInformationSubmitActivity.class);
		intent.putExtra("key_activity_id",
				AuditionPreference.getInstance().getActivityId());
		if (org != null) {
			intent.putExtra("key_organization",
					org);
		}
		if (!TextUtils.isEmpty(realName)) {
			intent.putExtra("key_real_name",
					realName);
		}
		if (!TextUtils.isEmpty(phone)) {
			intent.putExtra("key_phone_num",
					phone);
		}
		intent.putExtra("key_gender", gender);
		if (!TextUtils.isEmpty(desc)) {
			intent.putExtra("key_head_img",
					desc);
		}
		intent.putExtra("key_frag_from", 0);
		mActivity.startActivity(intent);
	}

	/**
	 * EventBus handler run on the main thread, ignored once the page is no longer alive. Type 0,
	 * and type 1 with a nonzero member count, are ignored; any other detail opens the submit page
	 * with its fields.
	 */
	public void onEventMainThread(OrgDetail event) {
		if (event == null || !isAlive()) {
			return;
		}
		if (event.type == 0
				|| (event.type == 1 && event.memberCount != 0)) {
			return;
		}

		DebugLog.logDebug("RecordPlayFragment",
				"onEventMainThread OrganizationSearchResultEvent");
		startAuditionSubmit(event.organization, event.name, event.logo,
				event.level, event.desc);
	}

	/**
	 * Only items with count 0 are kept: the item becomes pendingEvent, and a true flag is stored
	 * under the item's name.
	 */
	public void onEventMainThread(OrgItemInfo item) {
		if (item == null || !isAlive()) {
			return;
		}
		if (item.count == 0) {
			pendingEvent = item;
			KtvPreference.putBoolean(item.name, true);
		}
	}

	/**
	 * 报名点击确认后继续保存和分享
	 *
	 * @param idPair
	 */
	public void onEventMainThread(IdPair idPair) {
		if (idPair == null || !isAlive()) {
			return;
		}
		// Only the pair (1, 0) continues to save and share; other pairs are ignored.
		if (idPair.first == 1 && idPair.second == 0) {

			boolean rs = saveRecording();
			if (rs) {
				shareRecording();
			}
		}
	}

	/**
	 * Ignored while the page is paused, so only a page that is in front starts the partial
	 * re-record.
	 */
	public void onEventMainThread(RecordEmptyHolder event) {
		if (isPaused) {
			return;
		}
		startReRecordPart();
	}

	/**
	 * Opens the partial re-record page with what it needs to rebuild this take: range, lyric data,
	 * mix values, score and the current play position. Playback is paused just before the switch.
	 */
	public void startReRecordPart() {
		Bundle b = buildRecordBundle();
		b.putLong("record_start", recordStart);
		b.putLong("record_end", recordEnd);
		// The done time is the mapped end of the take once known. Before the player is prepared
		// adjustedTime is 0, so recordEnd is used, which is Integer.MAX_VALUE when unbounded.
		if (adjustedTime > 0) {
			b.putLong("recordSourceFileLyricDoneTime", adjustedTime);
		} else {
			b.putLong("recordSourceFileLyricDoneTime", recordEnd);
		}
		b.putLong("recordLyricAdjust", lyricAdjust);
		b.putParcelable("lyricData", lyricData);
		b.putInt("audioeffect",
				audioController.getReverbValue());
		b.putString(KtvIntent.KEY_RECORD_PATH, recordPath);
		b.putLong("currentPlayTime", EventRecordServiceOne.getInstance()
				.getPlayPosition());
		b.putInt("audio_voice_change", audioController.getCurrentStepValue());// 升降调
		b.putFloat("audio_play_record_volume_rate", playRecordVolumeRate);
		b.putFloat("audio_play_play_volume_rate", playVolumeRate);
		b.putInt("audio_record_volume",
				audioController.loadRecordVolume());
		b.putInt("audio_play_volume",
				audioController.loadPlayVolume());
		b.putInt("audio_rensheng_move",
				audioController.loadVoiceMoveStep());
		b.putInt("audio_accompany_tone",
				audioController.getPitchShift());
		b.putBoolean("is_record_complete", recordComplete);

		if (scoreController != null) {
			SongScoreCollectEntity scoreEntity = scoreController
					.getScoreEntity();
			if (scoreEntity != null) {
				b.putParcelable(KtvIntent.KEY_SONG_SCORE, scoreEntity);
			}
		}

		EventRecordServiceOne.getInstance().pausePlay();

		startFragment(ReRecordPartFragment.class, b);
	}

	/**
	 * Gathers the stored song row, the live mix values and the page's context into the bundle that
	 * the share helper and share editor read. songInfo must be non-null here; readArguments either
	 * finishes the page or creates a placeholder when none was passed.
	 */
	private Bundle buildLocalSongBundle(LocalSongInfo localSongInfo) {
		Bundle b = new Bundle();
		// An empty file hash marks the row as not uploaded yet; otherwise both the file hash and
		// the voice hash are passed along.
		if (TextUtils.isEmpty(localSongInfo.getFileHash())) {
			b.putBoolean("hasUploaded", false);
		} else {
			b.putBoolean("hasUploaded", true);
			b.putString("fileHash", localSongInfo.getFileHash());
			b.putString("voiceFileHash",
					localSongInfo.getVoiceFileHash());
		}

		b.putInt("come_from", comeFrom);
		b.putString("recordFile", localSongInfo.getRecordFile());
		b.putInt("id", localSongInfo.getId());
		b.putLong("opusid", localSongInfo.getOpusId());// 作品id
		b.putString("songHash", songInfo.getBestHash());
		b.putString("songName", localSongInfo.getSongName());
		b.putParcelable("songInfo", songInfo);
		b.putInt("audioeffect",
				audioController.getReverbValue());
		b.putInt("audio_voice_change", audioController.getCurrentStepValue());// 升降调
		b.putInt("audio_record_volume",
				audioController.loadRecordVolume());
		b.putInt("audio_play_volume",
				audioController.loadPlayVolume());
		b.putFloat("audio_play_record_volume_rate", playRecordVolumeRate);
		b.putFloat("audio_play_play_volume_rate", playVolumeRate);
		b.putInt("audio_rensheng_move",
				audioController.loadVoiceMoveStep());
		b.putInt("audio_accompany_tone",
				audioController.getPitchShift());

		b.putLong("inviteId", localSongInfo.getInviteId());
		b.putString("invitePlayerName", localSongInfo.getInvitePlayerName());
		b.putInt("invitePlayerSex", localSongInfo.getInvitePlayerSex());
		b.putString("inviteGiftName", localSongInfo.getInviteGiftName());
		b.putLong("inviteAwardKCoin", localSongInfo.getInviteAwardKCoin());
		b.putInt("invitePlayerId", localSongInfo.getInvitePlayerId());
		b.putString("lyricId", localSongInfo.getLyricId());
		b.putInt("adjust", localSongInfo.getAdjust());
		b.putInt(KtvIntent.KEY_SOURCE_TYPE, sourceType);
		b.putString(KtvIntent.KEY_SOURCE_MODULE, sourceModule);
		b.putString(KtvIntent.KEY_SOURCE_PAGE, sourcePage);
		b.putLong("recordStart", recordStart);
		b.putLong("recordEnd", recordEnd);
		b.putString("song_averageScore", localSongInfo.getAverageScore());

		// Chorus info and chorus lyric are only added together, keyed on the info being present.
		if (chorusOpusInfo != null) {
			b.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO,
					chorusOpusInfo);
			b.putParcelable(
					KtvIntent.KEY_CHORUS_LYRIC,
					chorusLyric);
		}
		b.putInt(KtvIntent.KEY_RECORD_TYPE, recordMode);
		b.putBoolean(KtvIntent.KEY_FROM_LISTEN, fromListen);
		b.putDouble("chorus_voice_ratio",
				audioController.getDefaultRate());
		b.putInt("isSnippet", snippetType);
		b.putBoolean("is_record_complete", recordComplete);
		b.putInt("isPartlyRecord", partlyRecord);
		b.putInt("versionCode", localSongInfo.getVersionCode());

		// 演唱歌曲句子分段得分数据
		if (scoreController != null) {
			b.putString("SentenceScore",
					SongScoreHelper.getEncodeSentenceScore(scoreController.getScoreEntity()));
		}

		return b;
	}

	/**
	 * Shows at most one save dialog: nothing happens while mDialog is showing.
	 */
	private void showSaveDialog() {
		if (mDialog == null || !mDialog.isShowing()) {
			String msg = "已保存到\"本地作品\"，公开作品让小伙伴们也听听吧";
			String share = "公开作品";
			// Invite takes get gift wording, with the pronoun chosen from the inviter's sex, where
			// 0 selects "她".
			if (inviteSongInfo != null) {
				String peo = inviteSongInfo.getSex() == 0 ? "她" : "他";
				msg = "现在上传作品，把这首歌送给" + peo + "，可以收到约歌礼物和唱币奖励";
				share = "马上送给" + peo;
			}

			mDialog = KtvDialogs.showConfirmDialog(
					mActivity, msg, share, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Event values 5 and 6 record publishing for chorus and other takes; 3
							// and 4 below record the later button.
							if (recordMode == RecordType.CHORUS.getCode()) {// 合唱
								KtvStatistics.onEventValue(mActivity,
										"ktv_record_click_saveorpose", "5");
							} else {
								KtvStatistics.onEventValue(mActivity,
										"ktv_record_click_saveorpose", "6");
							}
							dialog.dismiss();
							// Match and audition takes are graded again before the share editor: a
							// B or C level opens the low-score dialog. Without a score panel
							// nothing further happens.
							if (recordMode == RecordType.MATCH.getCode()
									|| recordMode == RecordType.AUDITIONS
											.getCode()) {
								if (scoreController != null) {
									SongScoreCollectEntity scoreEntity = scoreController
											.getScoreEntity();
									String scoreLevel = SongScoreHelper
											.getLevel(scoreEntity
													.getAverageScore());
									if (scoreLevel.equalsIgnoreCase("C")
											|| scoreLevel.equalsIgnoreCase("B")) {
										showLowScoreDialog();
									} else {
										openShareEdit();
									}
								}
							} else {
								openShareEdit();
							}
						}
					},
					"下次再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (recordMode == RecordType.CHORUS.getCode()) {
								KtvStatistics.onEventValue(mActivity,
										"ktv_record_click_saveorpose", "3");// 下次再说
							} else {
								KtvStatistics.onEventValue(mActivity,
										"ktv_record_click_saveorpose", "4");// 下次再说
							}
							dialog.dismiss();
							// If the local works page is already among the activity's added
							// fragments it is started through startFragmentFromRecent; otherwise
							// this page is replaced with a new one.
							boolean localSongTitleOpen = false;
							if (mActivity != null
									&& mActivity instanceof AbsFrameworkActivity) {
								for (Object f : ((AbsFrameworkActivity) mActivity)
										.getAddedFragments()) {
									if (f != null
											&& f instanceof LocalSongTitleFragment) {
										localSongTitleOpen = true;
										break;
									}
								}
							}
							Bundle data = new Bundle();
							data.putBoolean(KtvIntent.KEY_FROM_LISTEN, fromListen);
							if (localSongTitleOpen) {
								startFragmentFromRecent(
										LocalSongTitleFragment.class, data);

							} else {
								replaceFragment(LocalSongTitleFragment.class,
										data);
							}
						}
					});
		}
	}

	/**
	 * Guards against double taps and empty takes. After login it finds the stored row for
	 * recordPath and hands a bundle built from it to the share helper. A row must already exist,
	 * which saveRecording provides; a missing row or a failed login check ends with at most
	 * checkNetworkLogin's toast.
	 */
	void shareRecording() {
		// Example: with calls at t and t+1500 the second only shows the toast; a call at t+2100
		// passes and becomes the new stamp.
		if (System.currentTimeMillis() - lastClickTime < 2000) {
			ToastUtils.show(mActivity, "你点的太频繁啦~");
			return;
		}
		lastClickTime = System.currentTimeMillis();

		if (totalTime < 1) {
			ToastUtils.show(mActivity, "作品时长错误");
			return;
		}

		LoginHelper.runAfterLogin(mActivity, new Runnable() {
			@Override
			public void run() {
				String path = recordPath;
				LocalSongInfo localSongInfo = BackgroundServiceUtil
						.getLatestSongInfo(mActivity, path);

				// The row is looked up by path, so recordPath must already point at the saved
				// file.
				if (localSongInfo != null && checkNetworkLogin()) {
					if (comeFrom != 3) {
						if (comeFrom != 2) {
							reportRealSing();
						}
					}
					shareHelper.setShareArgs(buildLocalSongBundle(localSongInfo));
					shareHelper.startShare(mActivity, songInfo.getSongName(), 0, shareDone, 1, null);
				}
			}
		});
	}

	/**
	 * Same lookup as shareRecording without its throttles. shareEditOpened is set before the
	 * replace so that onDestroyView skips its exit report.
	 */
	private void openShareEdit() {
		LoginHelper.runAfterLogin(mActivity, new Runnable() {
			@Override
			public void run() {
				String path = recordPath;
				LocalSongInfo localSongInfo = BackgroundServiceUtil
						.getLatestSongInfo(mActivity, path);
				if (localSongInfo != null && checkNetworkLogin()) {
					Bundle bundle = buildLocalSongBundle(localSongInfo);
					shareEditOpened = true;
					replaceFragment(ShareEditFragment.class, bundle);
				}
			}
		});
	}

	/**
	 * Both a stored user token and a logged-in account are required; if either is missing the
	 * login toast shows and false is returned.
	 */
	private boolean checkNetworkLogin() {
		boolean rs;
		if (TextUtils.isEmpty(EnvironmentHelper.getUserToken())
				|| !AccountManager.isLogin()) {
			ToastUtils.show(mActivity, getString(R.string.a1t));
			rs = false;
		} else {
			rs = true;
		}
		return rs;
	}

	/**
	 * true为保存成功
	 *
	 * @return
	 */
	boolean saveRecording() {
		// A score panel whose score map exists but holds no scored lines blocks saving: the dialog
		// offers to go back and record again, and false is returned.
		if (scoreController != null) {
			SongScoreCollectEntity scoreEntity = scoreController
					.getScoreEntity();
			if (scoreEntity != null && scoreEntity.getScoreMap() != null
					&& scoreEntity.getScoreCount() == 0) {// 没有评分句子时提示回退重录
				KtvDialogs.showConfirmDialog(mActivity,
						getString(R.string.yo), getString(R.string.ye), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								stopPlayback();
								backToRecord();
							}
						}, getString(R.string.b_), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				return false;
			}
		}

		// Statistics, the stop and the update broadcast happen before the file checks, so they run
		// even when saving then fails. Playback is stopped before the file is moved or copied
		// below.
		reportMixEvent();

		stopPlayback();
		EventBus.getDefault().post(new RecordUpdateRequest());

		// A missing take ends the page.
		if (!FileUtils.exists(recordPath)) {
			ToastUtils.show(mActivity, "作品文件不存在");
			finish();
			return false;
		}
		// The probe's first two ints are read as code and detail; any nonzero code rejects the
		// take. No probe result, or fewer than two values, counts as code 0.
		int[] parseData = null;
		KtvFileMediaProbeEntity entity = KtvServiceUtil
				.checkAudioFile(recordPath);
		if (entity != null) {
			parseData = entity.getFileParseData();
		}

		int code = 0;
		int what = 0;
		if (parseData != null && parseData.length > 1) {
			code = parseData[0];
			what = parseData[1];
		}

		if (code != 0) {
			ToastUtils.show(mActivity, "作品格式有问题,请重新录制!");
			KtvLog.write("RecordPlayFragment", "checkAudioFile code:"
					+ code + "  what:" + what);
			return false;
		}

		// Writes only once: later calls skip this block and return true, so share retries do not
		// duplicate the row.
		if (!saved) {
			showProgressDialog("正在保存...");
			int userId = AccountManager.getUserId();
			int reverb = audioController
					.getReverbValue();
			int step = audioController
					.getCurrentStepValue();
			int playVolume = audioController.loadPlayVolume();
			int recordVolume = audioController.loadRecordVolume();
			int moveStep = audioController.loadVoiceMoveStep();
			int pitchShift = audioController
					.getPitchShift();
			double ratio = audioController
					.getDefaultRate();

			String encodeSentenceScore = "";
			String encodeAverageScore = "";
			// 演唱歌曲分段得分数据的计算
			if (scoreController != null) {
				SongScoreCollectEntity scoreEntity = scoreController
						.getScoreEntity();

				encodeSentenceScore = SongScoreHelper
						.toScoreJsonFromSongScoreCollect(scoreEntity);// 演唱歌曲时候句子分段得分

				// The average score is encoded together with the scored line count and the rank
				// level derived from it.
				float averageScore = scoreEntity.getAverageScore();

				String entryLevel = SongScoreHelper
						.getScoreRankByAverageScore(averageScore);

				encodeAverageScore = SongScoreHelper
						.encryAverageScore(averageScore,
								scoreEntity.getScoreCount(), entryLevel);
			}
			int iSnippetType = snippetType;
			// Origins 1, 3 and 4 move the temp take to a new timestamped file and insert a new row
			// with every mix, invite, lyric, range, chorus and score value.
			if (comeFrom == 1
					|| comeFrom == 3
					|| comeFrom == 4) {

				// Example: a millisecond clock of 123456 gives RECORD_DIR + "123456.m4a".
				String destPath = AppConstants.RECORD_DIR + System.currentTimeMillis()
						+ ".m4a";

				if (FileUtils.moveFile(recordPath, destPath)) {
					recordPath = destPath;
					long inviteId = 0;
					String letterPlayerName = "";
					int letterPlayerSex = 0;
					String letterGiftName = "";
					long letterAwardKCoin = 0;
					int invitePlayerId = 0;
					if (inviteSongInfo != null) {
						inviteId = inviteSongInfo.getInviteId();
						letterPlayerName = inviteSongInfo.getNickName();
						letterPlayerSex = inviteSongInfo.getSex();
						letterGiftName = inviteSongInfo.getGiftName();
						letterAwardKCoin = inviteSongInfo.getAwardKCoin();
						invitePlayerId = inviteSongInfo.getInvitePlayerId();

					}
					String lyricId2 = lyricId;
					int adjust = 0;
					// The lyric adjust comes from the stored lyric row for this song hash and
					// lyric id; takes with no lyric id or the placeholder hash keep 0.
					if (!TextUtils.isEmpty(lyricId)
							&& !"kgsingqc".equals(songInfo.getHashKey())) {
						LyricInfo lyricInfo = BackgroundServiceUtil
								.queryLyricBySongHashAndLyricId(
										songInfo.getHashKey(), lyricId);
						if (lyricInfo != null) {
							adjust = lyricInfo.getAdjust();
						}
					}
					// The chorus lyric is stored as Gson JSON, or an empty string without one.
					String chorus = chorusLyric == null ? "" : new Gson()
							.toJson(chorusLyric);

					saved = BackgroundServiceUtil
							.insertLocalSongWithAudioEffectNew(
									userId,
									recordPath,
									totalTime,
									reverb,
									step,
									playVolume,
									recordVolume,
									playRecordVolumeRate,
									playVolumeRate,
									moveStep,
									pitchShift,
									inviteId,
									letterPlayerName,
									letterPlayerSex,
									letterGiftName,
									letterAwardKCoin,
									invitePlayerId,
									lyricId2,
									adjust,
									recordStart,
									recordEnd,
									recordMode,
									opusId,
									ratio,
									chorus,
									encodeSentenceScore,
									encodeAverageScore,
									iSnippetType, sourceType,
									recordComplete ? 1 : 0, partlyRecord,
									SystemUtils.getVersionCode(mActivity),
									songInfo);

					if (chorusOpusInfo != null) {
						BackgroundServiceUtil
								.updateChorusOpusLocalStatus(
										chorusOpusInfo.getOpusId(), true);// 标记本地合唱已保存
					}
					KtvLog.write("RecordPlayFragment", "第一次保存 isSave:"
							+ saved);
				}
			} else if (comeFrom == 2) {
				// 把临时文件写回原文件再更新数据库
				FileUtils
						.copyFile(recordPlayTempPath, originalPath);
				// From here on the original file is the take, so share lookups search by that
				// path.
				recordPath = originalPath;
				// The row is rewritten only when the mix or the scores changed; otherwise the
				// existing row counts as saved. The intermediate _done and _voice files are
				// deleted only after a rewrite.
				if (isSaveChanged(reverb, step, playVolume, recordVolume,
						moveStep, encodeSentenceScore, encodeAverageScore)) {
					saved = BackgroundServiceUtil
							.updateLocalSong(
									userId,
									originalPath,
									totalTime,
									reverb,
									step,
									playVolume,
									recordVolume,
									playRecordVolumeRate,
									playVolumeRate,
									moveStep,
									ratio,
									encodeSentenceScore,
									encodeAverageScore,
									recordComplete ? 1 : 0,
									partlyRecord,
									songInfo);
					deleteIntermediateFiles(recordPath);
				} else {
					saved = true;
				}
				KtvLog.write("RecordPlayFragment", "已经保存过的 isSave:"
						+ saved);
				// The original path goes to the upload manager whether or not anything changed.
				KtvUploadManager.getInstance(mActivity)
						.upload(originalPath);
			}

			if (songInfo != null) {
				songInfo.setSongRecordTime(totalTime);
			}

			dismissProgressDialog();
		}

		return true;
	}

	/**
	 * Compares against the stored row of a comeFrom 2 take. With no stored sentence score only the
	 * mix counts; otherwise a different sentence score or average score also counts as a change.
	 */
	private boolean isSaveChanged(int reverb, int step, int playVolume,
			int recordVolume, int moreStep, String encodeSentenceScore,
			String encodeAverageScore) {
		boolean changed = false;
		if (StringUtils.isEmpty(localSongInfo.getSongScore())) {
			changed = isMixChanged(reverb, step, playVolume, recordVolume,
					moreStep);
		} else {
			changed = isMixChanged(reverb, step, playVolume, recordVolume,
					moreStep)
					|| !localSongInfo.getSongScore().equals(encodeSentenceScore)
					|| !localSongInfo.getAverageScore().equals(encodeAverageScore);// 分段得分和平均分改变了也需要重新存储
		}

		return changed;
	}

	/**
	 * No stored row counts as changed; otherwise any difference in effect, voice change, either
	 * volume or voice move step does.
	 */
	private boolean isMixChanged(int reverb, int step, int playVolume,
			int recordVolume, int moreStep) {
		if (localSongInfo == null
				|| localSongInfo.getAudioEffect() != reverb
				|| localSongInfo.getVoiceChange() != step
				|| localSongInfo.getRecordVolume() != recordVolume
				|| localSongInfo.getPlayVolume() != playVolume
				|| localSongInfo.getVoiceMoveStep() != moreStep) {

			return true;
		} else {
			return false;
		}

	}

	/**
	 * Same test as isMixChanged, using the live values from the effect manager; it drives the
	 * cancel and back confirmations.
	 */
	private boolean isParamsChanged() {
		int reverb = audioController.getReverbValue();
		int step = audioController.getCurrentStepValue();
		int playVolume = audioController.loadPlayVolume();
		int recordVolume = audioController.loadRecordVolume();
		int moreStep = audioController.loadVoiceMoveStep();

		return localSongInfo == null
				|| localSongInfo.getAudioEffect() != reverb
				|| localSongInfo.getVoiceChange() != step
				|| localSongInfo.getRecordVolume() != recordVolume
				|| localSongInfo.getPlayVolume() != playVolume
				|| localSongInfo.getVoiceMoveStep() != moreStep;
	}

	/**
	 * 上报音乐美化效果，只有发生改变了才上报
	 */
	private void reportMixEvent() {
		// Effect indexes 0 to 4 each send one event, plus a chorus variant for chorus takes; other
		// indexes send nothing.
		int reverb = audioController.getReverbValue();
		if (localSongInfo == null || localSongInfo.getAudioEffect() != reverb) {// 未保存过或者已经保存过但是音乐美化效果发生改变
			if (reverb == 0) {// 自然
				KtvStatistics.onEvent(mActivity,
						"ktv_natural_mix");
			} else if (reverb == 1) {// 清新
				KtvStatistics.onEvent(mActivity,
						"ktv_fresh_mix");
			} else if (reverb == 2) {// 舒适
				KtvStatistics.onEvent(mActivity,
						"ktv_comfort_mix");
			} else if (reverb == 3) {// 热情
				KtvStatistics.onEvent(mActivity,
						"ktv_hearty_mix");
			} else if (reverb == 4) {// 劲爆
				KtvStatistics.onEvent(mActivity,
						"ktv_bold_mix");
			}

			if (chorusOpusInfo != null) {
				if (reverb == 0) {// 自然
					KtvStatistics.onEvent(mActivity,
							"ktv_natural_mix_chorus");
				} else if (reverb == 1) {// 清新
					KtvStatistics.onEvent(mActivity,
							"ktv_fresh_mix_chorus");
				} else if (reverb == 2) {// 舒适
					KtvStatistics.onEvent(mActivity,
							"ktv_comfort_mix_chorus");
				} else if (reverb == 3) {// 热情
					KtvStatistics.onEvent(mActivity,
							"ktv_hearty_mix_chorus");
				} else if (reverb == 4) {// 劲爆
					KtvStatistics.onEvent(mActivity,
							"ktv_bold_mix_chorus");
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-added here because onPause clears it.
		mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	public void onPause() {
		super.onPause();

		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * The player callbacks live on a singleton, so they are set again each time this page comes
	 * back to the front. A pending org item is then submitted once.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		initPlayerCallbacks();

		if (pendingEvent != null) {
			startAuditionSubmit(pendingEvent.organization, pendingEvent.intro,
					pendingEvent.rule, pendingEvent.status, pendingEvent.address);
			pendingEvent = null;
		}

	}

	@Override
	public void onFragmentPause() {
		super.onFragmentPause();

	}

	public boolean canSlide() {
		return false;
	}

	/**
	 * Back with a changed mix asks first and consumes the key. Otherwise playback stops and the
	 * page finishes, and the key still goes to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 返回键
		if (isAlive()) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isParamsChanged()) {
					showCancelConfirm();
					return true;
				}
				stopPlayback();
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Outer scroll layout; bindListeners ties its vertical scrolling to scrollView.
	 */
	private ScrollableLayout scrollLayout;
	/** Calls pause the playback of the take and hanging up resumes it. */
	private boolean handlePhoneState = true;
	/** The one dialog of the page (save, effect, confirm); a new one replaces the old. */
	private Dialog mDialog;
	/**
	 * Host view that readArguments builds the score panel into.
	 */
	private View scoreContainer;
	/**
	 * Null when no score map arrived; every path that grades or encodes scores checks it first.
	 */
	private ScoreResultPanel scoreController;
	private View lyricContainer;
	private ScrollView scrollView;

	/**
	 * Finds the views, configures the lyric view, registers it with the lyric manager and builds
	 * the effect panels. The upload button starts disabled and is enabled only in the player's
	 * prepared callback.
	 */
	private void initViews(View view) {
		getTitleBar().initTitleBar();
		backgroundImage = (ImageView) view.findViewById(R.id.b6p);

		reRecordButton = (SkinBasicTransText) view
				.findViewById(R.id.bar);
		saveButton = (SkinBasicTransText) view
				.findViewById(R.id.bat);
		uploadButton = (SkinBasicTransText) view
				.findViewById(R.id.bas);
		uploadButton.setEnabled(false);
		touchBlocker = view.findViewById(R.id.baq);// 防止背景点击触发pager切换
		addIgnoredView(touchBlocker);
		currentTimeText = (TextView) view.findViewById(R.id.fv);
		totalTimeText = (TextView) view.findViewById(R.id.fx);
		seekBar = (SeekBar) view.findViewById(R.id.fw);
		seekBar.setProgressDrawable(SystemUtils.getProgressDrawable());
		seekBar.setThumb(mActivity.getResources().getDrawable(R.drawable.a2q));
		playButton = (SkinBasicTransBtn) view.findViewById(R.id.bag);
		pauseButton = (SkinBasicTransBtn) view.findViewById(R.id.bah);
		lyricView = (KtvNewLyricView3) view.findViewById(R.id.gr);
		lyricView.setCellMargin(DisplayUtils.dipToPx(mActivity, 10));
		lyricView.setStartOffsetMode(StartOffsetMode.DEFAULT);
		lyricView.setCellRowMargin(8);
		lyricView.setTextSize(DisplayUtils.dipToPx(mActivity, 17));
		lyricView.setPlayFrontColor(getResources().getColor(
				R.color.mh));
		lyricView.setNeedRender(false);
		lyricView.setLanguage(LyricLanguage.DEFAULT);
		lyricView.setNotPlayColor(Color.parseColor("#4dffffff"));
		lyricView.setFadeMode(false);
		// User sliding is off, and each cell shows at most two lines.
		lyricView.setCanSlide(false);
		lyricView.setMaxCellLine(2);
		// Registered so that syncTime and refresh on the manager move this view.
		lyricManager.addLyricView(lyricView);

		// 评分结果
		scoreContainer = view.findViewById(R.id.score_result_panel_container);

		// scroll view
		scrollLayout = (ScrollableLayout) view.findViewById(R.id.baf);
		scrollLayout.setSense(true);
		scrollView = (ScrollView) view.findViewById(R.id.bai);
		lyricContainer = view.findViewById(R.id.baj);

		initEffectPanels(view);
	}

	private void bindListeners() {
		getTitleDelegate().getRightView().setOnClickListener(this);
		reRecordButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		// The blocker consumes every touch, so taps on the background never reach the views
		// underneath.
		rootView.findViewById(R.id.baq).setOnTouchListener(
				new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		// For positive directions the delegate answers the opposite of the inner ScrollView; for
		// other directions it gives the same answer.
		scrollLayout
				.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
					@Override
					public boolean canScrollVertically(int direction) {
						if (direction > 0) {
							return !scrollView
									.canScrollVertically(direction);
						}
						return scrollView.canScrollVertically(direction);
					}
				});

		// Runs once after the first layout. If the lyric block plus fixed heights of 56 and 153 dp
		// fits inside the screen minus 56 dp, the outer layout may not scroll at all. Example at 1
		// px per dp: 400 + 209 - (800 - 56) = -135, so the max scroll becomes 0.
		lyricContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						int fixOffset = SystemUtils.dp2px(mActivity, 56 + 153);

						int distance = lyricContainer.getHeight()
								+ fixOffset
								- (SystemUtils.getScreenHeight(mActivity) - SystemUtils.dp2px(
										mActivity, 56));

						if (distance <= 0) {
							scrollLayout.setMaxScrollY(0);
						}
						lyricContainer.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		// Only the release seeks the player, to the last progress seen. During the drag only the
		// time text and, for songs, the lyric position follow.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			int i = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				EventRecordServiceOne.getInstance().seekTo(i);
				isSeeking = false;
				lyricView.setFastScroll(false);
				dragTicks = 0;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isSeeking = true;
				lyricView.setFastScroll(false);
				dragTicks = 0;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				i = progress;

				currentTimeText.setText(String.format("%s",TextFormatter.formatTime(progress)));
				if (isSeeking) {
					dragTicks = dragTicks + 1;
				}
				// The first progress change of a drag leaves fast scroll off; from the second on
				// it is on, so a single tap-seek jumps without fast scroll.
				if (isSeeking && dragTicks > 1) {
					lyricView.setFastScroll(true);
				}
				if (isSeeking && hasSong) {
					lyricManager.syncTime(toPlayTime(progress));
					lyricManager.refresh();
					lyricView.invalidate();
				}
			}
		});

		lyricView.setOnKtvLyricSlidingListener(new EventLyricView.OnKtvLyricSlidingListener() {

			@Override
			public void onSliding(long time) {
			}

			@Override
			public void onSlideEnd(long time, boolean middleMove) {
				// A lyric slide past the end stops playback at the seek bar maximum instead of
				// seeking beyond it.
				if (time >= seekBar.getMax()) {
					time = seekBar.getMax();
					stopPlayback();
				} else {
					EventRecordServiceOne.getInstance().seekTo(
							(int) time);
				}

				seekBar.setProgress((int) time);
				if (isLyricSliding && hasSong) {
					lyricManager.syncTime(toPlayTime(time));
					lyricManager.refresh();
				}
				isLyricSliding = false;
			}

			@Override
			public void onSlideStart() {
				isLyricSliding = true;
			}
		});
	}

	/**
	 * Replaces the player singleton's callbacks with this page's. The prepared callback applies
	 * rates, effects, volumes and pitch, overrides pitch, speed and reverb when chorus info is in
	 * the arguments, and starts playback. It then does its UI work through runOnUiThread:
	 * duration, lyric range, score, progress, notification and the upload button.
	 */
	private void initPlayerCallbacks() {
		KtvOpusGlobalPlayDelegate
				.getInstance(mActivity).stopPlay();
		EventRecordServiceOne
				.getInstance()
				.setOnPreparedListener(new PreparedListener.PreparedCallback() {
					@Override
					public void onPrepared() throws RemoteException {
						EventRecordServiceOne
								.getInstance()
								.setRecordVolumeRate(
										playRecordVolumeRate,
										playVolumeRate);
						audioController.applyCurrentStep();
						audioController.setEffectIndex(
								audioController
										.getReverbValue(), 1);
						audioController.applyVolumes(1);
						audioController.resetVoiceMoveStep();
						audioController
								.setPitchShift(
										audioController
												.getPitchShift(), 1);
						if (lyricSegments != null) {
							EventRecordServiceOne
									.getInstance()
									.setLyricArray(lyricSegments);
						}
						if (RecordPlayFragment.this.getArguments()
								.containsKey(KtvIntent.KEY_CHORUS_OPUS_INFO)) {// 按照合唱保存的pitch和soundeffect播放
							ChorusOpusInfo parcelableChorusInfo = RecordPlayFragment.this
									.getArguments()
									.getParcelable(
											KtvIntent.KEY_CHORUS_OPUS_INFO);
							// Chorus pitch JSON: a tone sets the pitch shift and a ratio sets the
							// playback rate. Empty or unparsable JSON resets both to 0 and 1; an
							// empty field inside valid JSON leaves its value unchanged.
							String pitch = (parcelableChorusInfo != null ? parcelableChorusInfo
									.getPitch() : null);
							if (!TextUtils.isEmpty(pitch)) {
								VolumeParameter parseJson = VolumeParameterJson
										.fromJson2(pitch);
								if (parseJson != null) {
									String tone = parseJson
											.getAccompany_tone();
									if (!TextUtils.isEmpty(tone)) {
										audioController
												.setPitchShift(
														Integer.parseInt(tone),
														1);
									}

									String rate = parseJson
											.getChorus_voice_ratio();
									if (!TextUtils.isEmpty(rate)) {
										audioController
												.setPlaybackRate(
														Double.parseDouble(rate),
														1);
									}
								} else {
									audioController
											.setPitchShift(0,
													1);
									audioController
											.setPlaybackRate(1,
													1);
								}
							} else {
								audioController
										.setPitchShift(0, 1);
								audioController
										.setPlaybackRate(1, 1);
							}

							// The chorus sound effect, or 0 without chorus info, goes to
							// applyScoreReverb.
							int soundeffect = parcelableChorusInfo != null ? parcelableChorusInfo
									.getSoundEffects() : 0;
							audioController
									.applyScoreReverb(
											soundeffect, 1);
						}

						EventRecordServiceOne
								.getInstance().startPlay();
						mActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								totalTime = EventRecordServiceOne
										.getInstance()
										.getPlayDuration();
								adjustedTime = mapPlayTime(totalTime);
								if (RecordPlayFragment.this
										.getLyricData() != null) {
									if (adjustedTime <= RecordPlayFragment.this
											.getLyricData()
											.getRowBeginTime()[0]) {
										// 片段长度在第一句歌词以内
										lyricView.setLyricRange(
												(int) recordStart,
												(int) getLyricData()
														.getRowBeginTime()[0] + 1);
									} else if (recordStart < adjustedTime) {
										lyricView
												.setLyricRange(
														(int) recordStart,
														(int) adjustedTime);
									}
								}

								// The score map is applied again now because updateScoreMap reads
								// totalTime and adjustedTime, which were 0 when readArguments
								// first called it.
								if (getArguments()
										.containsKey(KtvIntent.KEY_SONG_SCORE)) {
									SongScoreCollectEntity scoreEntity = getArguments()
											.getParcelable(
													KtvIntent.KEY_SONG_SCORE);
									if (scoreEntity != null) {
										updateScoreMap(scoreEntity
												.getScoreMap());
									}
								}

								refreshProgressUi();
								// Removing first keeps a single ticker loop; the first tick comes
								// 100 later, and then every 120.
								mHandler.removeCallbacks(progressTicker);
								mHandler.postDelayed(progressTicker, 100);

								updateNotification();

								uploadButton.setEnabled(true);
							}
						});
					}
				});
		EventRecordServiceOne
				.getInstance()
				.setOnCompletionListener(new CompletionListener.CompletionCallback() {

					@Override
					public void onCompletion() throws RemoteException {
						stopPlayback();
					}
				});
		EventRecordServiceOne
				.getInstance()
				.setOnErrorListener(new OnErrorListener.ErrorCallback() {

					@Override
					public void onError(final int type, int extra)
							throws RemoteException {
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only error types 1, 2, 5 and 7 show a toast; other types are
								// silent.
								if (type == 1) {
									ToastUtils.show(mActivity, "文件不存在");
								} else if (type == 2) {
									ToastUtils.show(mActivity, "不支持的格式");
								} else if (type == 5) {
									ToastUtils.show(mActivity, "连接失败");
								} else if (type == 7) {
									ToastUtils.show(mActivity, "未知错误");
								}
							}
						});
					}
				});
		EventRecordServiceOne
				.getInstance()
				.setOnAskStopListener(new AskStopListener.AskStopCallback() {

					@Override
					public void onAskStop() throws RemoteException {
						// A stop request from the service pauses rather than stops, so the
						// position is kept.
						pausePlayback();
					}
				});
	}

	/**
	 * Maps a player time onto the lyric timeline: with a range start it is offset by recordStart
	 * and capped at recordEnd, otherwise offset by lyricAdjust. Example: start 30000, end 45000
	 * and duration 20000 give 45000; start 0, adjust 500 and duration 20000 give 20500.
	 */
	private long mapPlayTime(long playDuration) {
		if (DebugLog.isDebug) {
			DebugLog.logDebug("RecordPlayFragment", "recordStart:"
					+ recordStart + " lyricAdjust:" + lyricAdjust
					+ " mTotalTime:" + totalTime);
		}
		long adjusted = 0;

		if (recordStart > 0) {
			adjusted = Math.min(recordStart + playDuration, recordEnd);
		} else {
			adjusted = lyricAdjust + playDuration;
		}

		return adjusted;
	}

	/**
	 * The title is the nickname plus the song name when user info exists, else the song name
	 * alone; takes without a song use the fixed a cappella title. The subtitle carries the small
	 * avatar URL, and is empty without user info.
	 */
	private void updateNotification() {
		String title;
		String subTitle = "";
		if (AccountManager.hasUserInfo()) {
			if (hasSong) {
				title = AccountManager.getUserInfo().nickName + " - "
						+ songInfo.getSongName();
			} else {
				title = AccountManager.getUserInfo().nickName + " - "
						+ "清唱5分钟";
			}

			subTitle = ImageUrlUtils.getSmallUrl(AccountManager.getUserInfo().headImgUrl);
		} else {
			if (hasSong) {
				title = songInfo.getSongName();
			} else {
				title = "清唱5分钟";
			}
		}

		PlayNotification.getInstance().update(title, subTitle, false);
	}

	/**
	 * Builds the timing, effect and two volume panels and seeds them either from the stored row
	 * (comeFrom 2 with a LocalSongInfo) or from the effect manager's current values. It then
	 * applies the matching theme and registers all four panels as delegates.
	 */
	private void initEffectPanels(View view) {
		int styleIndex = 0;
		if (view != null) {
			mixPanel = new TimingAdjustPanel(this, view);
			colorSelector = new EffectPanel(this, view);
			ThemeClickListener clickListener = new ThemeClickListener();

			colorSelector
					.bindListeners(clickListener);
			accompanyBar = new VolumeAdjustPanel(this,
					view.findViewById(R.id.bam), 1);
			voiceBar = new VolumeAdjustPanel(this, view.findViewById(
					R.id.bal), 2);

			// Without a compose hash the panel's harmony hint is set to false.
			if (songInfo == null
					|| TextUtils.isEmpty(songInfo.getComposeHash())) {
				colorSelector
						.setHarmonyUnsupportedHint(false);
			}

			int voiceIndex;
			int accompanyVolume;
			int voiceVolume;
			int voiceChange;
			int tone;
			if (comeFrom == 2 && localSongInfo != null) {
				voiceIndex = localSongInfo.getAudioEffect();
				styleIndex = localSongInfo.getVoiceChange();
				int recordVol = localSongInfo.getRecordVolume();
				int playerVol = localSongInfo.getPlayVolume();
				voiceChange = localSongInfo.getVoiceMoveStep();
				tone = localSongInfo.getAccompanyTone();

				// Stored volumes become slider progress by (5 + v) * 11: -5 gives 0, 0 gives 55
				// and 4 gives 99. Only this branch sets the style index and pitch shift; the other
				// branch keeps style 0.
				accompanyVolume = (5 + recordVol) * 11;
				voiceVolume = (5 + playerVol) * 11;
				audioController
						.setPitchShift(tone, 1);
			} else {
				voiceIndex = audioController.getDefaultEffectIndex();

				accompanyVolume = audioController
						.getRecordVolumeProgress();
				voiceVolume = audioController
						.getPlayVolumeProgress();
				voiceChange = audioController.loadVoiceMoveStep();
			}
			colorSelector.selectEffect(voiceIndex, styleIndex);
			applyTheme(voiceIndex, styleIndex);
			accompanyBar.setVolume(accompanyVolume);
			voiceBar.setVolume(voiceVolume);

			mixPanel.setOffset(voiceChange);

			addDelegate(mixPanel);
			addDelegate(colorSelector);
			addDelegate(accompanyBar);
			addDelegate(voiceBar);
		}
	}

	/**
	 * Loads the per-take state from the arguments and starts playback 200 later. It runs at first
	 * start and for every new bundle, so each run copies the take onto the temp file again and
	 * points recordPath there; playing and editing never touch the passed file directly.
	 */
	private void readArguments() {
		Bundle bundle = getArguments();
		recordPath = bundle.getString(KtvIntent.KEY_RECORD_PATH);
		playRecordVolumeRate = bundle
				.getFloat(KtvIntent.KEY_RECORD_VOLUME_RATE);
		playVolumeRate = bundle
				.getFloat(KtvIntent.KEY_PLAY_VOLUME_RATE);

		inviteSongInfo = bundle
				.getParcelable(KtvIntent.KEY_INVITE_SONG_INFO);
		sourceType = bundle.getInt(KtvIntent.KEY_SOURCE_TYPE, 0);
		sourceModule = bundle
				.getString(KtvIntent.KEY_SOURCE_MODULE);
		sourcePage = bundle.getString(KtvIntent.KEY_SOURCE_PAGE);

		recordStart = bundle
				.getLong("record_start", 0);
		// The default Integer.MAX_VALUE means no end bound.
		recordEnd = bundle
				.getLong("record_end", Integer.MAX_VALUE);
		snippetType = bundle
				.getInt("isSnippet");
		recordComplete = bundle.getBoolean("is_record_complete");
		partlyRecord = bundle.getInt("isPartlyRecord");

		if (bundle.containsKey(KtvIntent.KEY_CHORUS_OPUS_INFO)) {
			chorusOpusInfo = bundle
					.getParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO);
			opusId = chorusOpusInfo != null ? chorusOpusInfo
					.getOpusId() : 0;

			chorusLyric = bundle
					.getParcelable(KtvIntent.KEY_CHORUS_LYRIC);
		}

		recordMode = bundle.getInt(KtvIntent.KEY_RECORD_TYPE);

		// From here recordPath names the temp copy; onViewCreated kept the passed path in
		// originalPath.
		FileUtils
				.copyFile(recordPath, recordPlayTempPath);
		recordPath = recordPlayTempPath;
		if (hasSong) {
			// A song take without a readable song info ends the page.
			if (songInfo == null) {
				finish();
				return;
			}
			loadSongLyric();
			final LyricLoadResult lyricInfo = lyricManager
					.getLyric(lyricPath);
			if (lyricInfo != null && lyricInfo.lyricData != null) {
				// The stripped data is written back into the load result, stored in the field at
				// once and handed to the manager 100 later.
				lyricInfo.lyricData = LyricDataUtil
						.stripLeadingUnmarked(lyricInfo.lyricData);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lyricManager.setLyricData(lyricInfo.lyricData);
					}
				}, 100);
				lyricData = lyricInfo.lyricData;
			}

			// Line times for the recorded range; lyricData may still be null here while the lyrics
			// are being downloaded.
			lyricSegments = LyricIndexUtil.buildLineTimeArray(lyricData,
					lyricAdjust, recordStart, recordEnd);

		} else {
			// Placeholder song for a take without a song; its hash key is what saveRecording
			// checks to skip the lyric row lookup.
			songInfo = new SongInfo();
			songInfo.setSongId(-1);
			songInfo.setHashKey("kgsingqc");
			songInfo.setSongName("清唱5分钟");
		}

		if (bundle.containsKey(KtvIntent.KEY_SONG_SCORE)) {
			// init score
			SongScoreCollectEntity scoreEntity = bundle
					.getParcelable(KtvIntent.KEY_SONG_SCORE);

			if (scoreEntity != null && scoreEntity.getScoreMap() != null) {
				// Score levels are hidden for comeFrom 2.
				boolean showScoreLevels = comeFrom != 2;
				Map<String, Float> scoreRankSettingMap = scoreEntity
						.getScoreRankSetting();
				// Rank settings are cached in SongScoreHelper before the panel is built, so level
				// lookups use them.
				if (scoreRankSettingMap != null) {
					SongScoreHelper
							.setCacheScoreRankSettingMap(scoreRankSettingMap);
				}
				scoreController = new ScoreResultPanel(scoreContainer,
						scoreEntity, mActivity, showScoreLevels);
				scoreController.setLyricController(lyricManager);
				scoreController.setSongMode(recordMode);
				scoreController.setChorusLyric(chorusLyric);
				scoreController.setSongInfo(songInfo);
				// Any take with a score map is marked as having pitch, which feeds the song type
				// in the exit report.
				songInfo.setHasPitch(1);
				updateScoreMap(scoreEntity.getScoreMap());
				scoreController.setPlayFragment(RecordPlayFragment.this);
			}
		}
		// Playback starts 200 later, after the 100 delayed lyric hand-off above.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startPlayback();
			}
		}, 200);
	}

	/**
	 * 本地没有歌词的时候下载下来
	 */
	private void loadSongLyric() {

		// Looks up the lyric file and adjust for the song hash. If the path is empty or the file
		// is gone, the lyrics are downloaded, and the stripped data is applied when ready.
		// Exceptions are only printed, and a failed download leaves the song without lyrics.
		LyricResult result = LyricHelper.findLyric(songInfo.getHashKey());
		lyricAdjust = LyricHelper.getLyricAdjust(songInfo
				.getHashKey());
		lyricPath = result.path;
		lyricId = result.lyricId;
		try {
			if (StringUtils.isEmpty(lyricPath)
					|| !FileUtils.exists(lyricPath)) {
				LyricHelper.loadLyric(mActivity, songInfo.getSongId(),
						songInfo.getSingerName(), songInfo.getSongName(),
						songInfo.getPlayTime(), songInfo.getHashKey(), -1,
						new LyricHelper.LyricLoadCallback() {

							@Override
							public void onLyricReady(String path,
									String lyricId2) {
								lyricPath = path;
								lyricId = lyricId2;

								final LyricLoadResult lyricInfo = lyricManager
										.getLyric(lyricPath);
								if (lyricInfo != null && lyricInfo.lyricData != null) {
									lyricInfo.lyricData = LyricDataUtil
											.stripLeadingUnmarked(lyricInfo.lyricData);
									lyricManager
											.setLyricData(lyricInfo.lyricData);
									lyricData = lyricInfo.lyricData;
								}
							}

							@Override
							public void onFail(int errorCode) {

							}
						});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Tells the score panel which lyric span was sung: from recordStart to the row end that
	 * LyricDataUtil derives from the lyrics, the take's end and the score map. It does nothing
	 * without lyrics or a score panel.
	 */
	private void updateScoreMap(Map<Integer, SongScoreEntity> scoreMap) {
		if (lyricData == null || scoreController == null)
			return;
		// Example: totalTime 60000 with lyricAdjust 300 ends at 60300; snippets use adjustedTime
		// instead.
		long endTime = totalTime + lyricAdjust;
		if (snippetType == 1) {
			endTime = adjustedTime;
		}
		long lineEnd = LyricDataUtil.getScoredRowEndTime(lyricData, endTime, scoreMap);

		scoreController.setOffsets(recordStart, lineEnd);
	}

	/**
	 * Chorus takes play with a parameter built from the chorus lyric, adjust and opus info; if
	 * none can be built nothing plays. Other takes play recordPath from the current seek bar
	 * position.
	 */
	public void startPlayback() {
		if (TextUtils.isEmpty(recordPath)) {
			ToastUtils.show(mActivity, "录音地址不能空");
		} else {
			if (recordMode == RecordType.CHORUS.getCode()) {
				RecordParam chorusParam = null;
				chorusParam = RecordParamBuilder.build(chorusLyric, lyricAdjust,
						chorusOpusInfo, recordPath);
				if (chorusParam != null)
					EventRecordServiceOne.getInstance()
							.playWithParam(recordPath, chorusParam);
			} else {
				EventRecordServiceOne.getInstance().play(
						recordPath, seekBar.getProgress());
			}
		}
	}

	/**
	 * Buttons are refreshed from the player status 50 after the call, and the ticker is restarted
	 * as a single loop.
	 */
	public void resumePlayback() {
		EventRecordServiceOne.getInstance().startPlay();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updatePlayButtons();
				mHandler.removeCallbacks(progressTicker);
				mHandler.post(progressTicker);
			}
		}, 50);
	}

	/**
	 * Only the buttons are refreshed; the ticker keeps running and reads the paused position.
	 */
	public void pausePlayback() {
		EventRecordServiceOne.getInstance().pausePlay();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updatePlayButtons();
			}
		}, 50);
	}

	/**
	 * Status 5 shows the pause button and every other status the play button; nothing happens
	 * before the views exist.
	 */
	private void updatePlayButtons() {
		if (playButton == null || pauseButton == null) {
			return;
		}
		int status = EventRecordServiceOne.getInstance().getPlayStatus();
		if (status == 5) {
			playButton.setVisibility(View.GONE);
			pauseButton.setVisibility(View.VISIBLE);
		} else {
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Same mapping as mapPlayTime without the recordEnd cap, used for lyric sync: start 30000 and
	 * position 20000 give 50000 even when the end is 45000.
	 */
	private long toPlayTime(long playDuration) {
		long adjusted = 0;

		if (recordStart > 0) {
			adjusted = recordStart + playDuration;
		} else {
			adjusted = lyricAdjust + playDuration;
		}

		return adjusted;
	}

	/**
	 * The UI reset and ticker removal happen on the handler 50 after the stop call.
	 */
	private void stopPlayback() {
		EventRecordServiceOne.getInstance().stopPlay();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				resetProgress();

				mHandler.removeCallbacks(progressTicker);
			}
		}, 50);

	}

	/**
	 * Polls the player every 120 and reschedules itself unconditionally; only stopPlayback and
	 * onDestroyView end the loop. While seeking or lyric sliding it skips the update but keeps
	 * running.
	 */
	private Runnable progressTicker = new Runnable() {
		@Override
		public void run() {
			if (!isSeeking) {
				if (!isLyricSliding) {
					long pos = EventRecordServiceOne.getInstance()
							.getPlayPosition();
					if (hasSong) {
						lyricManager.syncTime(toPlayTime(pos));
						lyricManager.refresh();
					}
					seekBar.setProgress((int) pos);
					updatePlayButtons();
				}
			}

			mHandler.postDelayed(this, 120);
		}
	};

	/**
	 * Lyric position is recordStart when set, otherwise seek progress plus lyricAdjust; the
	 * manager is reset first so it starts clean.
	 */
	private void refreshProgressUi() {
		if (hasSong) {
			long offset = recordStart > 0 ? recordStart : seekBar
					.getProgress() + lyricAdjust;
			lyricManager.reset();
			lyricManager.syncTime(offset);
			lyricManager.refresh();
		}
		seekBar.setMax((int) totalTime);
		totalTimeText.setText(String.format("%s",TextFormatter.formatTime(totalTime>1?totalTime:1)));// 防止有些播放器返回0
		updatePlayButtons();
	}

	/**
	 * Progress is zeroed before the offset is computed, so without a range start the lyrics go to
	 * lyricAdjust.
	 */
	private void resetProgress() {
		seekBar.setProgress(0);
		seekBar.setMax((int) totalTime);
		if (hasSong) {
			long offset = recordStart > 0 ? recordStart : seekBar
					.getProgress() + lyricAdjust;
			lyricManager.reset();
			lyricManager.syncTime(offset);
			lyricManager.refresh();
		}
		totalTimeText.setText(String.format("%s",TextFormatter.formatTime(totalTime>1?totalTime:1)));// 防止有些播放器返回0
		updatePlayButtons();
	}

	/**
	 * Bottom sheet for re-recording, with whole take, part of it, and two dismiss controls. It
	 * replaces mDialog and spans the screen width.
	 */
	private void showEncoreDialog() {
		mDialog = new Dialog(mActivity, R.style.a9);
		LayoutInflater inflater = LayoutInflater.from(mActivity);

		View content = inflater.inflate(R.layout.mo,
				null);

		content.findViewById(R.id.bba).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						KtvStatistics.onEventValue(mActivity,
								"ktv_click_all_encore", "2");// 全部重录
						mDialog.dismiss();
						stopPlayback();
						backToRecord();
					}
				});

		content.findViewById(R.id.bbb).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						KtvStatistics.onEventValue(mActivity,
								"ktv_click_grade_encore", "2");// 部分重录
						mDialog.dismiss();
						// Partial re-record is refused when there are no lyrics, or when the
						// lyrics have one line or the take ends by the first line, unless the mode
						// is PART_RECORD. By Java precedence the && binds to the parenthesised
						// pair, so PART_RECORD with lyrics always continues.
						if (lyricData == null
								|| (lyricData.getLyricLines().length == 1 || totalTime <= lyricData
										.getRowBeginTime()[0])
								&& recordMode != RecordType.PART_RECORD
										.getCode()) {
							ToastUtils.show(mActivity, "未找到可以重唱的歌词句子");
							return;
						}

						startReRecordPart();
					}

				});

		content.findViewById(R.id.b7y).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}

				});

		content.findViewById(R.id.bb9).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialog.dismiss();
					}
				});

		mDialog.setContentView(content);
		// The back key may cancel the sheet; taps outside it may not.
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(true);
		mDialog.show();
		Window window = mDialog.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = SystemUtils.getScreenWidth(mActivity);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.windowAnimations = R.style.a8;
		window.setAttributes(lp);
	}

	/**
	 * Confirm used for chorus takes; yes stops playback and returns to the recording page.
	 */
	private void showReRecordConfirm() {
		String msg = "确定要重唱吗？";
		mDialog = KtvDialogs.showConfirmDialog(
				mActivity, msg, getString(R.string.ye),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						stopPlayback();
						backToRecord();
					}
				}, getString(R.string.b_),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}

	/**
	 * Confirms leaving an unsaved or changed take; invite takes get their own message. Yes
	 * reports, stops playback and finishes, and the cancel statistic and real-sing report skip
	 * comeFrom 2 and 3.
	 */
	private void showCancelConfirm() {
		String msg = inviteSongInfo != null ? "约歌作品还没上传，确定放弃吗？" : "歌曲尚未保存，确定退出吗？";
		String str = getString(R.string.g7);
		mDialog = KtvDialogs.showConfirmDialog(
				mActivity, msg, str,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (songInfo != null) {
							KtvStatistics.onEventValue(mActivity,
									"ktv_record_cancel",
									songInfo.getSongId() + "#"
											+ songInfo.getSongName() + "#"
											+ songInfo.getSingerName() + "#"
											+ songInfo.getBestHash());
						}

						RecordReportHelper.operateType = 1;

						dialog.dismiss();
						stopPlayback();

						if (comeFrom != 3
								&& comeFrom != 2) {
							KtvStatistics.onEvent(mActivity,
									"ktv_record_cancel_toningpage");

							reportRealSing();
						}

						finish();
					}
				}, getString(R.string.b_),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}

	public LyricData getLyricData() {
		return lyricData;
	}

	/**
	 * Replaces this page with the recording page; a comeFrom 2 take is handed on as come_from 3,
	 * which this page's reports skip when it returns.
	 */
	private void backToRecord() {
		Bundle bundle = buildRecordBundle();
		if (comeFrom == 2) {
			bundle.putInt("come_from", 3);
		}
		replaceFragment(RecordFragment.class, bundle);
	}

	/**
	 * Bundle to record the same song again with the same pitch, range, snippet and chorus data.
	 * Match and audition flags are left out for comeFrom 2, and source info for comeFrom 2 and 3.
	 */
	private Bundle buildRecordBundle() {
		Bundle bundle = new Bundle();
		if (hasSong) {
			bundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
		}
		if (inviteSongInfo != null) {
			bundle.putParcelable(KtvIntent.KEY_INVITE_SONG_INFO, inviteSongInfo);
		}
		int pitchShift = audioController.getPitchShift();
		bundle.putInt(KtvIntent.KEY_ACCOMPANY_TONE, pitchShift);
		bundle.putLong("record_start", recordStart);
		bundle.putLong("record_end", recordEnd);
		bundle.putInt("isSnippet", snippetType);
		bundle.putBoolean("fromTing", fromListen);
		if (recordMode == RecordType.MATCH.getCode() && comeFrom != 2) {
			bundle.putBoolean(KtvIntent.KEY_IS_MATCH, true);
		}
		if (recordMode == RecordType.AUDITIONS.getCode() && comeFrom != 2) {
			bundle.putBoolean(KtvIntent.KEY_IS_AUDITION, true);
		}
		if (chorusOpusInfo != null) {
			bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, chorusOpusInfo);
			bundle.putParcelable(KtvIntent.KEY_CHORUS_LYRIC, chorusLyric);
		}
		if (comeFrom != 2 && comeFrom != 3) {
			bundle.putInt(KtvIntent.KEY_SOURCE_TYPE, sourceType);
			bundle.putString(KtvIntent.KEY_SOURCE_MODULE, sourceModule);
		}
		return bundle;
	}

	/**
	 * Only the ringing state sets wasPlaying, from status 5. Idle resumes 1000 later only if it
	 * was set, then clears it. Other states leave it alone, so ringing followed by an answered
	 * call still resumes at idle.
	 */
	@Override
	public void onPhoneStateChanged(int extra, String desc) {
		super.onPhoneStateChanged(extra, desc);

		if (handlePhoneState) {
			int state = extra;

			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (wasPlaying) {// 来自之前的暂停
					wasPlaying = false;
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							EventRecordServiceOne.getInstance()
									.startPlay();// 恢复播放
						}
					}, 1000);
				}
				updatePlayButtons();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				wasPlaying = EventRecordServiceOne.getInstance()
						.getPlayStatus() == 5;
				if (wasPlaying) {
					EventRecordServiceOne.getInstance()
							.pausePlay();// 暂停播放
				}
				updatePlayButtons();
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Clamps both indexes to their color tables, then recolors the three panels and sets the
	 * background and blocker tint. Style 0 takes the color and icon from the voice index, any
	 * other style from the style index. Example with a table of 5: voice 7 becomes 4. Exceptions
	 * and OutOfMemoryError are only printed.
	 */
	private void applyTheme(int voice, int style) {

		SkinManager skin = SkinManager.getInstance();
		if (voice >= EffectResources.highlightColors.length) {
			voice = EffectResources.highlightColors.length - 1;
		}
		if (style >= EffectResources.tabColors.length) {
			style = EffectResources.tabColors.length - 1;
		}

		try {
			if (mixPanel != null) {
				mixPanel.refreshColors(voice, style);// 改变风格
			}
			if (voiceBar != null) {
				voiceBar.refreshColors(voice, style);
			}
			if (accompanyBar != null) {
				accompanyBar.refreshColors(voice, style);
			}

			int color = 0;

			if (style == 0) {
				color = Color.parseColor(EffectResources.highlightColors[voice]);
				backgroundImage.setBackgroundResource(EffectResources.reverbIcons[voice]);
			} else {
				color = Color.parseColor(EffectResources.tabColors[style]);
				backgroundImage.setBackgroundResource(EffectResources.reverbSelectedIcons[style]);
			}

			rootView.findViewById(R.id.baq).getBackground()
					.setColorFilter(skin.getColorFilter(color));

		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

	}

	public ChorusOpusInfo getChorusOpusInfo() {
		return chorusOpusInfo;
	}

	/**
	 * Deletes the _done and _voice siblings of a take: /x/123.m4a gives /x/123_done.m4a and
	 * /x/123_voice.m4a.
	 */
	private void deleteIntermediateFiles(String recordPath) {
		String encodeFileTemp = stripM4aSuffix(recordPath) + "_done.m4a";
		if (FileUtils.exists(encodeFileTemp)) {
			FileUtils.deleteFile(encodeFileTemp);
		}

		String voiceFileTemp = stripM4aSuffix(recordPath) + "_voice.m4a";
		if (FileUtils.exists(voiceFileTemp)) {
			FileUtils.deleteFile(voiceFileTemp);
		}
	}

	/**
	 * Cuts at the first ".m4a"; empty input or input without ".m4a" gives an empty string.
	 */
	private String stripM4aSuffix(String input) {
		String output = "";
		if (!TextUtils.isEmpty(input) && input.contains(".m4a")) {
			output = input.substring(0, input.indexOf(".m4a"));
		}
		return output;
	}

	/**
	 * Maps a clicked view id back to voice and style indexes by searching the maps' values; an id
	 * in neither map selects 0. The theme is applied only when the panel accepts the selection,
	 * while the original-sound switch is reported on every click.
	 */
	public class ThemeClickListener implements View.OnClickListener {
		/**
		 * Maps from index to view id; the setters replace each map entirely.
		 */
		HashMap<Integer, Integer> voiceMap = new HashMap<Integer, Integer>();
		HashMap<Integer, Integer> styleMap = new HashMap<Integer, Integer>();

		public void setColorIdMap(HashMap<Integer, Integer> map) {
			voiceMap = map;
		}

		public void setStyleIdMap(HashMap<Integer, Integer> map) {
			styleMap = map;
		}

		@Override
		public void onClick(View v) {
			int vId = v.getId();

			int voice = 0;
			int style = 0;

			Set<Entry<Integer, Integer>> entries = voiceMap.entrySet();
			for (Entry<Integer, Integer> entry : entries) {
				if (entry.getValue().equals(vId)) {
					voice = entry.getKey();
					break;
				}
			}

			entries = styleMap.entrySet();
			for (Entry<Integer, Integer> entry : entries) {
				if (entry.getValue().equals(vId)) {
					style = entry.getKey();
					break;
				}
			}
			if (colorSelector.selectEffect(voice, style)) {
				applyTheme(voice, style);
			}
			colorSelector.reportOriginalSoundSwitch();
		}
	}
}
