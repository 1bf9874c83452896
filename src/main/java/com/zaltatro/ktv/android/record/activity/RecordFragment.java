package com.zaltatro.ktv.android.record.activity;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.KeyEvent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.widget.FrameLayout;
import android.os.SystemClock;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.graphics.Bitmap;
import android.bluetooth.BluetoothA2dp;
import android.content.IntentFilter;
import android.bluetooth.BluetoothAdapter;

import com.zaltatro.android.voicehelper.VoiceHelperManager;
import com.zaltatro.android.voicehelper.effect.VoiceEffect;
import com.zaltatro.android.voicehelper.effect.VoiceEffectListener;
import com.zaltatro.common.base.annotation.ModuleId;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.mv.entity.VideoBean;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.dto.sing.scommon.TvProjectionConfig;
import com.zaltatro.dto.sing.song.newsongs.RespSongStatus;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricParser;
import com.zaltatro.framework.lyric3.EventLyricView;
import com.zaltatro.ktv.android.common.constant.KtvConstants;
import com.zaltatro.ktv.android.common.helper.KtvLog;
import com.zaltatro.ktv.android.common.helper.RankCountDownTimer;
import com.zaltatro.ktv.android.common.icon.widget.RoundTextView;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.projection.ProjectionManager;
import com.zaltatro.ktv.android.projection.control.ProjectionController;
import com.zaltatro.ktv.android.record.callback.RecordStateCallback;
import com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity;
import com.zaltatro.ktv.android.record.helper.AccompanyRouter;
import com.zaltatro.ktv.android.record.helper.BluetoothAudioHelper;
import com.zaltatro.ktv.android.record.helper.CountdownPanel;
import com.zaltatro.ktv.android.record.helper2.CountdownController;
import com.zaltatro.ktv.android.record.helper.EarBackHelper;
import com.zaltatro.ktv.android.record.helper.HelpSingPanel;
import com.zaltatro.ktv.android.record.helper.InterludeSkipPanel;
import com.zaltatro.ktv.android.record.helper.LyricPanelAnimator;
import com.zaltatro.ktv.android.record.helper.RecordAccompanimentHelper;
import com.zaltatro.ktv.android.record.helper.RecordBottomBarDelegate;
import com.zaltatro.ktv.android.record.helper.ScoreManager;
import com.zaltatro.ktv.android.record.helper.RecordDialogHelper;
import com.zaltatro.ktv.android.record.helper.RecordEffectHelper;
import com.zaltatro.ktv.android.record.helper.RecordKMachineHelper;
import com.zaltatro.ktv.android.record.helper.RecordPermissionHelper;
import com.zaltatro.ktv.android.record.helper.RecordTipsHelper;
import com.zaltatro.ktv.android.record.helper.RecordViewHelper;
import com.zaltatro.ktv.android.record.helper.SongScoreDelegate;
import com.zaltatro.ktv.android.record.manager.RecordDataManager;
import com.zaltatro.ktv.android.record.model.RecordSession;
import com.zaltatro.ktv.android.record.view.KtvSimpleTextView;
import com.zaltatro.ktv.android.record.view.RecordEarVolumnView;
import com.zaltatro.ktv.android.record.view.RecordVolumnView;
import com.zaltatro.ktv.android.song.helper.PitchAdjustHelper;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.ErrorListener;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.OnPreparedListener;
import com.zaltatro.ktv.framework.service.OnStartRecordListener;
import com.zaltatro.ktv.framework.service.PlayControlProtocolListener;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;
import com.zaltatro.android.voicehelper.listener.VoiceHelperListener;
import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter;
import com.zaltatro.common.permission.PermissionHandler;
import com.zaltatro.common.skinpro.color.SkinColorKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.utils.BitmapUtil;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.audio.RecordSoLoader;
import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.zaltatro.ktv.KtvResources;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.download.AccompanyDownloadManager;
import com.zaltatro.ktv.android.common.download.ChorusDownloadManager;
import com.zaltatro.ktv.android.common.download.DownloadDao;
import com.zaltatro.ktv.android.common.download.DownloadManager;
import com.zaltatro.ktv.android.common.download.KtvDownloadInfo;
import com.zaltatro.ktv.android.common.user.UserSession;
import com.zaltatro.ktv.android.common.widget.KtvThreePointView;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.song.pitch.SongPitchCallback;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.helper.RecordSongHelper;
import com.zaltatro.ktv.android.record.helper.RecordActionTrace;
import com.zaltatro.ktv.android.record.helper.RecordWindowHelper;
import com.zaltatro.ktv.android.record.helper.RowIndexCalculator;
import com.zaltatro.ktv.android.share.ShareConfig;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.util.CollectionUtils;
import com.zaltatro.ktv.framework.common.util.LyricDao;
import com.zaltatro.ktv.framework.common.util.HashCompare;
import com.zaltatro.ktv.framework.common.util.PreferenceUtils;
import com.zaltatro.common.msgcenter.util.TimeFormatter;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ScreenShotUtils;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyProtocol;
import com.zaltatro.ktv.android.record.chorus.ChorusManager;
import com.zaltatro.ktv.android.record.event.RecordEvent;
import com.zaltatro.ktv.android.record.helper.RecordCacheCleaner;
import com.zaltatro.ktv.android.record.helper2.RecordErrorHelper;
import com.zaltatro.ktv.android.record.helper.RecordGuideHelper;
import com.zaltatro.ktv.android.record.helper.RecordStatus;
import com.zaltatro.ktv.android.record.helper.ThemeColors;
import com.zaltatro.ktv.android.record.task.RecordTaskManager;
import com.zaltatro.ktv.framework.common.KtvSecondLoader;
import com.zaltatro.ktv.framework.common.KtvTargetProvider;
import com.zaltatro.ktv.framework.common.util.ConnectionUtils;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.rx.RoomSearchCallback;
import com.zaltatro.ktv.util.click.ClickThrottle;
import de.greenrobot.event.EventBus;
import rx.functions.Action1;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.skinpro.drawable.SkinDrawable;
import com.zaltatro.common.skinpro.entity.SkinImageType;
import com.zaltatro.common.utils.DeviceInfo;
import com.zaltatro.framework.lyric.display.language.LyricLanguage;
import com.zaltatro.ktv.android.common.widget.anim.AnimationUtil;
import com.zaltatro.ktv.android.record.delegate.ChorusDelegate;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.entity.SingMode;
import com.zaltatro.ktv.android.record.helper.AccompanyControlHelper;
import com.zaltatro.ktv.android.record.helper.OriginalSwitchButton;
import com.zaltatro.ktv.android.record.helper.VideoModeHelper;
import com.zaltatro.ktv.android.video.VideoContract;
import com.zaltatro.ktv.android.player.VideoSize;
import com.zaltatro.ktv.android.videoframe.AbsVideoFrame;
import com.zaltatro.ktv.android.video.frame.VideoFrameHelper;
import com.zaltatro.ktv.android.video.presenter.VideoPresenter;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.utils.ParseUtils;
import com.zaltatro.ktv.android.protocol.kugou.entity.VolumeParameter;
import com.zaltatro.ktv.android.record.effect.EffectIndexMapper;
import com.zaltatro.ktv.android.record.entity.TuningInfo;
import com.zaltatro.ktv.android.record.helper.OppoRecordPermissionDelegate;
import com.zaltatro.ktv.android.record.helper.ToneParser;
import com.zaltatro.ktv.android.share.VolumeParamParser;
import com.zaltatro.ktv.android.song.helper.ExtEffectParser;
import com.zaltatro.common.player.manager.KtvPlayerManager;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.TimeUtils;
import com.zaltatro.dto.sing.song.songs.CheckSongState;
import com.zaltatro.ktv.android.common.dialog.KtvDialogHelper;
import com.zaltatro.ktv.android.common.icon.KtvIconLoader;
import com.zaltatro.ktv.android.common.util.CountDownTimer;
import com.zaltatro.ktv.android.mv.MvPlayer;
import com.zaltatro.ktv.android.mv.config.MvConfig;
import com.zaltatro.ktv.android.mv.player.listener.MvPlayListener;
import com.zaltatro.ktv.android.protocol.song2.CheckSongStateProtocol;
import com.zaltatro.ktv.android.record.device.AudioDeviceManager;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.song.LyricDownloader;
import com.zaltatro.ktv.android.song.activity.SearchSongFragment;
import com.zaltatro.ktv.framework.common.prefs.KtvPrefs;
import com.zaltatro.ktv.framework.service.StartRecordListener;
import com.zaltatro.ktv.framework.service.StopListener;
import com.zaltatro.ktv.stat.KtvStat;
import com.zaltatro.dto.sing.song.newsongs.SongHashRealTime;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialogHelper;
import com.zaltatro.ktv.android.protocol.song.SongHashRealTimeProtocol;
import com.zaltatro.ktv.android.protocol.song.SongStatusProtocol;
import com.zaltatro.ktv.android.record.chorus.ChorusDepartParser;
import com.zaltatro.ktv.android.record.dialog.FeedbackDialog;
import com.zaltatro.ktv.android.record.entity.RecordMenuItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.common.player.mv.MVPlaybackUtil;
import com.zaltatro.common.utils.SystemUtils;
import com.zaltatro.ktv.android.common.helper.ImageUrlHelper;
import com.zaltatro.ktv.android.common.helper.PermissionRequester;
import com.zaltatro.ktv.android.mv.state.MvState;
import com.zaltatro.ktv.android.notification.RecordNotificationHelper;
import com.zaltatro.ktv.android.record.helper.AvatarCache;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.common.constant.KtvConstant;
import com.zaltatro.ktv.android.record.dialog.PartRecordSaveDialog;
import com.zaltatro.ktv.android.record.helper.LyricTimeHelper;
import com.zaltatro.ktv.framework.common.util.KrcFileUtils;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.player.manager.PlayerManager;
import com.zaltatro.common.utils.FileHashUtil;
import com.zaltatro.common.utils.ManagedFile;
import com.zaltatro.common.utils.SystemInfo;
import com.zaltatro.dto.sing.song.newsongs.SongPitchList;
import com.zaltatro.framework.lyric.LyricSyncer;
import com.zaltatro.ktv.android.common.helper.AcappellaTimer;
import com.zaltatro.ktv.android.record.entity.PracticeInfoEntity;
import com.zaltatro.ktv.framework.common.storage.AccompanyDao;
import com.zaltatro.common.player.kugouplayer.KTVAudioManager;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.events.lyric.LyricChangedEvent;
import com.zaltatro.ktv.android.record.helper.RecordSettings;
import com.zaltatro.ktv.android.record.dialog.TvProjectionDialog;
import com.zaltatro.ktv.android.record.dialog.RecordHost;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.song.LyricHelper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * The page hands itself as the RecordHost to its dialog and bar helpers, which call back into it
 * to pause, resume, finish or leave the take. A single onClick dispatches every bound button by
 * view id. Most state lives in plain fields that are used on the main thread. The few volatile
 * flags are also written from player-service callbacks that arrive on binder threads.
 */
@ModuleId(id = 391343823)
public class RecordFragment extends KtvBaseTitleFragment implements View.OnClickListener, RecordHost {

    /** Pauses playback when an audio focus change arrives during a phone call. */
    public class AudioFocusChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a broadcast whose "keyAudioFocusState" extra is 0 is acted on. Any other value,
            // or a broadcast with no extras, is ignored.
            if (intent.getExtras() != null && intent.getExtras().getInt("keyAudioFocusState") == 0) {
                try {
                    // The call state comes from TelephonyManager. A non-zero state means a call is
                    // ringing or under way (in the platform's constants), and only then is
                    // playback touched.
                    TelephonyManager systemService = (TelephonyManager) context.getSystemService("phone");
                    if (systemService != null && systemService.getCallState() != 0) {
                        // Remembers whether the play state was 5 when the call came. After the
                        // call, onAudioRouteChanged reads this flag on route 0 and pauses the take
                        // again.
                        RecordFragment.this.isPlayingBeforeCall = PlaybackService.getInstance().getPlayState() == 5;
                        if (RecordFragment.this.isPlayingBeforeCall) {
                            // Only a take that was playing is paused here. A take that was already
                            // paused stays as it is.
                            RecordFragment.this.playerHelper.togglePause(false);
                        }
                    }
                } catch (SecurityException e) {
                    // Without the phone-state permission, getCallState throws SecurityException on
                    // newer platform versions. The failure is only logged, and playback goes on
                    // untouched.
                    DebugLog.printException(e);
                }
            }
        }
    }

    /**
     * Each binder stub like this one is handed to PlaybackService and holds the page only through
     * a WeakReference. A service that keeps the stub therefore does not keep a destroyed page
     * alive, and an event that arrives after the page is collected is dropped.
     */
    public static class StartRecordCallback extends StartRecordListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StartRecordCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStartRecord() throws RemoteException {
            KtvLog.d("RecordFragment", "onStartRecord");
            if (fragmentRef.get() != null) {
                // Runs on the binder thread. onRecordPlayerStartRecord itself checks that the
                // content view and the activity still exist before it does anything.
                fragmentRef.get().onRecordPlayerStartRecord();
            }
        }
    }

    public static class CompletionCallback extends CompletionListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        CompletionCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onComplete() throws RemoteException {
            if (fragmentRef.get() != null) {
                // Playback has completed. onRecordFinished moves the progress bar to the end and
                // joins the finish handshake with the recorder's info 10.
                fragmentRef.get().onRecordFinished();
            }
        }
    }

    public static class PreparedCallback extends OnPreparedListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PreparedCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            KtvLog.d("RecordFragment", "onPrepared");
            if (fragmentRef.get() != null) {
                // onPlayerPrepared fixes the take's total time, resets the pause counters and
                // starts the progress poll.
                fragmentRef.get().onPlayerPrepared();
            }
        }
    }

    public static class RecordStopCallback extends PlayControlProtocolListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        RecordStopCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReady() throws RemoteException {
            if (fragmentRef.get() != null) {
                // The service's onReady is relayed to onPlayerStopped, which disables the bottom
                // bar and, for a clear-sing take, cancels its timer.
                fragmentRef.get().onPlayerStopped();
            }
        }
    }

    public static class PlayerErrorCallback extends ErrorListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerErrorCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onPlayerError(int what, int extra) throws RemoteException {
            KtvLog.d("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (fragmentRef.get() != null) {
                KtvLog.d("RecordFragment", "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                // The error is passed on with both codes. onPlayerError reports it to APM and
                // chooses a toast or a dialog by the value of what.
                fragmentRef.get().onPlayerError(what, extra);
            }
        }
    }

    public static class PlayerEventCallback extends InfoListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        PlayerEventCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onProgress(int what, int extra) throws RemoteException {
            if (fragmentRef.get() != null) {
                // onProgress carries recorder info codes, not positions. onRecorderEvent reacts to
                // 10 (recorder completion), 1 and 2.
                fragmentRef.get().onRecorderEvent(what, extra);
            }
        }
    }
    /**
     * A temp path under the cache directory. initArguments gives originPath TEMP_M4A_PATH, which
     * sits under the record temp directory instead.
     */
    private static final String tempM4aPath = KtvConstants.KTV_CACHE_PATH + "temp_m4a";
    private static int sRecordCount = 0;
    public static boolean sEnableFlag = false;
    private ProgressBar progressBar;
    private MarqueeTextView marqueeTitle;
    private ImageView coverView;
    private KtvSimpleTextView ktvSimpleTextView;
    private TextView totalTimeText;
    private TextView currentTimeText;
    private View titleBar;
    private ImageView backgroundImage;
    private TextView hintTextView;
    private ImageView switchIcon;
    private SongInfo songInfo;
    private String songName;
    private String singerName;
    private String songHash;
    private String lyricPath;
    private boolean isInited;
    /**
     * Length of the take in player ms. It is the service duration set in onPlayerPrepared, capped
     * at partRecordEnd and, for a source file, at lyricDoneTime; a clear-sing take uses 300000.
     * The poll compares it with lyric time (position + lyricAdjust).
     */
    private long totalTime;
    private Animation fadeAnimation;
    private KtvNewLyricView lyricView;
    private ImageView lyricMask;
    /**
     * Parsed lyric rows and words. It stays null until loadLyric parses a lyric without error.
     */
    protected LyricData lyricData;
    private int lyricRowCount;
    private int startRowIndex;
    private int endRowIndex;
    private Bundle argumentBundle;
    /**
     * Chorus parts, that is, who sings which rows. They come from the CHORUS_DEPARTS argument or
     * are parsed in loadLyric from the chorus depart data.
     */
    private ArrayList<ChorusRecordDepartEntity> departEntities;
    private ChorusOpusInfo chorusOpusInfo;
    private RankCountDownTimer countDownTimer;
    private View contentView;
    private View bottomView;
    private RecordDialogHelper dialogHelper;
    private RecordViewHelper recordViewHelper;
    private CountdownPanel countdownPanel;
    /**
     * Bottom bar delegate. Its togglePause is the shared pause-or-resume path for lyric taps, the
     * play buttons and the route and focus handlers.
     */
    private RecordBottomBarDelegate playerHelper;
    private RecordSession recordSession;
    private RecordTipsHelper tipsHelper;
    private boolean hasReportedStart;
    private HelpSingPanel helpSingPanel;
    private EarBackHelper earBackHelper;
    private boolean isChorusMode;
    private boolean isFromTing;
    private boolean isSnippetRecord;
    private RecordStateCallback recordStateCallback;
    private RecordPermissionHelper permissionHelper;
    private ImageView bluetoothDisconnectIcon;
    private int fromType;
    private int sourceType;
    private String chorusRoomId;
    private String opusHash;
    private RecordParam recordParam;
    private View loadingView;
    private SongScoreDelegate scoreHelper;
    private PlayerEventCallback infoCallback;
    private PlayerErrorCallback errorCallback;
    private RecordStopCallback playControlCallback;
    protected PreparedCallback preparedCallback;
    private CompletionCallback completionCallback;
    private StartRecordCallback startRecordCallback;
    private RecordDataManager recordDataManager;
    protected View effectHelper;
    private BroadcastReceiver controlReceiver;
    private RecordKMachineHelper.KtvKMControllerReceiver kMachineReceiver;
    private BluetoothAudioHelper audioHelper;
    private RelativeLayout videoContainer;
    private RoundTextView ktvButton;
    private ProjectionController projectionController;
    private ProjectionManager.Listener projectionListener;
    private VideoBean videoBean;
    private TvProjectionConfig tvProjectionConfig;
    private boolean isProjectionOn;
    private ImageView bluetoothIcon;
    private int micMode;
    private int appliedSoundEffect;
    private int micVolume;
    private int reverbLevel;
    private int effectLevel;
    private int currentSoundEffect;
    /**
     * The bluetooth device the voice helper reported as connected in onCreate.
     * bluetoothStateListener only reacts to events about this device.
     */
    private BluetoothDevice bluetoothDevice;
    private VoiceEffect voiceEffect;
    private RecordEarVolumnView earVolumeView;
    private View earSettingView;
    private ImageView earIcon;
    /**
     * Server status passed in as "recordSongStatus". Its isFreq sets commitFlag and its
     * needEvaluate sets isVolumeEnabled, and both gate the accompaniment feedback dialog in
     * shouldCommitAccompany.
     */
    private RespSongStatus songStatus;
    private boolean isHeadsetOn;
    private boolean isCheckFinished;
    private String recordFilePath;
    private TextView scoreText;
    private TextView levelText;
    private View scoreLayout;
    private View guideView;
    private View maskView;
    private ImageView guideImage;
    private ImageView pitchIcon;
    private RecordVolumnView volumeView;
    /**
     * Last positive player position the poll has seen. It is kept for the end-of-page reports
     * after the player has stopped and reads 0.
     */
    private long lastRecordTime;
    private int recordType;
    /**
     * Player position in ms from the latest poll or clear-sing tick. Add lyricAdjust to compare it
     * with lyric times, as finishRecording and updateScoreMark do.
     */
    private long recordTime;
    protected LyricParser lyricController;
    private ImageView closeButton;
    private volatile boolean isReleased = false;
    private volatile boolean isStopping = false;
    private volatile long stopTime = 0L;
    private final int lyricUpdateMessage;
    private final int delayedMessage;
    private final String pauseText;
    private final String recordText;
    private int retryCount;
    private long createTime;
    private long startRecordTime;
    private long pauseTime;
    private long resumeTime;
    private long totalPauseDuration;
    private long lastClickTime;
    private long lastSeekTime;
    private int pauseCount;
    private int seekCount;
    private int replayCount;
    private boolean isReplaying;
    private long recordStartTime;
    private long recordEndTime;
    /**
     * Outro-prompt marker. It is -1 from the constructor and 0 after resetRecording, and the outro
     * prompt arms only while it is 0. It then holds totalTime - chorusStartTime, and drops back to
     * 0 when the user goes back before the last word.
     */
    private long seekTargetTime;
    private long lyricStartTime;
    private long lyricEndTime;
    private long lastLyricTime;
    /**
     * Set from onPlayerPrepared on. onRecordStop and onRecordStart act only while it is set, and
     * stopRecording clears it.
     */
    private boolean isRecording;
    /**
     * While set, onResume skips re-attaching the player listeners and onPlaybackPosition drops
     * every tick. onFragmentResume clears it and restarts the song.
     */
    private boolean isPaused;
    private boolean isFinished;
    private boolean isRestarting;
    private boolean isFirstStart;
    private boolean isSeeking;
    private boolean hasSeeked;
    private boolean canSeek;
    private boolean isScoreShown;
    private boolean isEarbackOn;
    private boolean isBluetoothMode;
    private float accompanyVolumeRate;
    private float voiceVolumeRate;
    private boolean isOriginalSing;
    private boolean isHeadsetPlugged;
    private boolean isLyricLoaded;
    private boolean isAccompanyLoaded;
    private boolean isPrepared;
    private boolean showGuide;
    private boolean isErrorShown;
    private long lyricLoadTime;
    private long prepareTime;
    /**
     * Lyric offset in ms: lyric time = player position + lyricAdjust. It comes from the
     * LYRIC_ADJUST argument or, after a lyric change event, from LyricHelper. Every conversion
     * between lyric and player time goes through it.
     */
    protected long lyricAdjust;
    public String scoreId;
    /**
     * Lyric time of the point the user dragged to; onSliding keeps it current while the finger
     * moves. finishRecordAndJump passes it on as the start position, and startPractice uses it as
     * the practice start.
     */
    private long currentPosition;
    private int rowIndex;
    private boolean isDragging;
    private boolean isSlideSeeked;
    /**
     * Accompaniment file path, read from the arguments in initArguments. Each record, segment,
     * play and merge call on the service passes it along with originPath.
     */
    protected String accompanyPath;
    private long snippetStart;
    private long snippetEnd;
    private long snippetDuration;
    private int snippetIndex;
    /**
     * Part range in lyric ms. A start of 0 with an end of Integer.MAX_VALUE means the whole song.
     * A snippet or source-file take narrows the range, and adjustStartTime may pull the end in to
     * the valid part of the source file.
     */
    protected long partRecordStart;
    protected long partRecordEnd;
    private int chorusPart;
    private String chorusHash;
    private int practiceFrom;
    private boolean isRecordSaved;
    private int saveState;
    /**
     * Set when a drag ends at a lyric time earlier than where the take stands. The next tick then
     * skips one score update and clears the flag. Until then, updateScoreMark leaves the score
     * alone and applyPlayPosition refreshes by pull.
     */
    private boolean isLocked;
    private boolean isBackPressed;
    private boolean isFirstResume;
    private boolean isInBackground;
    private long backgroundTime;
    private boolean bluetoothCheckEnabled;
    private int headsetState;
    /**
     * A Handler bound to the looper of the constructing thread. It carries the delayed UI steps
     * (enabling controls, permission requests, practice starts), and onDestroyView clears it.
     */
    private Handler mainHandler;
    private boolean isMicPermissionDenied;
    private boolean isVideoMode;
    private boolean isVideoPrepared;
    private final VoiceEffectListener voiceEffectListener;
    private VoiceHelperManager.BluetoothStateListener bluetoothStateListener;
    private EventLyricView.OnLyricClickListener lyricClickListener;
    private EventLyricView.OnNewLyricSlidingListener lyricSlidingListener;
    private Runnable progressRunnable;
    boolean isPlayingBeforeCall;
    boolean isPausedByFocus;
    private HeadsetPlugReceiver headsetReceiver;
    private Runnable bluetoothCheckRunnable;
    public long lastExitTime;
    private AudioFocusChangeReceiver audioFocusReceiver;
    private BlueToothReceiver blueToothReceiver;
    private boolean isReceiverRegistered;
    private ImageView animIcon;
    private int comeFrom;
    private TextView feedbackView;
    private TextView actionTextView;
    private boolean isDirectRecord;
    private boolean hideScore;
    private boolean isHeadsetMode;
    private int bluetoothState;
    private long chorusRecordStart;
    private long chorusRecordEnd;
    private long lyricDoneTime;
    /**
     * The isSnippet value of the earlier take. When a segment re-record finishes,
     * finishRecordAndJump passes it back unchanged.
     */
    private int snippetFlag;
    private boolean commitFlag;

    private boolean flagAb;
    private boolean fromTingCommit;
    private boolean hasPitch;
    private boolean hasUserSeek;
    private VoiceHelperManager.Listener bluetoothListener;
    private boolean inWhiteList;//当前Fragment的参数
    /**
     * 进入录唱的来源
     */
    private int fromPage;
    private int accompanyVolume;
    private int currentStep;
    /**
     * True when the arguments carry a song (SONG_INFO); false means a clear-sing take. A chorus
     * take is told apart by isChorusMode(), not by this field.
     */
    private boolean isChorus;
    /**
     * 1 marks a part take, read from the "isPartlyRecord" argument. isPartRecord reads this field.
     */
    private int isPartlyRecord;

    /**
     * True when the arguments carry an invite (INVITE_SONG_INFO). It selects the INVITE_SONG mode
     * and makes the accompany control show.
     */
    private boolean hasAccompany;
    /**
     * Set once the player is prepared. From then on, onPause pauses the take when the page goes
     * away.
     */
    private boolean autoResume;
    private String recordSourceFile;//录歌来源

    private boolean isVolumeEnabled;

    /**
     * 1 marks a snippet take (isSnippetMode). It is read from "isSnippet" or set by onNewBundle.
     * At 0 the scorer gets the total time, and at 2 the help-sing auto switch goes back to the
     * accompaniment.
     */
    private int chorusStatus;//部分录唱的结束时间
    private boolean isRecordComplete;
    public String lyricId;
    /**
     * Video presenter, created by setupVideoFrame the first time KTV mode opens. It is null before
     * that, so every use checks it.
     */
    private VideoContract.Presenter karaokePlayer;
    private ChorusDelegate chorusDataHelper;

    private ProgressBar loadingProgress;
    private KtvSimpleTextView tipsTextView;
    private String recordName;
    private boolean loaded;
    private int currentMode;
    private View contentView2;
    private RecordSongHelper accompanyLoader;
    /** The found song whose files are being got (null when none), and its chorus opus. */
    private SongInfo pendingSong;
    private ChorusOpusInfo pendingOpus;
    /**
     * The countdown panel (three dots) shown before singing. Its finish listener starts the
     * permission check, and seekRecorder starts its countdown ahead of the first word.
     */
    private CountdownPanel playbackHelper;
    private AccompanyControlHelper accompanyControl;
    private String chorusFilePath;
    private String chorusExtra;
    private ImageView altRecordView;
    private String fragmentTag;
    private long startTimeMillis;
    /**
     * A value above 0 marks a game take (GAME mode). finishRecordAndJump passes it on to the play
     * page.
     */
    private int exitState;
    private long recordDuration;
    /**
     * Begin time of the last lyric word; the log names it mLastOneWordBeginTime. It times the
     * outro prompt, tells whether an early finish still counts as the whole song, and is the
     * scorer's song end time.
     */
    private long chorusStartTime;
    private float touchDownX;
    private float touchDownY;
    private VoiceHelperListener eqListener;

    private int cellMargin;
    private int lastPositionIndex;

    private boolean isKeyLocked;

	private KtvSimpleTextView songNameText;
	private ImageView iconImageView;
	private ImageView coverImageView;
	private String recordTag;
    private InterludeSkipPanel interludeSkipPanel;
    private RecordAccompanimentHelper accompanimentHelper;
    private OriginalSwitchButton karaokeHelper;
	private RecordGuideHelper guideHelper;
	private EarBackHelper earbackHelper;
	private PlayerEventCallback errorRelay;
	private PlayerErrorCallback playerErrorListener;
	private CompletionCallback completeCallback;
	private PreparedCallback preparedListener;
    private RecordStopCallback playStateCallback;
	private StartRecordCallback startRecordListener;
	private RelativeLayout bottomBarLayout;
	private LyricPanelAnimator lyricPanelAnimator;
	private int recordMode2;
	private VoiceEffect micEffect;
	private View cardView;
	private String cachePath;
	private ImageView settingRedDot;
	private long pauseStartTime;
	/**
	 * elapsedRealtime of the first stop. Later stops keep that first value.
	 */
	private long recordStopTime;
	private long lastTickTime;
	/**
	 * elapsedRealtime when the player was prepared, the start of the span onDestroyView counts as
	 * sung time.
	 */
	private long lastPositionB;
	/**
	 * Sum of paused ms since prepare. onDestroyView subtracts it from the stop-minus-start span to
	 * get the time really sung.
	 */
	private long lastPlayTime;
	private int lyricFontSize;
	private long lastBluetoothTime;
	private boolean isAutoPlay2;
	private long resumePosition;
	private int currentStatus;
	private boolean isPracticeMode;
	private boolean isHighlightMode;
	private boolean isChorusFlag;
	private long bluetoothOffset;
	private boolean isDirty;
	private boolean isEarMode;
    private ImageView blinkIndicator;
    private ImageView coverImage;
    /**
     * Path the recorder writes the voice to (TEMP_M4A_PATH). restoreSource swaps in the earlier
     * take's file when the user keeps the original.
     */
    private String originPath;
    private ImageView backgroundImageView;
    private int lyricTextSize;
    private HelpSingPanel earPhoneHelper;
    private boolean autoSwitchPending;
    private boolean autoSwitchDone;
    private View contentContainer;
    private AudioEffectManager audioEffectManager;
    private VideoModeHelper videoModeHelper;
    private VideoFrameHelper ktvEventHelper;
    private ImageView coverImage2;
    private View recordButtonView;
    private View pauseButtonView;
    private View finishButtonView;
    private ImageView adView;
    private PitchAdjustHelper songHelper;
    private ImageView extraIconView;
    /**
     * Lyric time the take (re)starts from. It is the first word at a fresh start, the part start
     * in a part take, and the dragged or resumed row afterwards. The poll counts down toward it
     * before singing resumes.
     */
    private long beginTime;
    private long seekStartTime;
    private long seekEndTime;
    private boolean recordPrepared;
    private boolean introSkipCancelled;
    /**
     * 0 until the skip-prelude prompt has shown; then it holds the prompt's lead (endTime -
     * position - 3000), which markSkip receives. resetRecording sets it back to 0, so the prompt
     * can arm again.
     */
    private long endPosition;
    /**
     * Original/accompaniment switch state saved before the help-sing switch. A value of 1 turns on
     * ear monitoring when the player is prepared.
     */
    private int lastState;
    private boolean pauseRequested;
    private boolean resumeRequested;
    private EventLyricView.OnKtvLyricSlidingListener lyricListener;
    private Runnable onStartRunnable;
    private boolean skipScoreTips;
    private static int deviceErrorCount = 0;
    private String extraInfo;
    private OppoRecordPermissionDelegate oppoHelper;
    /**
     * Set when the recorder reports completion (info 10). It is cleared on prepare and on a
     * clear-sing resume. The finish goes on only while it is set.
     */
    private volatile boolean isPaused2 = false;
    /**
     * Set by startPlayActivityIfReady: the page wants to finish and waits for isPaused2. While it
     * is set, the progress poll also stops rescheduling itself.
     */
    private volatile boolean finishPending = false;
    /**
     * Take end in ms, handed to startPlayback: totalTime for a full finish, recordTime for an
     * early one.
     */
    private volatile long endPositionTime = 0L;
    /**
     * elapsedRealtime of the open pause, or 0 when the take is not paused. accumulatePausedTime
     * folds it into the totals and resets it to 0.
     */
    private long lastPauseTime;
    /**
     * Lyric time of the first word, that is, the first row's begin plus its first word offset, set
     * by loadLyric. The prelude prompt, the help-sing prompt and the part-start computation all
     * key off it.
     */
    private long endTime;
    private boolean headphoneReported;
    private boolean isLocked2;
    private boolean playerErrorOccurred;
    /**
     * The value initArguments gives originPath. It creates the directory before the service writes
     * the file.
     */
    private static final String TEMP_M4A_PATH = KtvConstants.RECORD_TEMP_DIR + "temp_m4a";
    private View contentLayout;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private String singMode;
    private String recordExtra;
    private boolean isSpecialSong;
    private Bundle argsBundle;
    private CountDownTimer recordTimer;
    private RoundTextView mvToggleView;
    private MvConfig mvConfig;
    private MvPlayer.Controller mvPlayer;
    private boolean bufferingEnded;
    private boolean correctionEnabled;
    private View lyricContainer;
    private int recordFrom;
    private long playPosition;
    private long pausedPosition;
    private long recordedDuration;
    private boolean hasSong;
    private boolean hasSongNameArg;
    private boolean scoreMode;
    private boolean accompanyExpired;
    private boolean pendingResume;
    private boolean firstDeviceTip;
    private long lastResumeTime;
    private long lyricDelay;
    private boolean lyricLoaded;
    private String recordPicUrl;
    private int playSource;
    private boolean isRetry;
    private int songState;
    private Animation ani;
    private PreparedCallback mPreparedListener;
    private int eqMode;
    private int recordMode;
    private long beginRecordTime;
    /**
     * End of the first lyric row (begin plus duration). The help-sing auto switch back fires near
     * it.
     */
    private long firstRowEndTime;
    /**
     * Begin time of the second lyric row, set by loadLyric. It is only logged.
     */
    private long lastSyncTime;
    private boolean needCheckRecordTime;

    /**
     * Static recorder channel choice. onStartClicked passes 0 to setChannel while it stays 0, and
     * 1 otherwise.
     */
    private static int audioChannel = 0;
    private String lyricUrl;
    private boolean isAuxPaused;
    private int partRecordMode;
    private PlayerEventCallback playerEventCallback;
    private MvState mvState;
    private boolean enableStoreCopy;
    private long recordElapsed;
    private long lastDisplayedPosition;
    private boolean isAutoPlay;
    private boolean isEffectOn;
    private String coverUrl;
    private boolean isRecordCommitted;
    private int recordState;
    /**
     * Five-minute timer that drives a clear-sing take in place of the progress poll. It is null
     * for song takes, and pauseRecording and resumeRecording tell the two kinds of take apart by
     * it.
     */
    private RankCountDownTimer commonHelper;
    private boolean dialogHandled;
    private boolean interludeShown;
    private boolean helpSingShown;
    private boolean countdownShown;
    private PartRecordSaveDialog recordModel;
    private boolean storeCopyAvailable;
    private String logTag;
    private long firstStartTime;
    private int guideCount;
    private boolean guideShown;
    private boolean promptShown;
    private float playbackPosition;
    private float pitchRatio;
    /**
     * Start of the part inside the earlier take's file, read from "recordSourceFilePartStartTime".
     * startPlayback and showSaveDialog convert part times relative to it.
     */
    private long partRecordSourceFileStartTime;
    private long playbackDuration;
    private long partRecordLyricDoneTime;
    /**
     * Player ms at which a source-file take finishes on its own; -1 turns this off.
     * adjustStartTime sets it, and pauseAtValidPosition never lets a pause pass it.
     */
    private long autoEndPosition;
    private int partRecordState;
    private boolean firstStartPending;
    private long lastStartTime;
    private boolean channelSwitched;
    boolean extraFlag;
    private ImageView imageView;
    private KtvSimpleTextView simpleTextView;
    private View panelView;
    private TextView textView;
    private String chorusRoomName;
    private long savedTime;
    private AcappellaTimer acappellaTimer;
    private View extraPanel;
    private boolean supportCorrect;
    private boolean withHeadset;
    private String featureFilePath;
    private long segmentEndTime;
    private LyricSyncer lyricSyncer;
    private String fromTag;
    private long totalPausedTime;
    private long startOffset;
    private long endOffset;
    private long lastPosition;
    private boolean isInviteSong;
    private boolean specialMode;
    private boolean autoPaused;
    private boolean autoResumed;
    private boolean isPracticing;
    /**
     * Start of the row the take was paused in, stored by pauseRecording. resumeRecording restarts
     * from it.
     */
    private long resumeLyricTime;
    private long markTime;
    /**
     * Whether the last pause fell inside the lyric rows. resumeRecording restarts from the row
     * with a lead-in when it is true, and straight from the position otherwise.
     */
    boolean isInLyricRange;
    /**
     * One-shot resume point from a lyric change event. The next in-range resume uses it once and
     * clears it.
     */
    public long lyricOffsetTime;
    private static int channel = 0;
    private TextView currentTimeTv;
    private TextView totalTimeTv;
    private View layoutView;
    private ImageView albumCoverView;
    private ImageView recordIcon;
    private long songTimestamp;
    private Animation animationText;
    private int lastStatus;
    private ArrayList<ChorusRecordDepartEntity> chorusDepartList;
    private RecordDialogHelper recordDialogHelper;
    private OriginalSwitchButton recordTaskHelper;
    private RecordBottomBarDelegate recordBottomBar;
    private boolean hasShowedUITips;
    private SongScoreDelegate songScoreDelegate;
    private BluetoothAudioHelper bluetoothHelper;
    private RecordEarVolumnView earVolumnCustomView;
    private boolean finishOnResume;
    private long startTime;
    private int finishActivity;
    private long startPosition;
    private int recordFlag;
    private long pausePosition;
    private long lastPlayPosition;
    private boolean hasLoadTv;
    private boolean earbackControlEnabled;
    private long partStartTime;
    private long partEndTime;
    private long recordStart;
    private long recordEnd;
    private boolean hasDialogDismiss;
    private boolean needRestoreEarback;
    private VoiceHelperManager.Listener voiceHelperListener;
    boolean isPauseByCall;
    public boolean isCallIncoming;
    protected int pendingAction;
    protected ImageView playIcon;
    protected View controlView;
    protected View leftTimeView;
    protected RecordBottomBarDelegate controlPanel;
    protected CountdownController countdownHelper2;
    protected RecordStopCallback recordActionCallback;
    protected PlayerEventCallback playbackCallback;
    protected PlayerErrorCallback playerErrorCallback;
    private boolean enabledFlag;

    /**
     * Only sets defaults and builds the listeners and runnables. Views and arguments come later,
     * in onViewCreated.
     */
    public RecordFragment() {
        // Message codes: handleMessage runs progressRunnable for 200 and bluetoothCheckRunnable
        // for 400.
        lyricUpdateMessage = 200;
        delayedMessage = 400;
        pauseText = "\u6682\u505c";
        recordText = "\u5f55\u5236";
        retryCount = 0;
        createTime = System.currentTimeMillis();
        startRecordTime = 0L;
        pauseTime = 0L;
        resumeTime = 0L;
        totalPauseDuration = 0L;
        lastClickTime = 0L;
        lastSeekTime = 0L;
        pauseCount = 0;
        seekCount = 0;
        replayCount = 0;
        isReplaying = false;
        // -1 marks these times as not yet known.
        recordStartTime = -1L;
        recordEndTime = -1L;
        seekTargetTime = -1L;
        lyricStartTime = -1L;
        lyricEndTime = -1L;
        lastLyricTime = -1000L;
        isRecording = false;
        isPaused = false;
        isFinished = false;
        isRestarting = false;
        isFirstStart = true;
        isSeeking = false;
        hasSeeked = false;
        canSeek = true;
        isScoreShown = false;
        isEarbackOn = false;
        isBluetoothMode = false;
        accompanyVolumeRate = 1.0F;
        voiceVolumeRate = 1.0F;
        isOriginalSing = false;
        isHeadsetPlugged = false;
        isLyricLoaded = false;
        isAccompanyLoaded = false;
        isPrepared = false;
        showGuide = true;
        isErrorShown = false;
        lyricLoadTime = 0L;
        prepareTime = 0L;
        lyricAdjust = 0L;
        scoreId = "0";
        currentPosition = 0L;
        rowIndex = 0;
        isDragging = false;
        isSlideSeeked = false;
        accompanyPath = "";
        snippetStart = 0L;
        snippetEnd = 0L;
        snippetDuration = 0L;
        snippetIndex = 0;
        partRecordStart = 0L;
        // Integer.MAX_VALUE stands for no part end, that is, the whole song.
        partRecordEnd = 2147483647L;
        autoEndPosition = -1L;
        chorusPart = 0;
        chorusHash = "";
        practiceFrom = AccompanyRouter.PRACTICE_FROM_ONE;
        isRecordSaved = false;
        saveState = 0;
        isLocked = false;
        isBackPressed = false;
        isFirstResume = true;
        isInBackground = false;
        backgroundTime = 0L;
        bluetoothCheckEnabled = false;
        headsetState = 0;
        // Bound to the looper of the thread that constructs the page.
        mainHandler = new Handler();
        isMicPermissionDenied = false;
        isVideoMode = false;
        isVideoPrepared = false;
        // Callbacks from the voice helper device. They may arrive off the UI thread, so UI work is
        // posted with runOnUiThread and skipped once the page is no longer added.
        voiceEffectListener = new VoiceEffectListener() {
            public void onEffectStateReceived(int volume, int soundEffect, int reverb, int level, VoiceEffect effect) {
                RecordFragment.this.micVolume = volume;
                RecordFragment.this.reverbLevel = reverb;
                RecordFragment.this.effectLevel = level;
                // The reported effect becomes both the current and the applied one. onSetEqResult
                // later rolls current back to applied if setting an effect fails.
                RecordFragment.this.appliedSoundEffect = RecordFragment.this.currentSoundEffect = soundEffect;
                RecordFragment.this.voiceEffect = effect;
                if (effect != null) {
                    // The device's effect is applied at once, on the callback's thread.
                    effect.apply();
                }
                // isAdded guards getActivity, which returns null once the page is detached.
                if (RecordFragment.this.isAdded()) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.dialogHelper != null) {
                                RecordFragment.this.dialogHelper.updateVolumeBottom(RecordFragment.this.currentSoundEffect);
                            }
                        }
                    });
                }
            }

            public void onMicModeChanged(int mode) {
                RecordFragment.this.micMode = mode;
                if (RecordFragment.this.isAdded()) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.dialogHelper != null) {
                                RecordFragment.this.dialogHelper.updateVolumeAdjust(RecordFragment.this.micMode);
                            }
                        }
                    });
                }
            }

            // On success the requested effect becomes the applied one. On failure the current
            // effect goes back to the last applied one, and the volume dialog is refreshed to show
            // it.
            public void onSetEqResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6eEQ\u548c\u97f3\u6548" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
                if (success) {
                    RecordFragment.this.appliedSoundEffect = RecordFragment.this.currentSoundEffect;
                } else {
                    RecordFragment.this.currentSoundEffect = RecordFragment.this.appliedSoundEffect;
                    if (RecordFragment.this.isAdded()) {
                        RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (RecordFragment.this.dialogHelper != null) {
                                    RecordFragment.this.dialogHelper.updateVolumeBottom(RecordFragment.this.currentSoundEffect);
                                }
                            }
                        });
                    }
                }
            }

            public void onSwitchMicResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u5f00\u5173\u54aa\u5934" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }

            public void onSetVocalVolumeResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6e\u4eba\u58f0\u97f3\u91cf" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }

            public void onEnterTwsPairingResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6e\u8fdb\u5165TWS\u914d\u5bf9\u6a21\u5f0f" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }

            public void onExitTwsResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6e\u9000\u51faTWS" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }

            public void onDisconnectClassicBluetoothResult(boolean success) {
                if (DebugLog.isDebug) {
                    DebugLog.d("RecordFragment", "\u8bbe\u7f6e\u65ad\u5f00\u7ecf\u5178\u84dd\u7259" + (success ? "\u6210\u529f" : "\u5931\u8d25"));
                }
            }
        };
        // Keeps the bluetooth icon in step with the voice helper service: it shows when the
        // service binds with a headset connected, and hides when the tracked device changes state,
        // disconnects, or the service goes away.
        bluetoothStateListener = new VoiceHelperManager.BluetoothStateListener() {
            public void onDeviceFound(BluetoothDevice device) {
            }

            public void onConnectionStateChanged(boolean isSuccess, BluetoothDevice device, int state) {
                // Only events about the device captured in onCreate count. A successful change to
                // any state other than 3 hides the icon.
                if (RecordFragment.this.isAdded() && isSuccess && RecordFragment.this.bluetoothDevice != null
                        && RecordFragment.this.bluetoothDevice.equals(device) && state != 3) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.bluetoothIcon != null) {
                                RecordFragment.this.bluetoothIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }

            public void onServiceConnected(boolean isSuccess) {
                // When the service binds and a headset is connected, the icon shows.
                if (RecordFragment.this.isAdded() && isSuccess && VoiceHelperManager.getInstance().isHeadsetConnected()) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.bluetoothIcon != null) {
                                RecordFragment.this.bluetoothIcon.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }

            public void onDeviceDisconnected(boolean isSuccess, BluetoothDevice device) {
                if (RecordFragment.this.isAdded() && isSuccess && RecordFragment.this.bluetoothDevice != null
                        && RecordFragment.this.bluetoothDevice.equals(device)) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.bluetoothIcon != null) {
                                RecordFragment.this.bluetoothIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }

            public void onServiceDisconnected() {
                if (RecordFragment.this.isAdded()) {
                    RecordFragment.this.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.bluetoothIcon != null) {
                                RecordFragment.this.bluetoothIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    });
                }
            }
        };
        lyricClickListener = new EventLyricView.OnLyricClickListener() {
            @Override
            public void onLyricClick(int position) {
                // A tap on the lyric toggles pause and resume, the same as the play button.
                RecordFragment.this.playerHelper.togglePause(true);
            }

            @Override
            public void onLyricLongClick(int position) {
            }
        };
        // Dragging the lyric moves the take. onSlidingStart freezes the take through
        // startSlideRecord, onSliding tracks the lyric time under the finger, and onSlidingStop
        // seeks and restarts the take from the dragged row.
        lyricSlidingListener = new EventLyricView.OnNewLyricSlidingListener() {
            public void onSlidingStop(long time, boolean isClick) {
                // A stop without a started slide (startSlideRecord refused it) only logs.
                if (!RecordFragment.this.isDragging) {
                    KtvLog.d("RecordFragment", "OnNewLyricSlidingListener onSlidingStop isSlideStarted false");
                } else {
                    // Stops under 3000 ms lyric time do not seek. Otherwise the service seeks to
                    // the dragged lyric time minus lyricAdjust, which turns it back into player
                    // time; for example, a drag to 42000 with lyricAdjust 500 seeks to 41500.
                    if (time >= 3000L) {
                        RecordFragment.this.seekService(RecordFragment.this.currentPosition - RecordFragment.this.lyricAdjust);
                    }
                    KtvLog.d("RecordFragment", "OnNewLyricSlidingListener onSlidingStop stop seekTo:" + time
                            + " currentRowBeginTime:" + RecordFragment.this.currentPosition + " mTotalTime:" + RecordFragment.this.totalTime);
                    // isLocked marks a drag backward. With recordTime 50000, lyricAdjust 500 and a
                    // drag to 40000, 50500 > 40000, so it is true; a drag to 60000 leaves it
                    // false.
                    RecordFragment.this.isLocked = RecordFragment.this.recordTime + RecordFragment.this.lyricAdjust > time;
                    RecordFragment.this.currentPosition = time;
                    // onSlideProgress hides the freeze overlay, sets the new begin row and
                    // restarts the take from it with a lead-in.
                    RecordFragment.this.onSlideProgress(RecordFragment.this.currentPosition);
                    saveScorePauseState();
                    if (RecordFragment.this.kMachineReceiver != null) {
                        RecordFragment.this.kMachineReceiver.scheduleTimeUpdate(RecordFragment.this);
                    }
                    RecordFragment.this.showGuideOnce();
                }
            }

            // The score state is saved first so the scorer can pick up after the drag. isDragging
            // is set only when startSlideRecord accepts the drag, that is, when the service is in
            // state 5 or 6.
            public void onSlidingStart() {
                KtvLog.d("RecordFragment", "OnNewLyricSlidingListener onSlidingStart start currentRowBeginTime:" + RecordFragment.this.currentPosition);
                saveScorePauseState();
                if (RecordFragment.this.startSlideRecord()) {
                    RecordFragment.this.isDragging = true;
                }
            }

            private void saveScorePauseState() {
                if (RecordFragment.this.scoreHelper != null) {
                    RecordFragment.this.scoreHelper.savePauseState();
                }
            }

            // Only tracks the lyric time. Nothing moves until the finger lifts.
            public void onSliding(long time) {
                if (RecordFragment.this.currentPosition != time) {
                    RecordFragment.this.currentPosition = time;
                }
            }
        };
        // Polls the playback position every 60 ms and finishes the recording once the end is reached.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // A page that drives its own playback (1) keeps the poll running without the
                // recording steps; one that just ended it (2), or a take already finished (by its
                // completion), stops the poll.
                int pageType = RecordFragment.this.getPageType();
                if (pageType != 0 || RecordFragment.this.finishPending) {
                    if (pageType == 1) {
                        RecordFragment.this.handler.removeMessages(200);
                        RecordFragment.this.handler.sendEmptyMessageDelayed(200, 60L);
                    }
                    return;
                }
                // Each poll reads the player position. recordTime is what finishRecording, the
                // lyric drag and the reports use.
                long position = PlaybackService.getInstance().getCurrentPosition();
                RecordFragment.this.recordTime = position;
                if (position > 0L) {
                    RecordFragment.this.lastRecordTime = position;
                }
                // Auto-finish takes precedence only when a source file exists and autoEndPosition
                // is positive. The -1 default from the constructor disables it, so the end check
                // falls through to the total-time comparison below.
                if (RecordFragment.this.hasSourceFile() && RecordFragment.this.autoEndPosition > 0L && position >= RecordFragment.this.autoEndPosition) {
                    KtvLog.d("RecordFragment", "\u81ea\u52a8\u5b8c\u6210");
                    RecordFragment.this.finishRecording(false);
                } else if (!RecordFragment.this.isSnippetMode() && !RecordFragment.this.hasSourceFile()
                        || RecordFragment.this.lyricAdjust + position < RecordFragment.this.totalTime) {
                    // This branch runs for a whole-song take without a source file, which ends
                    // through its completion callback, or while lyric time is still short of
                    // totalTime. For example, a snippet with totalTime 60000 and lyricAdjust 500
                    // keeps polling until position 59500. Ticks during a drag skip the UI update
                    // but keep polling.
                    if (!RecordFragment.this.isDragging) {
                        RecordFragment.this.updateVolumeLevel();
                        RecordFragment.this.onPlaybackPosition(position);
                    }
                    RecordFragment.this.handler.removeMessages(200);
                    // Reschedules itself every 60 ms through message 200. Removing any pending 200
                    // first keeps a single poll alive.
                    RecordFragment.this.handler.sendEmptyMessageDelayed(200, 60L);
                } else {
                    KtvLog.d("RecordFragment", "position + lyricAdjust = " + (position + RecordFragment.this.lyricAdjust));
                    KtvLog.d("RecordFragment", "\u81ea\u52a8\u5b8c\u6210");
                    // Lyric time reached totalTime on a snippet or source-file take, so the take
                    // finishes as if the user had pressed finish.
                    RecordFragment.this.finishRecording(false);
                }
            }
        };
        isPlayingBeforeCall = false;
        isPausedByFocus = false;
        headsetReceiver = null;
        // Runs on message 400. Once the helpers exist and bluetoothCheckEnabled is set, it reads
        // whether A2DP is playing.
        bluetoothCheckRunnable = new Runnable() {
            @Override
            public void run() {
                if (RecordFragment.this.audioHelper != null && RecordFragment.this.earVolumeView != null
                        && RecordFragment.this.dialogHelper != null && RecordFragment.this.bluetoothCheckEnabled) {
                    boolean a2dpPlaying = RecordFragment.this.audioHelper.isA2dpPlaying();
                    // With A2DP playing, the service output mode becomes 1 and ear-back turns off.
                    // Otherwise the disconnect icon and its one-time guide show.
                    if (a2dpPlaying) {
                        PlaybackService.getInstance().setOutputMode(1);
                        RecordFragment.this.updateEarbackState(false);
                    } else {
                        KtvStatistics.onEvent(RecordFragment.this.context, "ktv_record_bluetooth_disconnect_show");
                        RecordFragment.this.bluetoothDisconnectIcon.setVisibility(View.VISIBLE);
                        RecordFragment.this.showGuideTip();
                    }
                    // The level tip shows only on a visible page with A2DP playing, and it is
                    // dismissed 3 seconds later.
                    if (RecordFragment.this.isFragmentVisible && a2dpPlaying
                            && RecordFragment.this.dialogHelper.showVolumeLevelTip(RecordFragment.this.earVolumeView, 2)) {
                        RecordFragment.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (RecordFragment.this.dialogHelper != null) {
                                    RecordFragment.this.dialogHelper.dismissLevelTip();
                                }
                            }
                        }, 3000L);
                    }
                }
            }
        };
        lastExitTime = 0L;
        audioFocusReceiver = null;
        blueToothReceiver = null;
        isReceiverRegistered = false;
    }


    public SongScoreDelegate getRecordController() {
        return scoreHelper;
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Dragging the lyric is allowed only when re-recording over an earlier take's file.
     */
    public boolean canSlide() {
        return hasSourceFile();
    }

    public SongInfo getSongInfo() {
        return songInfo;
    }

    /**
     * chorusStatus 1, from the "isSnippet" argument or set by onNewBundle, marks a snippet take.
     */
    public boolean isSnippetMode() {
        return chorusStatus == 1;
    }

    /**
     * A non-empty "recordSourceFile" argument means the take re-records over an earlier take's
     * file.
     */
    public boolean hasSourceFile() {
        return !TextUtils.isEmpty(recordSourceFile);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A game take is one with exitState above 0.
     */
    private boolean hasParts() {
        return exitState > 0;
    }

    /**
     * argumentBundle is first set in onViewCreated, so this must run after it. The song lands in
     * the bundle only and is read again when initRecordSource runs.
     */
    public void setSongInfo(SongInfo songInfo) {
        argumentBundle.putParcelable(KtvIntent.SONG_INFO, songInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The effect listener is registered only while the voice helper is active, and then the
        // connected device is captured for the state listener. onDestroy removes the state
        // listener.
        if (VoiceHelperManager.getInstance().isActive()) {
            VoiceHelperManager.getInstance().registerVoiceHelperListener(voiceEffectListener);
            bluetoothDevice = VoiceHelperManager.getInstance().getConnectedDevice();
        }
        VoiceHelperManager.getInstance().registerListener(bluetoothStateListener);
    }

    /**
     * Keeps the screen on while the record page exists. onPause and onDestroyView clear the flag,
     * and onResume sets it again.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        return inflater.inflate(KtvResources.LayoutRes.ktv_record_fragment, container, false);
    }

    /**
     * Order matters here. The arguments and lyric sizes are read before initViews, because
     * initViews applies partRecordStart/End, cellMargin, lyricTextSize and hasSourceFile to the
     * views it binds.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        KtvLog.debug("RecordFragment", "onViewCreated");
        RecordWindowHelper.init();
        viewCreated = true;
        setupTitleBar();
        getTitleBar().reset();

        lyricController = LyricParser.getInstance();
        // 初始化需要的UI变量数据
        Bundle arguments = getArguments();
        // argsBundle always keeps the real arguments, and initArguments reads it. argumentBundle
        // may be replaced by the saved state just below, and all the reads that follow use it.
        argumentBundle = arguments;
        argsBundle = arguments;
        // A saved state that holds the song replaces the arguments as the source for every value
        // read next.
        if (savedInstanceState != null && savedInstanceState.containsKey(KtvIntent.SONG_INFO)) {
            argumentBundle = savedInstanceState;
        }

        actionTextView = getTitleBar().getActionView();

        // Source-file re-record values. An empty file name means a fresh take, and the times say
        // which part of the earlier take is redone.
        recordSourceFile = argumentBundle.getString("recordSourceFile", "");
        // The part start is kept twice: chorusRecordStart goes back out with a finished segment,
        // and partRecordSourceFileStartTime is used to convert part times into positions in the
        // source file.
        chorusRecordStart = partRecordSourceFileStartTime = argumentBundle.getLong("recordSourceFilePartStartTime", 0L);
        chorusRecordEnd = argumentBundle.getLong("recordSourceFilePartEndTime", 0L);
        lyricDoneTime = argumentBundle.getLong("recordSourceFileLyricDoneTime", 0L);
        snippetFlag = argumentBundle.getInt("recordSourceFileIsSnippet", 0);
        fromPage = argumentBundle.getInt("from_fragment_page", AccompanyRouter.PAGE_NONE);

        // The search result index, -1 when absent. It is only passed to the state report.
        accompanyVolume = argumentBundle.getInt("search_res_index", -1);
        // 是否是部分录唱
        partRecordStart = argumentBundle.getLong("record_start", 0L);
        // A missing "record_end" means no part end.
        partRecordEnd = argumentBundle.getLong("record_end", Integer.MAX_VALUE);
        // chorusStatus 1 here makes a snippet take.
        chorusStatus = argumentBundle.getInt("isSnippet");
        isPartlyRecord = argumentBundle.getInt("isPartlyRecord");
        isRecordComplete = argumentBundle.getBoolean("is_record_complete");
        currentStep = argumentBundle.getInt("go_other_fragment", 0);
        hideScore = argumentBundle.getBoolean("hideScore", false);
        lyricId = argumentBundle.getString("lyricID", "0");
        songStatus = (RespSongStatus) argumentBundle.getParcelable("recordSongStatus");
        // A "1" DIRECT_RECORD argument makes setVideoBean start the take on its own once the video
        // data arrives.
        if ("1".equals(argumentBundle.getString(KtvIntent.DIRECT_RECORD, ""))) {
            isDirectRecord = true;
        }
        if (argumentBundle.containsKey(KtvIntent.LYRIC_ADJUST)) {
            lyricAdjust = argumentBundle.getLong(KtvIntent.LYRIC_ADJUST);
        }
        // The song status can bypass the 24-hour limit on the accompaniment feedback dialog
        // (isFreq 1) and enable that dialog at all (needEvaluate 1).
        if (songStatus != null) {
            commitFlag = songStatus.getIsFreq() == 1;
            isVolumeEnabled = songStatus.getNeedEvaluate() == 1;
        }


        currentMode = BitmapUtil.convertColor(SkinManager.getInstance().getColor(SkinColorKeys.PRIMARY));

        // Publishes the mode to RecordSettings.currentMode for the helpers. getRecordMode reads
        // hasAccompany and isChorus, which initRecordSource sets later.
        sendRecordMode();
        // Saved lyric spacing and text size, read with defaults of 12 and 18 dp, must be read
        // before initViews applies them.
        initLyricSizes();
        // 初始化View
        initViews(view);
        // The volume keys change the music stream while the page is shown.
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Registers the headset, bluetooth, audio focus and remote receivers. onDestroyView
        // unregisters them.
        registerReceivers();

        ShareConfig.shared = false;
        // A user on the whitelist who is logged in sees the feedback entry, and its exposure is
        // counted, split by comeFrom 7.
        inWhiteList = PreferenceUtils.getBoolean("keyIsInWhiteList", false);
        if (inWhiteList && UserSession.getUserId() > 0) {
            KtvStatistics.onEvent(activity, "ktv_activity_feedback_record", comeFrom == 7 ? "1" : "2");
            feedbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lyric spacing defaults to 12 and text size to 18 (dp). handleLyricCellSize stores new
     * values.
     */
    private void initLyricSizes() {
        cellMargin = PreferenceUtils.getInt(KtvIntent.CELL_MARGIN, 12);
        lyricTextSize = PreferenceUtils.getInt(KtvIntent.LAST_POSITION_INDEX, 18);
    }

    /**
     * Arguments delivered again to the running page. They are read from getArguments(), not from
     * args. A real range turns the take into a snippet restarted on that range; the default range
     * or an invalid one only reopens the record menu when headset mode asked for it.
     */
    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        KtvLog.debug("RecordFragment", "onNewBundle");
        Bundle bundle = getArguments();
        long partialStart = bundle.getLong("record_start", 0L);
        long partialEnd = bundle.getLong("record_end", Integer.MAX_VALUE);
        KtvLog.debug("RecordFragment", "partRecordStart:" + partialStart + " partRecordEnd:" + partialEnd);
        // Start 0 with end Integer.MAX_VALUE is the whole-song default, so the take is left as it
        // is.
        if (partialStart == 0L && partialEnd == Integer.MAX_VALUE) {
            if (isHeadsetMode && dialogHelper != null) {
                dialogHelper.showRecordMenu(1, contentView2);
                isHeadsetMode = false;
            }
        } else if (partialStart >= partialEnd) {
            // A start at or past the end, for example 60000 to 30000, is rejected with a toast.
            ToastUtils.showShort(activity, "片段开始时间不能大于结束时间!");
            if (isHeadsetMode && dialogHelper != null) {
                dialogHelper.showRecordMenu(1, contentView2);
                isHeadsetMode = false;
            }
        } else {
            if (DebugLog.enabled) {
                DebugLog.log("getRecordTotalTime restart:" + partialEnd);
            }
            // hasUserSeek makes getRecordedDuration report 0 until the next prepare resets it.
            hasUserSeek = true;
            chorusStatus = 1;
            updateCorrectionIcon();
            KtvLog.debug("RecordFragment", "片段录唱isSnippet=IS_SNIPPET_RECORD");
            // 更新数据
            partRecordStart = partialStart;
            partRecordEnd = partialEnd;
            lyricView.setPlayRange((int) partRecordStart, (int) partRecordEnd);
            updateLyricHint(lyricData);
            updateKtvButton();
            resetRecording();
            setRecordRange(false);
            if (scoreHelper != null) {
                scoreHelper.setPartialRecord(true);
            }
        }
    }

    /**
     * Nothing is set up unless the recorder's native library loaded. Without it the page shows a
     * toast and closes.
     */
    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();

        if (!RecordSoLoader.isReady()) {
            exitWithError();
            ToastUtils.showLong(activity, "录音so没有准备好，请试试重新进入录音");
            return;
        }

        // With storage permission the constants are set up and the source read at once. Otherwise
        // the same runnable serves both grant and denial: it checks the permission again and
        // closes the page if it is still missing.
        if (PermissionHandler.hasStoragePermission(getContext())) {
            KtvConstants.init();
            initRecordSource();
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (PermissionHandler.hasStoragePermission(getContext())) {
                        KtvConstants.init();
                        initRecordSource();
                    } else {
                        ToastUtils.show(getContext(), "SD卡访问失败");
                        exitWithError();
                    }
                }
            };
            PermissionHandler.requestPermission(getContext(), "android.permission.WRITE_EXTERNAL_STORAGE", "青禾播放器需要获取您的存储权限保证作品正常试听/伴奏正常下载", runnable, runnable);
        }
    }

    /**
     * Chooses how the take gets its song. An invite may fetch the song by id, a take from the
     * "fromTing" path may load the accompaniment by name and hash, a chorus sets up the opus, and
     * a plain take prepares directly. startLoadingLyric runs this again once the song or its files
     * are in.
     */
    private void initRecordSource() {
        // Skipped when the page is gone or its views are not bound (marqueeTitle is set in
        // initViews).
        if (!isAlive() || marqueeTitle == null) {
            return;
        }
        if (argumentBundle == null) {
            argumentBundle = getArguments();
        }
        // Both flags reflect the arguments as they stand now. After putSongInfo the SONG_INFO key
        // exists, so a second run takes the prepareWithFiles path.
        isChorus = argumentBundle.containsKey(KtvIntent.SONG_INFO);
        hasAccompany = argumentBundle.containsKey(KtvIntent.INVITE_SONG_INFO);
        flagAb = argumentBundle.getBoolean("fromTing", false);
        fromTingCommit = argumentBundle.getBoolean("fromTingCommit", false);
        comeFrom = argumentBundle.getInt("come_from", 1);
        KtvLog.debug("RecordFragment", "isFromTing:" + flagAb + " mComeFrom:" + comeFrom + " mHasMp3:" + isChorus + " mHasInvite:" + hasAccompany);
        // "fromTingCommit" swaps the hint layout for the alternate one.
        if (fromTingCommit) {
            altRecordView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
        // A value only for RecordActionTrace: 2 in general, and 1 on the "fromTing" path.
        RecordActionTrace.opCount = 2;
        if (hasAccompany) {
            InviteMsgSongInfo inviteInfo = argumentBundle.getParcelable(KtvIntent.INVITE_SONG_INFO);
            if (inviteInfo == null) {
                exitWithError();
            } else {
                accompanyControl.setInviteInfo(inviteInfo);
                // With the song already in the arguments, or with invite song id -1, files are
                // prepared directly. Otherwise the song info is fetched by the invite's song id,
                // and requestSongInfo continues with prepareWithFiles.
                if (isChorus || inviteInfo.getInviteSongId() == -1) {
                    prepareWithFiles();
                } else {
                    // The header is hidden while the song info is fetched; showLoading shows it
                    // again.
                    playerHelper.hideHeader();
                    // 本地没有歌曲时，先通过songId获取歌曲信息
                    requestSongInfo(inviteInfo.getInviteSongId());
                }
                // The accompany control drives the countdown panel during invite takes.
                accompanyControl.setPlaybackHelper(playbackHelper);
            }
        } else if (flagAb) {
            RecordActionTrace.opCount = 1;
            if (isChorus) {
                prepareWithFiles();
            } else {
                // Reports the accompaniment load start to APM before the lookup by name and hash
                // begins.
                ApmReporter.getInstance().report(ApmDataEnum.ACCOMPANY_LOAD, -2L);
                playerHelper.hideHeader();
                String songName = argumentBundle.getString("songName");
                String singerName = argumentBundle.getString("singerName");
                String hash = argumentBundle.getString("hash");
                String sourcePath = argumentBundle.getString("sourcePath");
                long mixId = argumentBundle.getLong("mixId");
                String language = argumentBundle.getString("language");

                // The loader looks up the accompaniment. It hands the song back through
                // putSongInfo and continues through startLoadingLyric, or calls showSongNotFound.
                accompanyLoader.loadAccompaniment(songName, singerName, hash, sourcePath, flagAb,
                        mixId, language);
            }
        } else {
            // A chorus opus is set up before any file step, so the chorus delegate has the opus,
            // its lyric and its parts when loadLyric builds the RecordParam.
            if (isChorusMode()) {
                chorusOpusInfo = (ChorusOpusInfo) argumentBundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
                KtvLog.debug("RecordFragment", "合唱");
                chorusDataHelper.setChorusOpusInfo(chorusOpusInfo);
                if (argumentBundle.containsKey(KtvIntent.CHORUS_LYRIC)) {
                    ChorusLyricEntity lyricInfo = argumentBundle.getParcelable(KtvIntent.CHORUS_LYRIC);
                    chorusDataHelper.setChorusLyric(lyricInfo);
                }
                if (argumentBundle.containsKey(KtvIntent.CHORUS_DEPARTS)) {
                    departEntities = argumentBundle.getParcelableArrayList(KtvIntent.CHORUS_DEPARTS);
                }
                // Holds the partner vocal's opus hash.
                chorusFilePath = chorusOpusInfo.getVocalOpusHash();
                chorusExtra = argumentBundle.getString(KtvIntent.CHORUS_EXTRA);
                // With the song given, files are prepared. Otherwise the loader gets the chorus
                // opus first and comes back through startLoadingLyric.
                if (isChorus) {
                    prepareWithFiles();
                } else {
                    playerHelper.hideHeader();
                    accompanyLoader.loadChorusOpus(chorusOpusInfo, flagAb);
                }
            } else {
                prepareWithFiles();
            }
        }
    }

    /**
     * The SCORE_COLLECT argument puts the scorer in PK mode and is handed back with the result.
     */
    private boolean hasScoreCollect() {
        return argumentBundle != null && argumentBundle.containsKey(KtvIntent.SCORE_COLLECT);
    }

    /**
     * Only a take with a song, a loaded songInfo and scoring not hidden gets a scorer, and it is
     * built once per page. The pitch request marks songInfo with or without pitch, and isKeyLocked
     * is set when it answers either way.
     */
    private void initScoreController() {
        if (isChorus && songInfo != null && !hideScore) {
            if (scoreHelper == null) {
                scoreHelper = new SongScoreDelegate(activity, contentView2);
                // bluetoothState is handed to the scorer as the pitch request type.
                scoreHelper.setPitchRequestType(bluetoothState);
                scoreHelper.setLyricData(lyricData);
                scoreHelper.setLyricAdjust(lyricAdjust);
                // The scorer's song end is the begin of the last lyric word.
                scoreHelper.setSongEndTime(chorusStartTime);
                scoreHelper.updateLyricTimeRange();

                if (hasScoreCollect()) {
                    scoreHelper.setPkMode(true);
                    SongScoreCollectEntity collectEntity = (SongScoreCollectEntity) argumentBundle.getParcelable(KtvIntent.SCORE_COLLECT);
                    scoreHelper.setScoreCollect(collectEntity);
                }
                // A snippet take scores only its range.
                if (chorusStatus == 1) {
                    scoreHelper.setPartialRecord(true);
                }
                // The opus hash is sent only for a chorus. For a solo take the empty string is
                // sent.
                scoreHelper.requestPitch(songInfo.getSongId(), songInfo.getHashKey(), chorusOpusInfo != null ? chorusOpusInfo.getOpusHash() : "", songInfo.getBitRate(), new SongPitchCallback() {
                    @Override
                    public void onPitchLoaded(SongPitchV2 songPitch) {
                        // No list or an empty pitch list means the song has no pitch data, and
                        // that is saved with the song.
                        if (songPitch == null || songPitch.getSongPitchList() == null
                                || CollectionUtils.isEmpty(songPitch.getSongPitchList().getPitchList())) {
                            songInfo.setHasPitch(0);
                        } else {
                            songInfo.setHasPitch(1);
                        }

                        refreshScore();

                        // The pitch flag is saved with the chorus download for a chorus, and with
                        // the lyric record otherwise.
                        if (isChorusMode() && chorusOpusInfo != null) {
                            DownloadDao.getInstance(activity).save(songInfo, chorusOpusInfo);
                        } else {
                            LyricDao.save(songInfo);
                        }

                        // A song with pitch lets the countdown dots pause and resume scoring. The
                        // scorer's display mode follows whether the take re-records a source file
                        // or comeFrom is 6.
                        if (songInfo.getHasPitch() == 1) {
                            hasPitch = true;
                            if (scoreHelper != null) {
                                scoreHelper.applyDisplayMode(hasSourceFile() || comeFrom == 6);
                            }
                        } else {
                            hasPitch = false;
                        }
                        // isKeyLocked records that the pitch answer is in, with or without pitch.
                        // isSongOnly returns it.
                        isKeyLocked = true;
                    }

                    @Override
                    public void onPitchError(int errCode, String errMsg, ProtocolError error) {
                        // An error also marks the request as answered, so the page does not wait
                        // on it.
                        isKeyLocked = true;
                    }
                });
            }
            // While the countdown dots show, scoring pauses, after a 100 ms check that they are
            // still visible; when they hide, scoring resumes and the song begin time is cleared.
            // This only happens for songs with pitch.
            playbackHelper.getThreePointView().setOnVisibilityChanged(new KtvThreePointView.OnVisibilityChanged() {
                @Override
                public void onVisibilityChanged(int visibility) {
                    if (DebugLog.enabled) {
                        DebugLog.log("3个小圆点:" + visibility);
                    }
                    if (visibility == View.VISIBLE) {
                        if (DebugLog.enabled) {
                            DebugLog.log("3个小圆点倒数开始");
                        }
                        if (hasPitch) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (playbackHelper.getThreePointView().getVisibility() == View.VISIBLE) {
                                        updateRecordState(false);
                                    }
                                }
                            }, 100);
                        }
                    } else {
                        if (DebugLog.enabled) {
                            DebugLog.log("3个小圆点倒数结束");
                        }
                        if (hasPitch) {
                            updateRecordState(true);
                            if (scoreHelper != null) {
                                scoreHelper.clearSongBeginTime();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * running=true turns the scorer's audio effect on and unpauses it, and false does the
     * opposite.
     */
    private void updateRecordState(boolean running) {
        if (scoreHelper != null) {
            scoreHelper.setAudioEffect(running);
            scoreHelper.setPaused(!running);
        }
    }

    /**
     * Reloads the PK score collection, only when one was passed in.
     */
    private void refreshScore() {
        if (hasScoreCollect() && scoreHelper != null) {
            scoreHelper.loadScoreCollect();
        }
    }

    /**
     * Pauses the pitch view and closes the score record. A loaded take also reports its PK result.
     * The MV buffering-end handler calls this when the service is neither playing nor paused.
     */
    private void onRecordResume() {
        pauseRecord();

        if (scoreHelper != null) {
            scoreHelper.finishScoreRecord();
            if (isLoaded()) {
                scoreHelper.reportPkResult();
            }
        }
    }

    /**
     * without=true first hands the current lyric to the scorer, as after a lyric swap, then binds
     * the part range.
     */
    private void setRecordRange(boolean without) {
        if (scoreHelper != null) {
            if (without) {
                scoreHelper.setLyricData(lyricData);
            }
            scoreHelper.setLyricRange(partRecordStart, partRecordEnd, without);
        }
    }


    /**
     * Pushes a lyric time to the scorer. isPlaying true scores up to it, and false only moves it
     * along.
     */
    private void updateRecordPosition(long time, boolean isPlaying) {
        if (scoreHelper != null) {
            scoreHelper.updateScore(time, isPlaying);
        }
    }

    /**
     * Passes a recorder time and offset pair from InfoCallback on to the pitch view.
     */
    private void setRecordOffset(long time, int offset) {
        if (scoreHelper != null) {
            scoreHelper.updatePitchTime(time, offset);
        }
    }

    private void pauseRecord() {
        if (scoreHelper != null) {
            scoreHelper.pausePitchView();
        }
    }

    /**
     * Reads the arguments and binds the buttons. initArguments may already start a clear-sing
     * take.
     */
    public void prepareRecording() {
        initFromIntent();
        bindClickListeners();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Row statistics start afresh each time the page resumes.
        RowIndexCalculator.Stats.reset();
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        KtvLog.debug("RecordFragment", "onResume");
        // Listeners are re-attached after 500 ms. A paused play state (6) refreshes the
        // notification, and the video presenter restarts only when this page is on top.
        if (!isPaused) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    initPlayerListeners();
                }
            }, 500);
            if (PlaybackService.getInstance().getState() == 6) {
                updateNotification();
            }
            if (karaokePlayer != null && getCurrentFragment() == this) {
                karaokePlayer.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        // Leaving the page turns scoring back on and, once the player was prepared, pauses the
        // take with its animation so the user resumes by hand.
        super.onPause();
        KtvLog.debug("RecordFragment", "onPause recordTime:" + recordTime);
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        updateRecordState(true);

        if (viewCreated && autoResume) {
            pauseRecordingAndRefresh();
        }
        if (karaokePlayer != null) {
            karaokePlayer.onCompletion();
        }
    }

	/**
	 * Returning from a page stacked on top. The record menu comes back, the menu is reopened if
	 * the feedback page was opened (isEarMode), a paused page restarts its song with fresh
	 * listeners, and the A2DP state is read again.
	 */
	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
        KtvLog.debug("RecordFragment", "onFragmentResume");
		if (dialogHelper != null) {
			dialogHelper.restartRecordMenu(contentView2);
		}
		if (isEarMode) {
			if (dialogHelper != null) {
				dialogHelper.showRecordMenu(1, contentView2);
				isEarMode = false;
			}
		}
		if (isPaused) {
			initPlayerListeners();
			isPaused = false;
			restartSong();
			restoreOriginalLanguage();
		}
		audioHelper.refreshA2dpState();
	}

	/**
	 * The lyric language preference is applied again only when the lyric has rows.
	 */
	private void restoreOriginalLanguage() {
		if (lyricData != null && isLyricUsable()) {
			setLyricTranslation(PreferenceUtils.getBoolean("recordOrinLanguage", true));
		}
	}

	/**
	 * The video presenter stops whenever another page covers this one.
	 */
	@Override
	public void onFragmentPause() {
		super.onFragmentPause();
        if(DebugLog.isDebug) {
            DebugLog.log("RecordFragment", "onFragmentPause");
        }
		if (karaokePlayer != null) {
			karaokePlayer.onCompletion();
		}
	}

	/**
	 * A download the page heard of: a finished file of the song being got goes under the key the
	 * page reads; with all of them there the page sets itself up. A failed accompaniment (or
	 * partner's vocal) ends the wait with the no-accompaniment dialog.
	 */
	@Override
	protected void onDownloadInfoChanged(KtvDownloadInfo info) {
		// A failure counts only while a song is being fetched, and only for its accompaniment
		// (best hash) or the partner's vocal.
		if (pendingSong != null && info != null && info.getFileInfo().getState() == DownloadState.FAILED
				&& (HashCompare.isSame(info.getHash(), pendingSong.getBestHash())
				|| pendingOpus != null && HashCompare.isSame(info.getHash(), pendingOpus.getVocalOpusHash()))) {
			pendingSong = null;
			if (isAlive()) {
				showNoAccompanyDialog();
			}
			return;
		}
		// Events for other downloads, unfinished ones, or events arriving after the wait has ended
		// are ignored.
		if (pendingSong == null || info == null || !info.isCompleted()) {
			return;
		}
		if (HashCompare.isSame(info.getHash(), pendingSong.getBestHash())) {
			// The path goes under the key that initArguments and hasSongFiles read.
			argumentBundle.putString(KtvIntent.KEY_ACCOMPANY_PATH, info.getFilePath());
		} else if (pendingOpus != null && HashCompare.isSame(info.getHash(), pendingOpus.getVocalOpusHash())) {
			argumentBundle.putString(KtvIntent.CHORUS_EXTRA, info.getFilePath());
		}
		// With every file in, pendingSong is cleared so later events are ignored.
		// startLoadingLyric then runs initRecordSource again, which now finds the files and calls
		// prepareRecording.
		if (hasSongFiles()) {
			pendingSong = null;
			if (isAlive()) {
				startLoadingLyric();
			}
		}
	}

	/** The accompaniment file is there, and for a chorus the partner's vocal too. */
	private boolean hasSongFiles() {
		return !TextUtils.isEmpty(argumentBundle.getString(KtvIntent.KEY_ACCOMPANY_PATH))
				&& (argumentBundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO) == null
				|| !TextUtils.isEmpty(argumentBundle.getString(KtvIntent.CHORUS_EXTRA)));
	}

	/**
	 * Prepares the take; a found song that came without its accompaniment file (or a chorus without
	 * the partner's vocal) gets the files first, through the module's download managers as the
	 * prepare page does (for a chorus the partner's vocal after the accompaniment).
	 */
	private void prepareWithFiles() {
		// A take without a song, or one whose files are all present, goes straight to
		// prepareRecording.
		SongInfo song = argumentBundle.getParcelable(KtvIntent.SONG_INFO);
		if (song == null || hasSongFiles()) {
			prepareRecording();
			return;
		}
		pendingSong = song;
		pendingOpus = argumentBundle.getParcelable(KtvIntent.CHORUS_OPUS_INFO);
		if (pendingOpus == null) {
			// The download call returns the current info, which is checked at once. A file that is
			// already complete therefore finishes the wait without any event.
			onDownloadInfoChanged(AccompanyDownloadManager.getInstance(hostContext).download(song));
			return;
		}
		// The opus gets the song's hash when it has none, so the chorus downloader can tie the two
		// together.
		if (TextUtils.isEmpty(pendingOpus.getSongHash())) {
			pendingOpus.setSongHash(song.getHashKey());
		}
		ChorusDownloadManager chorusDownloads = ChorusDownloadManager.getInstance(hostContext);
		chorusDownloads.download(song, pendingOpus);
		KtvDownloadInfo accompany = DownloadManager.getInstance(hostContext).getDownloadInfo(song.getBestHash());
		if (accompany != null && accompany.isCompleted()) {
			// The partner's vocal follows the accompaniment's download, which was done before.
			chorusDownloads.startDownload(song, pendingOpus, true, false);
			onDownloadInfoChanged(accompany);
		}
	}

	/**
	 * Tears the page down: it saves stats, stops the player and its listeners, unregisters
	 * receivers and closes the dialogs. released is set first so late remote events are dropped.
	 */
	@Override
	public void onDestroyView() {
		released = true;
		Bundle bundle = getArguments();
		if (bundle != null) {
			// When a feature file was handed to the play page, the copy cache stays for it.
			// Otherwise the copy at cachePath is cleared.
			if (!bundle.containsKey("KEY_KTV_RECORD_FEATURE_FILE")) {
				RecordCacheCleaner.clear(cachePath);
			}
		}
		super.onDestroyView();
		// Leaves KTV recording mode, in the player state and in the service.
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
		// Stay time runs from the first pause to the stop. For example, a pause at elapsed 100000
		// and a stop at 104000 give 4000 ms, reported as 4 s.
		long allPauseTime = 0;
		if (pauseStartTime > 0) {
			if (pauseStartTime > 0 && recordStopTime > 0
					&& recordStopTime > pauseStartTime) {
				allPauseTime = recordStopTime - pauseStartTime;
			}
		}
		RecordActionTrace.elapsedTime = (allPauseTime /1000);
		// Sung time is the stop time minus the prepare time minus the paused total, with an open
		// pause folded in first. For example, prepared at 10000, stopped at 70000, paused 5000 in
		// all: 55000 ms.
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
		// The three reports run before the helpers are released, because they read the helpers'
		// state.
		reportRecordProgress();
		reportRecordStats();
		reportRecordState(allPauseTime);
		if (songInfo != null) {
			RecordActionTrace.failCount = ClickThrottle.getSongType(songInfo.getFromType(), songInfo.getHasPitch(),songInfo.getKrcId());
		}
		// finishRecordAndJump sets reRecordCount to 3, so the action trace is reported here only
		// when the page was left without finishing.
		if (RecordActionTrace.reRecordCount != 3) {

			RecordActionTrace.reportAndReset(activity);
		}
		KtvStatistics.onEventWithValue(activity,
				"ktv_record_stay_time", String.valueOf(allPauseTime / 1000));
		// Undoes the addIgnoredView calls made in initViews.
		removeIgnoredView(contentView2);
		removeIgnoredView(bottomView);
		// Tells RecordKMachineHelper's receiver that singing ended.
		if (kMachineReceiver != null) {
			kMachineReceiver.sendSingFinish(this);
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
		if (interludeSkipPanel != null) {
			interludeSkipPanel.release();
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

		// The stubs are dropped and the service's listeners set to null, so no callback reaches
		// the page after this point.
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
		
		// The receivers go before the service reset, so that no route or remote event acts on a
		// reset player.
		unregisterReceivers();
		PlaybackService.getInstance().reset();
		// Removing the handler messages stops the progress poll and any pending delayed steps.
		uiHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		if(scoreHelper != null){
			scoreHelper.release();
		}
		if(playbackHelper != null){
			playbackHelper.setCallback(null);
		}
		// dialogHelper is created in initViews and is closed dialog by dialog here, so it must
		// exist whenever the view was created.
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

	/**
	 * Reports how far the take got and, once it has started, whether score data exists.
	 */
	private void reportRecordProgress() {
		if (accompanimentHelper != null) {
			accompanimentHelper.reportProgress(recordTime, totalTime, bluetoothOffset, isChorusFlag,isDirty);
            if (recordTime > 0) {
                boolean flag = false;
                if (scoreHelper != null) {
                    flag = scoreHelper.hasScoreData();
                }
                accompanimentHelper.reportScoreCollect(flag);
            }
		}
	}

	/**
	 * Song stats are reported only for a whole-song take, without a score collection, a source
	 * file or a snippet.
	 */
	private void reportRecordStats() {
		if ((isChorus && !hasScoreCollect() && !hasSourceFile() && !isSnippetMode()) &&
                accompanimentHelper != null && songInfo != null) {
			boolean isOpenKtv = false;
			if (karaokeHelper != null) {
				isOpenKtv = karaokeHelper.isKtvModeOpen();
			}
			accompanimentHelper.reportSongStats(songInfo.getSingerName(), songInfo.getSongName(), isOpenKtv, songInfo.getSongId(), songInfo.getHashKey(),
					isAutoPlay2, isPitchEnabled(), isLyricHidden(), totalTime, chorusStartTime < 0 ? 0 : chorusStartTime, lastRecordTime);
		}
	}

	/**
	 * Save info is reported for fresh takes, but not for source-file re-records or for comeFrom 2,
	 * 3 and 6.
	 */
	private void reportRecordState(long allPauseTime) {
		if (accompanimentHelper != null) {
			boolean isReportSaveInfo= !hasSourceFile();
			if (comeFrom == 3
					|| comeFrom == 2
					|| comeFrom == 6) {
				isReportSaveInfo = false;
			}
			if(isReportSaveInfo && earbackHelper != null){
				earbackHelper.reportSaveInfo();
			}
			accompanimentHelper.reportState(isChorus, songInfo, allPauseTime, lastRecordTime,
					lastBluetoothTime, totalTime, lastTickTime,
					isReportSaveInfo, fromPage,accompanyVolume);
		}
	}

	/**
	 * One handler for every bound view. The 800 ms throttle drops fast repeat taps on all of them.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (ClickThrottle.isFastClick(800)) {
			return;
		}
		if (id == R.id.ktv_btn_back) {
			// Cancel is counted only for fresh takes not opened from comeFrom 2 or 3.
			if (comeFrom != 3 && comeFrom != 2) {
				if (!hasSourceFile()) {
					KtvStatistics.onEvent(activity,"ktv_record_cancel_recordpage");
				}
			}
			handleBack();
		} else if (id == R.id.ktv_record_btn_play
              || id == R.id.ktv_accompany_btn_play || id == R.id.ktv_record_lyric) {
			// The play buttons and a tap on the lyric area all toggle the take.
			onRecordToggle();
		} else if (id == R.id.ktv_btn_practice) {
			// currentStatus records where practice was started from.
			currentStatus = RecordStatus.PRACTICE_FROM_ONE;
			startPracticeMode();
		} else if (id == R.id.ktv_btn_lyricTranslation) {
			// Taps turn the translation off when it is on, or when the lyric has no usable rows;
			// otherwise they turn it on. The choice is saved for later pages.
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
			// Opens the more menu and dismisses its guide. The settings red dot goes away once,
			// and that is remembered.
			if (dialogHelper != null) {
				showMoreMenu();
				dialogHelper.dismissMoreGuide();
			}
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
			// isEarMode makes onFragmentResume reopen the record menu when the user returns from
			// the feedback page.
			isEarMode = true;

			// The screen is captured before a playing take (state 5) pauses, and the feedback page
			// gets the screenshot path and the displayed time of the moment.
			if (!ScreenShotUtils.capture(activity, getScreenshotPath(activity))) {
				ToastUtils.showError(activity, "截屏失败");
			}
			if (PlaybackService.getInstance().getPlayState() == 5) {
				pausePlayback();
			}
			Bundle bundle = new Bundle();
			bundle.putInt("songId", songInfo.getSongId());
			bundle.putString("songName", songInfo.getSongName());
			bundle.putString("singerName", songInfo.getSingerName());
			bundle.putString("savePath", getScreenshotPath(activity));
			bundle.putString("screenShotTime", TimeFormatter.formatTime(getDisplayProgress(PlaybackService.getInstance().getPlayPosition())));
			// Event 307 hides the bottom badge before the second-level feedback page starts. Load
			// errors go to RoomSearchCallback.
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
			dialogHelper.showTuningDialog(cardView, recordMode2, voiceEffect);
		} else if (id == R.id.ktv_btn_bluetooth) {
			KtvStatistics.onEvent(activity,"ktv_record_bluetooth_disconnect_click");
			// Source 0 of the connect dialog.
			dialogHelper.showConnectDialog(this, songInfo, chorusOpusInfo, 0);

		} else if (id == R.id.ktv_btn_ktv_mode) {
			KtvStatistics.onEvent(activity,"ktv_record_ktvmode_open_click");
			// When ConnectionUtils reports a connection, the connect dialog (type 1) decides.
			// Otherwise KTV mode toggles directly.
			if (ConnectionUtils.isConnected()) {
				dialogHelper.showConnectDialog(this, songInfo, chorusOpusInfo, 1);
			} else {
				toggleKtvMode();
			}

		}
	}

	/**
	 * Opens or closes the video lyric panel. Without video data it only shows a toast.
	 */
	private void toggleKtvMode() {
		if(videoBean == null){
			ToastUtils.show(activity, "视频数据还没准备好，请稍后重试");
			return;
		}
		// The panel animator is built once. Its end listener sets up the video frame, marks the
		// button "1" (open) and starts the MV, so the MV starts only after the panel has slid in.
		if (lyricPanelAnimator == null) {
			lyricPanelAnimator = new LyricPanelAnimator(activity, scoreHelper, lyricController, contentView2,
					bottomBarLayout, bottomBarLayout.findViewById(R.id.ktv_title),
					bottomBarLayout.findViewById(R.id.score_contrainer));
			lyricPanelAnimator.setAnimatorListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					setupVideoFrame();
					ktvButton.setTag("1");
					ktvButton.setText("关闭KTV");
					ktvButton.setTextColor(Color.WHITE);
					ktvButton.setmFillColor(0xFF000000);
					startMvPlay();
					// Only on high-density screens does the scorer get the resume and pause
					// notifications.
					if (hasPitch && DensityUtils.isHighDensity() && scoreHelper != null) {
						scoreHelper.notifyResumed();
					}
				}
			});
		}
		// The button tag holds the mode: "1" open, "0" closed.
		if ("1".equals(ktvButton.getTag())) {
			closeKtvMode();
		} else {
			// A playing take (state 5) pauses before the panel opens.
			if (PlaybackService.getInstance().getPlayState() == 5) {
				pausePlayback();
			}
			lyricPanelAnimator.open();
		}
	}

	/**
	 * Restores the button to "0" with its closed look and slides the panel out.
	 */
	private void closeKtvMode() {
		if (karaokePlayer != null) {
			karaokePlayer.close();
		}
        ktvButton.setTag("0");
        ktvButton.setText("开启KTV");
        ktvButton.setTextColor(Color.parseColor("#302804"));
        ktvButton.setmFillColor(ThemeColors.getButtonColor());
		// This assumes toggleKtvMode has already created lyricPanelAnimator. Calling closeKtvMode
		// before that would throw.
		lyricPanelAnimator.close();
		if (hasPitch && DensityUtils.isHighDensity() && scoreHelper != null) {
			scoreHelper.notifyPaused();
		}
	}

	/**
	 * The icon shows the state: full alpha, selected and tinted for translation; 0.6 alpha and
	 * untinted for the original. The lyric view switches language to match.
	 */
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
		// Saved under "recordOrinLanguage", which loadLyric and restoreOriginalLanguage read with
		// a default of true.
		PreferenceUtils
				.putBoolean("recordOrinLanguage",
						isChecked);
	}

	/**
	 * 获取截屏保存路径
	 */
	public String getScreenshotPath(Context context) {
		// Falls back to the internal cache when external storage has none. The file name is fixed,
		// so each capture overwrites the last one.
		File cacheDir = context.getExternalCacheDir();
		if (cacheDir == null) {
			cacheDir = context.getCacheDir();
		}
		return cacheDir.getPath() + File.separator
				+ KtvConstants.FEEDBACK_DIR + File.separator + "screenshot.jpg";
	}

	/**
	 * Fetches a song by id for an invite that came without one. On success the song goes into
	 * SONG_INFO and the file step continues.
	 */
	private void requestSongInfo(int songId) {
        KtvLog.debug("RecordFragment","getSongInfo songId " + songId);
		SongSpecifyProtocol protocol = new SongSpecifyProtocol(activity);
		protocol.setCacheable(true);
		protocol.request(songId, "",
				new SongSpecifyProtocol.SongSpecifyCallback() {

					@Override
					public void onSuccess(RespSongSpecify data) {
                        KtvLog.debug("RecordFragment","getSongInfo success");
						// The result is dropped if the arguments are gone or the response is
						// empty.
						if (data != null && argumentBundle != null) {
							argumentBundle.putParcelable(
									KtvIntent.SONG_INFO,
									SongConverter.convert(data.getSong()));
							prepareWithFiles();
						}
					}

					@Override
					public void onFail(int errorCode, String error, ProtocolError protocolError) {
                        KtvLog.debug("RecordFragment","getSongInfo fail:" + error);
						// Error 2600 offers a search, with the offline tip as the message. Other
						// errors try RecordErrorHelper first and fall back to a toast.
						if (errorCode == 2600) {
							showSearchAccompanyDialog(getString(R.string.ktv_song_offline_tip));
						} else {
							if (!RecordErrorHelper.showError(activity,errorCode)) {
								ToastUtils.showError(activity, error);
							}
						}
					}
				});

	}

    /**
     * Dialogs get the key first, then the video presenter. Back is then handled by handleBack, and
     * any other key goes to the base class.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isBackEvent = false;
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

	/**
	 * Marks the task given as TASK_ID (0 when absent) with state 3 in RecordTaskManager.
	 */
	private void reportTaskState() {
		if (argumentBundle != null) {
			int taskId = argumentBundle.getInt(KtvIntent.TASK_ID, 0);
			RecordTaskManager.getInstance().updateState(taskId, 3);
		}
	}

    /**
     * Binds the views and builds the helpers, in an order where later helpers find earlier ones.
     * It assumes lyricController and the part range were set in onViewCreated.
     */
    protected void initViews(View v) {

        contentContainer = v.findViewById(R.id.ktv_record_content_container);
        // 标题设置
        marqueeTitle = (MarqueeTextView) v.findViewById(R.id.ktv_record_title);
        animIcon = (ImageView) v.findViewById(R.id.ktv_record_anim_icon);
        coverImage = (ImageView) v.findViewById(R.id.ktv_record_cover);

        contentView2 = v.findViewById(R.id.ktv_record_panel_container);
        bottomView = v.findViewById(R.id.ktv_record_bottom_view);
        // These panels handle their own touches and are excluded from the page's slide gestures
        // until onDestroyView removes them.
        addIgnoredView(contentView2);
        addIgnoredView(bottomView);

        audioEffectManager = AudioEffectManager.getInstance();

        // 伴唱切换
        karaokeHelper = new OriginalSwitchButton(hostContext, this, v);

        playbackHelper = new CountdownPanel(hostContext, v);

        playerHelper = new RecordBottomBarDelegate(hostContext, this, v);

        chorusDataHelper = new ChorusDelegate(this);

        accompanyControl = new AccompanyControlHelper(hostContext, v);

        dialogHelper = new RecordDialogHelper(hostContext, this, v);
        // Both fields name the same helper.
        recordDialogHelper = dialogHelper;

        accompanimentHelper = new RecordAccompanimentHelper(hostContext, this);

        earbackHelper = new EarBackHelper(hostContext);
        // earbackHelper and earBackHelper are the same object.
        earBackHelper = earbackHelper;
        tipsHelper = new RecordTipsHelper(hostContext);
        accompanyLoader = new RecordSongHelper(hostContext, this);

        blinkIndicator = (ImageView) v.findViewById(R.id.ktv_record_blink_indicator);
        blinkIndicator.setVisibility(View.INVISIBLE);

        // Alpha 1 to 0.1 over 1000 ms, reversing without end. updateRecordingIcon runs it while
        // the play state is 5.
        fadeAnimation = AnimationUtil.getAlphaAnimation(1, 0.1f, Animation.INFINITE, Animation.REVERSE, 1000);

        ktvSimpleTextView = (KtvSimpleTextView) v.findViewById(R.id.ktv_record_simple_text);

        currentTimeText = (TextView) v.findViewById(R.id.ktv_record_current_time);
        totalTimeText = (TextView) v.findViewById(R.id.ktv_record_total_time);
        altRecordView = (ImageView) v.findViewById(R.id.ktv_record_alt_hint);

        contentView = v.findViewById(R.id.ktv_record_hint_layout);
        // A rounded background with an 11 dp radius, a translucent white and a 1 dp edge.
        contentView.setBackgroundDrawable(DensityUtils.createRoundRectDrawable(0,
                (float) DensityUtils.dip2px(KGCommonApplication.getContext(), 11),
                Color.parseColor("#99FFFFFF"),
                DensityUtils.dip2px(KGCommonApplication.getContext(), 1)));

        recordButtonView = v.findViewById(R.id.ktv_record_btn_play);
        pauseButtonView = v.findViewById(R.id.ktv_accompany_btn_play);

        iconImageView = (ImageView) v.findViewById(R.id.ktv_btn_lyricTranslation);

        bluetoothIcon = (ImageView) v.findViewById(R.id.ktv_btn_bluetooth);
        coverImage2 = (ImageView) v.findViewById(R.id.ktv_btn_tuning);

        earVolumeView = (RecordEarVolumnView) v.findViewById(R.id.tv_more_dialog_rise);

        cardView = v.findViewById(R.id.ktv_record_card);
        finishButtonView = v.findViewById(R.id.ktv_record_finish_button);

        adView = (ImageView) v.findViewById(R.id.ktv_record_ad);

        extraIconView = (ImageView) v.findViewById(R.id.ktv_record_extra_icon);

        feedbackView = (TextView) v.findViewById(R.id.iv_more_earback);

        volumeView = (RecordVolumnView) v.findViewById(R.id.ktv_record_volume);
        backgroundImageView = (ImageView) v.findViewById(R.id.ktv_record_lyric_background);
        lyricView = (KtvNewLyricView) v.findViewById(R.id.ktv_record_lyric);

        // The lyric starts in the original language, with the part range from onViewCreated as its
        // play range. loadLyric applies the saved language later.
        lyricView.setLanguage(LyricLanguage.ORIGIN);
        lyricView.setDefaultMsg(getString(R.string.ktv_record_lyric_default_msg));
        lyricView.setCellMargin(DeviceInfo.dipToPx(hostContext, cellMargin));
        lyricView.setCellRowMargin(DeviceInfo.dipToPx(hostContext, 0f));
        lyricView.setTextSize(DeviceInfo.dipToPx(hostContext, lyricTextSize));
        lyricView.setPlayFrontColor(ThemeColors.getLyricPlayColor());
        lyricView.setRowPadding(0, 0);
        lyricView.setNeedRenderInTouch(true);
        lyricView.setNotPlayColor(Color.parseColor("#999999"));
        lyricView.setShowHighLightPlayColor(true);
        lyricView.setHighLightPlayColor(Color.WHITE);
        lyricView.setFadeMode(false);
        lyricView.setLongClickable(true);
        lyricView.setPlayRange((int) partRecordStart, (int) partRecordEnd);
        lyricView.setIsShowDynamicLyricFirstRow(true);
        lyricView.setDefaultMsg(getString(R.string.ktv_record_lyric_default_msg));
        // Once registered, every seekTo and refresh on lyricController moves this view.
        lyricController.addLyricView(lyricView);
        // The container also takes the retry tap when the lyric fails (showLyricError).
        lyricContainer = (View) lyricView.getParent();

        hintTextView = (TextView) v.findViewById(R.id.record_tv_play_cancle);

        Drawable drawable = ThemeColors.getProgressDrawable(hostContext);

        progressBar = (ProgressBar) v.findViewById(R.id.ktv_record_progress);
        progressBar.setProgressDrawable(drawable);

        bottomBarLayout = (RelativeLayout) v.findViewById(R.id.ktv_record_bottom_bar);

        // The KTV button starts hidden-colored. updateKtvButton decides whether it shows.
        ktvButton = (RoundTextView) v.findViewById(R.id.ktv_btn_ktv_mode);
        v.findViewById(R.id.ktv_btn_practice).setOnClickListener(this);
        ktvButton.setTextColor(Color.parseColor("#302804"));
        ktvButton.setmFillColor(ThemeColors.getButtonFillColor());

        audioHelper = new BluetoothAudioHelper();
        bluetoothHelper = audioHelper;

        // 跳过前奏、间奏、尾奏
        interludeSkipPanel = new InterludeSkipPanel(hostContext, contentView2);
        // The skip panel's actions: 0 skips the prelude, 2 the outro, and any other value an
        // interlude, as the log lines name them. Every action then tells RecordKMachineHelper's
        // receiver to update the time.
        interludeSkipPanel.setSkipListener(new InterludeSkipPanel.SkipListener() {

            @Override
            public void onSkip(int action) {
                // Skipping the prelude hides the accompany control and disables the help-sing
                // panel.
                if (action == 0) {
                    accompanyControl.reset();
                    earPhoneHelper.setDisabled(true);
                    KtvLog.debug("RecordFragment", "mSkipRecordDelegate 跳过前奏");
                    if (isChorusMode()) {
                        KtvStatistics.trackClick(hostContext, "ktv_click_skip_prelude_chorus");
                    }
                    KtvStatistics.trackEvent(hostContext, "ktv_click_skip_prelude",
                            String.valueOf(songInfo.getSongId()) + "#" + beginTime + "#" + totalTime);
                    // The service records where the skip happened, then jumps with endPosition,
                    // which holds the prompt's lead set when the prompt showed.
                    PlaybackService.getInstance().setSkipPosition(PlaybackService.getInstance().getPlayPosition());
                    PlaybackService.getInstance().markSkip(accompanyPath, originPath, 10, endPosition, 0L);
                    playerHelper.hideBadge(true);
                    refreshScoreView();
                } else if (action == 2) {
                    KtvStatistics.trackClick(hostContext, "ktv_record_click_postlude");
                    KtvLog.debug("RecordFragment", "跳过尾奏");
                    // The service skips to the end and the take finishes as on destroy, so
                    // endPositionTime becomes totalTime.
                    PlaybackService.getInstance().skipToEnd(totalTime);
                    finishRecording(true);
                } else {
                    KtvLog.debug("RecordFragment", "mSkipRecordDelegate 跳过间奏");
                    PlaybackService.getInstance().setSkipPosition(PlaybackService.getInstance().getPlayPosition());
                    // An interlude skip restarts the take at the next row, with the usual lead-in
                    // from resumeRecordWithPosition.
                    resumeRecordWithPosition(RowIndexCalculator.INSTANCE.getNextRowStartTime());
                }

                if (kMachineReceiver != null) {
                    kMachineReceiver.scheduleTimeUpdate(RecordFragment.this);
                }
            }

        });
        interludeSkipPanel.setStateListener(new InterludeSkipPanel.StateListener() {

            @Override
            public void onCancelled(int action) {
                // Cancelling the prelude prompt (action 0) is remembered in introSkipCancelled.
                if (action == 0) {
                    introSkipCancelled = true;
                }
            }

            @Override
            public void onShown(int action) {
                // The scorer makes room for the panel whenever the song has pitch.
                if (hasPitch && scoreHelper != null) {
                    scoreHelper.onSkipPanelShown();
                }

                // The segment preview prompt (action 1) keeps scoring running at the current lyric
                // time.
                if (action == 1 && hasPitch) {
                    updateRecordState(true);
                    updateRecordPosition(recordTime + lyricAdjust, true);
                }
            }

            @Override
            public void onHidden(int action) {
                accompanyControl.reset();
                if (hasPitch && scoreHelper != null) {
                    scoreHelper.onSkipPanelHidden();
                }
            }
        });

        // 帮人唱
        earPhoneHelper = new HelpSingPanel(hostContext, contentView2);
        // Help-sing: when an original track exists, the current switch state is saved and the
        // original plays, and autoSwitchPending lets onPlaybackPosition switch back near the first
        // row's end.
        earPhoneHelper.setClickListener(new HelpSingPanel.ClickListener() {

            @Override
            public void onHelpClick() {
                if (karaokeHelper.isOriginalAvailable()) {
                    lastState = karaokeHelper.getSwitchState();
                    autoSwitchPending = true;
                    karaokeHelper.updateOriginalState(true, false);
                }
            }
        });
        applySkinIcon();

        // A source-file take uses its own recording icon.
        if (hasSourceFile()) {
            animIcon.setImageResource(R.drawable.ktv_record_source_icon);
        }
        adjustCoverMargin();

        // Starts from whether a headset is connected and ear-back is enabled.
        earVolumeView.updateState(DensityUtils.isHeadsetConnected(KGCommonApplication.getContext()),
                earbackHelper.isEarbackEnabled());

        chorusDataHelper.bindView(v);
        // The chorus delegate follows the page's life cycle once registered.
        registerDelegate(chorusDataHelper);

        permissionHelper = new RecordPermissionHelper(hostContext, this);

        songHelper = new PitchAdjustHelper(hostContext);
        // The dialog helper uses the pitch helper for key changes.
        dialogHelper.setSongHelper(songHelper);

        // 语音助手
        if (VoiceHelperManager.getInstance().isEnabled()) {
            // The tuning button shows only when the voice helper is enabled.
            coverImage2.setVisibility(View.VISIBLE);
        }

        // Aliases that the protected API hands to pages built on this one.
        playIcon = iconImageView;
        controlView = v.findViewById(R.id.ktv_record_btn_play);
        leftTimeView = totalTimeText;
        effectHelper = v.findViewById(R.id.ktv_btn_tuning);
        controlPanel = playerHelper;
        // Only layouts that hold the 3-2-1 countdown get its controller.
        if (v.findViewById(R.id.countdown_container) != null) {
            countdownHelper2 = new CountdownController(hostContext, v);
        }
        setDefaultBackground();
    }

    /**
     * Builds the video frame and its presenter the first time KTV mode opens. The callbacks swap
     * the page views with the video overlay and map video play and pause onto the take.
     */
    private void setupVideoFrame() {
        if (ktvEventHelper == null) {
            ktvEventHelper = new VideoFrameHelper(this, null, (ViewGroup) getView());
            ktvEventHelper.setCallback(new AbsVideoFrame.ControlCallback() {
                @Override
                public void show() {
                    // show() brings the page back and hides the video-mode controls. hide() does
                    // the opposite.
                    contentContainer.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                    ktvButton.setVisibility(View.VISIBLE);
                    if (null != videoModeHelper) {
                        videoModeHelper.updateVisibility(View.GONE, videoBean.getIsKtv(), isPitchEnabled(), ktvEventHelper);
                    }
                }

                @Override
                public void hide() {
                    contentContainer.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                    ktvButton.setVisibility(View.GONE);
                    if (null != videoModeHelper) {
                        videoModeHelper.updateVisibility(View.VISIBLE, videoBean.getIsKtv(), isPitchEnabled(), ktvEventHelper);
                    }
                }

                @Override
                public void setVideoSize(int width, int height) {

                }

                // Pausing the video pauses the take, and playing the video resumes it.
                @Override
                public void onPlayPauseChange(boolean paused) {
                    DebugLog.debug("RecordFragment", "onPlayPauseChange：" + paused);
                    if (paused) {
                        onRecordStop();
                    } else {
                        onRecordStart();
                    }
                }

                @Override
                public void onPrevious() {
                    playerHelper.handlePrevious();
                }

                // Next posts event 291 with type 13, which handleUiAction turns into the chorus
                // info or projection dialog.
                @Override
                public void onNext() {
                    EventBus.getDefault().post(new RecordEvent(291, 13));
                }

                @Override
                public void onSettings() {
                    if (videoModeHelper != null) {
                        videoModeHelper.onSettingsClick(ktvEventHelper);
                    }
                }
            });

            karaokePlayer = new VideoPresenter(ktvEventHelper);
        }
    }

    /**
     * Called after a configuration change, so the lyric lays out for the new size.
     */
    private void refreshLyricLayout() {
        if (lyricView != null) {
            lyricView.resetLayout();
            lyricView.requestLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);

        refreshLyricLayout();

        // On a pad, landscape relays the video out with its cover, and portrait resizes the
        // overlay and shows loading.
        if (DeviceInfo.isPadDevice() && ktvEventHelper != null && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ktvEventHelper.relayoutWithCover();
        }

        if (DeviceInfo.isPadDevice() && configuration.orientation == Configuration.ORIENTATION_PORTRAIT && ktvEventHelper != null) {
            ktvEventHelper.setOverlaySize(VideoSize.getWidth(), VideoSize.getHeight());
            ktvEventHelper.showLoading();
        }
    }

    /**
     * True once the pitch request has answered, or when scoring was never set up.
     */
    private boolean isSongOnly() {
        return isKeyLocked;
    }

    /**
     * A chorus shows the skip only when the first part is the user's. A solo take shows it for a
     * whole-song take with a song, not loaded, with an original track available and the switch not
     * in state 1.
     */
    private boolean shouldShowSkip() {
        if (isChorusMode()) {
            if (CollectionUtils.isEmpty(departEntities) || departEntities.size() <= 0) {
                return false;
            }
            if (departEntities.get(0).getSingRole() == ChorusRecordDepartEntity.SingRole.I_SING) {
                return true;
            }
            return false;
        } else {
            return isChorus && !hasSourceFile() && !isSnippetMode() && !isLoaded() && karaokeHelper.isOriginalAvailable() && karaokeHelper.getSwitchState() != 1;
        }
    }

    /**
     * The background sits half a row pitch down. For example, a line height of 60 and a cell
     * margin of 24 give a top margin of 42.
     */
    private void adjustCoverMargin() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) backgroundImageView.getLayoutParams();
        layoutParams.topMargin = (int) ((lyricView.getLineHeight() + lyricView.getCellMargin()) / 2f);
        backgroundImageView.requestLayout();
    }

    /**
     * A failed or oversized skin load is swallowed, and the cover keeps its layout image.
     */
    private void applySkinIcon() {
        try {
            SkinDrawable drawable = SkinManager.getInstance().getDrawable(SkinImageType.RECORD_COVER);
            if (drawable != null) {
                coverImage.setImageDrawable(drawable);
            } else {
                coverImage.setImageBitmap(SkinManager.getInstance().getBitmap(SkinImageType.RECORD_COVER));
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * The hint layout shows only for a whole fresh take with a song. The second check hides it for
     * game, invite and chorus takes, for lyrics with two rows or fewer, and for the star-chorus,
     * match and audition modes.
     */
    private void updateLyricHint(LyricData lyrics) {
        if (!isSnippetMode() && !hasSourceFile() && isChorus) {
            if (fromTingCommit) {
                altRecordView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
        } else {
            contentView.setVisibility(View.GONE);
            altRecordView.setVisibility(View.GONE);
        }

        if (exitState > 0 || hasAccompany || isChorusMode() || lyrics == null || lyrics.getLyricRows() == null || lyrics.getLyricRows().length <= 2 || getRecordMode() == SingMode.STARCHORUS.getValue() || getRecordMode() == SingMode.MATCH.getValue() || getRecordMode() == SingMode.AUDITIONS.getValue()) {
            contentView.setVisibility(View.GONE);
            altRecordView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the buttons once the song is known. prepareRecording calls it right after
     * initArguments.
     */
    private void bindClickListeners() {
        animIcon.setOnClickListener(this);
        recordButtonView.setOnClickListener(this);
        pauseButtonView.setOnClickListener(this);
        iconImageView.setOnClickListener(this);
        bluetoothIcon.setOnClickListener(this);

        coverImage2.setOnClickListener(this);

        earVolumeView.setOnClickListener(this);
        adView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        altRecordView.setOnClickListener(this);
        ktvButton.setOnClickListener(this);
        lyricView.setOnKtvLyricClickListener(lyricClickListener);
        lyricView.setOnKtvLyricSlidingListener(lyricSlidingListener);

        karaokeHelper.setListener(new OriginalSwitchButton.OriginalSwitchListener() {

            @Override
            public void onOriginalChanged(boolean original, boolean reset) {
                // The service follows the switch. Score tips show unless skipScoreTips asked to
                // skip one.
                PlaybackService.getInstance().setOriginalSing(original);
                if (!skipScoreTips) {
                    dialogHelper.showScoreDayTips(scoreHelper, earbackHelper, original);
                }
                skipScoreTips = false;
                // A reset switch during a help-sing auto switch counts as the switch back, so the
                // position check does not switch again.
                if (reset && autoSwitchPending) {
                    autoSwitchDone = true;
                    autoSwitchPending = false;
                }
            }

            @Override
            public void onSmartModeChanged(boolean on) {
                PlaybackService.getInstance().setSmartMode(on);
                skipScoreTips = false;

                // Turning smart mode on also ends a pending auto switch.
                if (on && autoSwitchPending) {
                    autoSwitchDone = true;
                    autoSwitchPending = false;
                }
            }
        });
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg == null) {
            return;
        }

        // Message 200 runs one progress poll, and message 400 runs the bluetooth check.
        switch (msg.what) {
            case 200:
                progressRunnable.run();
                break;
            case 400:
                bluetoothCheckRunnable.run();
                break;
            default:
                break;
        }
    }

    // 把播放器当前位置同步给打分
    private void applyPlayPosition(long playerPosition, boolean isNew) {
        // isNew (the drag went back) makes the scorer pull its state for the position; otherwise
        // the scorer pushes forward to it.
        if (scoreHelper != null) {
            if (isNew) {
                scoreHelper.refreshScoreOnPull(playerPosition);
            } else {
                scoreHelper.refreshScoreOnPush(playerPosition);
            }
        }
    }

    // 片段录制：仅在暂停或停止状态下从当前位置开始，开始成功时返回 true
    private boolean startSlideRecord() {
        boolean retval = false;
        // The row cursor resets, so the next tick recalculates the row.
        RowIndexCalculator.instance.reset();
        // A part that starts at or past the end has nothing to slide in.
        if (partRecordStart >= totalTime) {
            KtvLog.log("RecordFragment", "startSlideRecord partRecordStart >= mTotalTime");
        } else if (PlaybackService.getInstance().getState() == 5
                || PlaybackService.getInstance().getState() == 6) {
            // Seeking to the current position holds the take there while the finger moves.
            PlaybackService.getInstance().seekTo(PlaybackService.getInstance().getCurrentPosition());
            lastPauseTime = SystemClock.elapsedRealtime();
            // Controls stay off until onSlideProgress turns them back on.
            setControlsEnabled(false);
            // UI
            lyricView.setPlayedColor(Color.WHITE);
            if (isChorusMode()) {
                lyricView.setShowPlayedColor(false);
            }
            // The lyric view marks the part range in white while the drag runs.
            lyricView.setRecordRange((int) partRecordStart, (int) partRecordEnd);
            backgroundImageView.setVisibility(View.VISIBLE);
            playbackHelper.getLeftDots().setVisibility(View.INVISIBLE);
            updateStateIndicator(View.GONE);
            // isLocked2 keeps onPlaybackPosition from scoring until recorder info 1 clears it.
            isLocked2 = true;
            retval = true;
        }
        return retval;
    }

    /**
     * Ends a drag at a lyric time. It sets the new begin row when the position is inside the
     * allowed range, fixes the score, and restarts the take from beginTime with a lead-in.
     */
    private void onSlideProgress(long position) {
        backgroundImageView.setVisibility(View.INVISIBLE);
        setControlsEnabled(true);
        // Positions within 500 ms of the end change no range or score.
        if (position < totalTime - 500) {
            // The new position is taken unless a part or source-file take is dragged outside its
            // part. For example, with a part of 30000 to 60000, a drag to 20000 leaves beginTime
            // as it was.
            boolean chorusGuideEnabled = (isSnippetMode() || hasSourceFile()) && (position < partRecordStart || position > partRecordEnd);
            chorusGuideEnabled = !chorusGuideEnabled;
            if (chorusGuideEnabled) {
                beginTime = position;
                if (isChorusMode()) {
                    lyricView.setPlayedColor(Color.parseColor("#999999"));
                    lyricView.setShowPlayedColor(true);
                }
                lyricView.setRecordRange((int) beginTime, (int) partRecordEnd);
            }
            updateScoreMark(position, chorusGuideEnabled);
        }

        // The played color goes back to the theme's front color.
        lyricView.setPlayFrontColor(ThemeColors.getPlayFrontColor());
        resumeRecordWithPosition(beginTime);
        KtvStatistics.onEvent(activity, "ktv_click_record_drafting");
        // isLocked (a drag back) picks pull over push in the scorer.
        applyPlayPosition(position, isLocked);
        isDragging = false;
    }

    /**
     * chorusGuideEnabled means the drag landed inside the range. Forward drags inside it score up
     * to the current time, and drags back before the part start clear the score.
     */
    private void updateScoreMark(long position, boolean chorusGuideEnabled) {
        if (chorusGuideEnabled && !isLocked) {
            // At the part start, or before the first lyric, there is nothing to score, so the
            // score is cleared.
            if (position != partRecordStart && scoreHelper != null && !scoreHelper.isBeforeFirstLyric(position)) {
                if (DebugLog.isDebug) {
                    DebugLog.print("###向下拖动歌词打分");
                }
                // Chorus rows and solo rows are scored through different scorer calls.
                boolean isChorusAt = scoreHelper.isChorusAt(position);
                if (isChorusAt) {
                    scoreHelper.updateScoreAt(recordTime + lyricAdjust, true, false);
                } else {
                    updateRecordPosition(recordTime + lyricAdjust, true);
                }
            } else {
                if (DebugLog.isDebug) {
                    DebugLog.print("###清除打分");
                }
                clearScoreView();
            }
        } else if ((isSnippetMode() || hasSourceFile()) && position < partRecordStart && !isLocked) {
            // Dragging a part take back before its start clears the score.
            if (DebugLog.isDebug) {
                DebugLog.print("###清除打分");
            }
            clearScoreView();
        }
    }

    /**
     * Plays a lead-in segment that ends where the take records again, restarts the poll and pauses
     * the partner's video.
     */
    private void resumeRecordWithPosition(long position) {
        // Negative positions, positions within the last 300 ms, and takes without a song are
        // refused.
        if ((position < 0) || (position > totalTime - 300) || !isChorus) {
            KtvLog.log("RecordFragment", "resumeRecordWithPosition return position:" + position);
            return;
        }
        long startTime;
        long duration;
        // The lead-in segment lasts 4000 ms and ends at whichever is later, endTime or
        // position, shifted back by lyricAdjust, where the take records again. For example, with
        // endTime 10000, position 8000 and lyricAdjust 500, it starts at 5500.
        if (position < endTime) {
            startTime = endTime - lyricAdjust - 4000;
            // The start is clamped at 0. With position 2000 and lyricAdjust 0, the start would be
            // -2000, so the segment starts at 0 instead and is shorter, still ending where the
            // take records again.
            startTime = startTime < 0 ? 0 : startTime;
            duration = endTime - lyricAdjust - startTime;
        } else {
            startTime = position - lyricAdjust - 4000;
            startTime = startTime < 0 ? 0 : startTime;
            duration = position - lyricAdjust - startTime;
        }

        // The segment runs from startTime for duration ms over the accompaniment, and records into
        // originPath.
        PlaybackService.getInstance().playSegment(accompanyPath, originPath, 10, startTime, duration);

        // Timers and the record mode stop before the segment plays. The bar is then marked as
        // recording again.
        stopRecordingSession();
        playerHelper.setRecording(true);
        refreshScoreView();

        // The first poll comes 150 ms after the segment starts.
        scheduleProgressUpdate();
        pauseChorusPlayer();
    }

    /**
     * Restarts the poll through message 200 after 150 ms, dropping any pending one first.
     */
    protected void scheduleProgressUpdate() {
        uiHandler.removeMessages(200);
        uiHandler.sendEmptyMessageDelayed(200, 150);
    }

    /**
     * Re-attaches the service listeners. The stubs are built once and reused, so repeated resumes
     * do not pile up listeners, because clearListeners runs first.
     */
    private void initPlayerListeners() {
        PlaybackService.getInstance().clearListeners();
        if (errorRelay == null) {
            errorRelay = new PlayerEventCallback(this);
        }
        PlaybackService.getInstance().addInfoListener(errorRelay);
        if (playerErrorListener == null) {
            playerErrorListener = new PlayerErrorCallback(this);
        }
        PlaybackService.getInstance().addErrorListener(playerErrorListener);
        if (completeCallback == null) {
            completeCallback = new CompletionCallback(this);
        }
        PlaybackService.getInstance().addCompletionListener(completeCallback);
        if (preparedListener == null) {
            preparedListener = new PreparedCallback(this);
        }
        PlaybackService.getInstance().addPreparedListener(preparedListener);
        if (playStateCallback == null) {
            playStateCallback = new RecordStopCallback(this);
        }
        PlaybackService.getInstance().addPlayControlListener(playStateCallback);
        if (startRecordListener == null) {
            startRecordListener = new StartRecordCallback(this);
        }
        PlaybackService.getInstance().addStartRecordListener(startRecordListener);
        // KTV mode and record mode are switched on together with the listeners.
        com.zaltatro.common.player.core.PlayerConfig.setKtvMode(true);
        PlaybackService.getInstance().setRecordMode(true);
    }

    /**
     * Recorder info from the service. It returns early once the page or its activity is going
     * away.
     */
    public void onRecorderEvent(int what, int extra) {
        if (!isAlive() || activity == null || activity.isFinishing()) {
            return;
        }
        // Info 10, recorder completion, sets isPaused2. If a finish is already pending, the play
        // page step continues on the UI thread.
        if (what == 10) {
            if (DebugLog.isDebug) {
                DebugLog.debug("RecordFragment", "KRECORDER_INFO_RECORDER_COMPLETION");
            }
            isPaused2 = true;
            if (finishPending) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startPlayActivityIfReady();
                    }
                });
            }
        } else if (what == 1) {
            // Info 1 ends the drag lock and applies the pitch step again.
            isLocked2 = false;
            if (audioEffectManager == null) {
                audioEffectManager = AudioEffectManager.getInstance();
            }
            audioEffectManager.setPitchStep(audioEffectManager.getPitchStep(), 3);
        }
        // Info 2 resets ear-back, effects and volumes. For a chorus it then applies the opus's
        // tone, voice ratio, reverb, tuning and extra effect.
        if (what == 2) {
            if (audioEffectManager == null) {
                audioEffectManager = AudioEffectManager.getInstance();
            }

            PlaybackService.getInstance().setEarBack(0, 0, true);
            audioEffectManager.resetEffect(3);
            audioEffectManager.restoreVolumes(3);
            // 调性
            audioEffectManager.setPitchStep(audioEffectManager.getPitchStep(), 3);
            // 合唱也需要设置音色音量
            if (isChorusMode() && chorusOpusInfo != null) {
                // The opus pitch field holds the volume parameters. A missing field, a parse
                // failure or an empty tone all give pitch step 0.
                String pitch = chorusOpusInfo.getPitch();
                if (!TextUtils.isEmpty(pitch)) {
                    VolumeParameter volumeParam = VolumeParamParser.parse(pitch);
                    if (volumeParam != null) {
                        String toneStr = volumeParam.getAccompany_tone();
                        if (!TextUtils.isEmpty(toneStr)) {
                            audioEffectManager.setPitchStep(ParseUtils.toInt(toneStr), 3);
                        } else {
                            audioEffectManager.setPitchStep(0, 3);
                        }

                        // 调整人声音量
                        String volumeRatio = volumeParam.getChorus_voice_ratio();
                        if (!TextUtils.isEmpty(volumeRatio)) {
                            double voiceRatio = ParseUtils.toDouble(volumeRatio);
                            // A voice ratio of 0 is taken as 1.0.
                            audioEffectManager.setPlaybackRatio(voiceRatio == 0d ? 1.0d : voiceRatio, 3);
                        } else {
                            audioEffectManager.setPlaybackRatio(1.0d, 3);
                        }
                    } else {
                        audioEffectManager.setPitchStep(0, 3);
                        audioEffectManager.setPlaybackRatio(1.0d, 3);
                    }
                } else {
                    audioEffectManager.setPitchStep(0, 3);
                    audioEffectManager.setPlaybackRatio(1.0d, 3);
                }

                // The reverb follows the opus's sound effect index.
                int soundEffect = chorusOpusInfo.getSoundEffects();
                audioEffectManager.applyScoreReverb(soundEffect, 3);

                String tuningValue = chorusOpusInfo.getTuningValue();
                // Tuning is applied only when the opus has an extra effect and the parsed tuning
                // state is not 0.
                if (!TextUtils.isEmpty(chorusOpusInfo.getExtEffect())) {
                    TuningInfo info = ToneParser.parseTuning(tuningValue);
                    if (info != null && info.state != 0) {
                        PlaybackService.getInstance().applyTuning(info.value, true, true);
                    }
                }

                // The extra effect applies only to mapped types 1 to 5 with at least three
                // parameters. Type 5 clears the effect, and the others set it with level 100.
                int type = EffectIndexMapper.mapChangeIndex(soundEffect);

                if (!TextUtils.isEmpty(chorusOpusInfo.getExtEffect()) && type > 0 && type < 6) {
                    int[] params = ExtEffectParser.parse(chorusOpusInfo.getExtEffect());
                    if (params != null && params.length >= 3) {
                        if (type == 5) {
                            PlaybackService.getInstance().clearExtEffect(0, 0);
                        } else {
                            PlaybackService.getInstance().setExtEffect(params[0], 100, params[1], params[2]);
                        }
                    }
                }
            }
        }
    }

    /**
     * A player error. It records the error, reports it to APM with diagnostic details, and on the
     * UI thread disables lyric sliding and shows a message or a dialog chosen by what.
     */
    public void onPlayerError(int what, int extra) {
        if (getHostActivity() == null || activity == null || !isAlive()) {
            return;
        }
        // The diagnostic string joins the song flag, the permission-tip flag, isDirty, the device
        // error count and two diagnostic fields.
        playerErrorOccurred = true;
        String apmDSpara1 =
                isChorus + "#" + PreferenceUtils.getBoolean("keyKtvRecordPermissionTips", false)
                        + "#" + isDirty + "#" + deviceErrorCount + "#"
                        + com.zaltatro.android.support.dexfail.DexFailUtils.getDiagnosticInfo(activity) + "#"
                        + com.zaltatro.android.support.dexfail.DexFailUtils.getDiagnosticDetail(activity);
        // what 8 reports a device error. Other codes close the KTV_RECORD APM record as failed.
        if (what == 8) {
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "para1", apmDSpara1);
            com.zaltatro.common.apm.ApmHelper
                    .reportError(ApmDataEnum.KTV_RECORD, "00", extra, true);
        } else {
            ApmReporter.getInstance().setSuccess(ApmDataEnum.KTV_RECORD, false);
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "te", "E4");
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "position", "00");
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "para", "" + what);
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "para1", apmDSpara1);
            ApmReporter.getInstance().addParam(ApmDataEnum.KTV_RECORD, "fs", what + "0" + extra);
            ApmReporter.getInstance().end(ApmDataEnum.KTV_RECORD, -2L);
        }
        KtvLog.log("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lyricView != null) {
                    // Sliding the lyric stops on any error.
                    lyricView.setCanSlide(false);
                }
                if (what == 1) {
                    ToastUtils.showToast(activity, "文件不存在");
                } else if (what == 2) {
                    ToastUtils.showToast(activity, "不支持的格式");
                } else if (what == 5) {
                    ToastUtils.showToast(activity, "连接失败");
                } else if (what == 7) {
                    ToastUtils.showToast(activity, "未知错误");
                } else if (what == 8) {
                    // The count is static, so device errors add up across record pages.
                    deviceErrorCount++;
                    // The permission tips come first, then the device-specific permission check,
                    // then a one-time tip. From the third device error on (count above 2), the
                    // failure dialog shows.
                    if (!permissionHelper.showPermissionTipsIfNeeded()) {
                        if (oppoHelper == null) {
                            oppoHelper =
                                    new OppoRecordPermissionDelegate(activity, RecordFragment.this);
                            registerHelper(oppoHelper);
                        }
                        if (oppoHelper.checkOppoPermission()) {
                            if (DebugLog.isDebug) {
                                DebugLog.debug("RecordFragment", "oppo手机");
                            }
                        } else if (!PreferenceUtils
                                .getBoolean("keyKtvRecordPermissionTips", false)
                                && dialogHelper != null) {
                            dialogHelper.showPermissionTips();
                        } else if (deviceErrorCount > 2 && dialogHelper != null) {
                            dialogHelper.showRecordFailure();
                        }
                    }
                } else if (what == 22) {
                    // Accompaniment playback failure (22) reports the song. Recorder failure (24)
                    // offers a re-sing.
                    if (songInfo != null) {
                        accompanimentHelper.reportSongSelected(songInfo);
                    }
                    ToastUtils.showToast(activity, "伴奏播放失败");
                } else if (what == 24) {
                    showReRecordDialog("录音器录制异常建议重唱");
                }
            }
        });
    }

    /**
     * The player completed the take. The progress moves to the end and the finish waits only for
     * recorder info 10.
     */
    public void onRecordFinished() {
        if (getHostActivity() == null || activity == null || !isAlive()) {
            return;
        }
        KtvLog.log("RecordFragment", "录音完成了");
        // Snippet takes are counted with "6", others with "1", and chorus takes once more.
        if (isSnippetMode()) {
            KtvStatistics.onEventWithValue(activity, "ktv_record_finished", "6");
        } else {
            KtvStatistics.onEventWithValue(activity, "ktv_record_finished", "1");
        }
        if (isChorusMode()) {
            KtvStatistics.onEventWithValue(activity, "ktv_record_finished_chorus", "1");
        }

        if (DebugLog.isDebug) {
            DebugLog.debug("RecordFragment", "KTV_RECORD_FINISHED");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgressPosition(totalTime);
                // A completed take always ends at totalTime.
                endPositionTime = totalTime;
                startPlayActivityIfReady();
            }
        });
    }

    /**
     * The player is ready. It resets the finish flags and pause counters, fixes totalTime from the
     * duration and the part limits, starts the poll and enables the controls half a second later.
     */
    public void onPlayerPrepared() {
        if (getHostActivity() == null || activity == null || !isAlive()) {
            return;
        }

        // A new take: the finish handshake starts over, and from now on onPause pauses the take.
        isPaused2 = false;
        finishPending = false;
        autoResume = true;
        isRecording = true;
        isLocked2 = false;
        KtvLog.log("RecordFragment", "setOnPreparedListener");
        interludeSkipPanel.setActive(true);

        // The help-sing switch saved state 1, so ear monitoring turns on.
        if (lastState == 1) {
            PlaybackService.getInstance().setEarMonitor(true);
        }

        // The sung-time span starts now, with no pauses.
        lastTickTime = 0L;
        lastPositionB = SystemClock.elapsedRealtime();
        lastPlayTime = 0L;
        lastPauseTime = 0L;

        final long position = PlaybackService.getInstance().getCurrentPosition();
        final long duration = PlaybackService.getInstance().getDuration();
        // A duration of 0 keeps the previous totalTime.
        if (duration > 0) {
            totalTime = duration;
        }
        KtvLog.log("RecordFragment", "prepare call position:" + position + " mTotalTime:" + totalTime
                + " tmpTotalTime:" + duration);

        // For example, a duration of 240000 with a part end of 90000 gives 90000. A source file
        // whose lyric ends at 85000 then gives 85000.
        if (totalTime > partRecordEnd) {
            totalTime = partRecordEnd;
        }
        hasUserSeek = false;
        // hasUserSeek is cleared, so getRecordedDuration reports the length again.
        if (hasSourceFile()) {
            if (lyricDoneTime < partRecordEnd) {
                totalTime = lyricDoneTime;
            }
        }

        if (DebugLog.isDebug) {
            DebugLog.verbose("RecordFragment", "exact mTotalTime:" + totalTime);
        }

        // Only non-snippet takes (chorusStatus 0) give the scorer the total time.
        if (scoreHelper != null && chorusStatus == 0) {
            scoreHelper.setRecordTotalTime(totalTime);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateTotalTimeDisplay();
                // A start past 0 shows as progress at once, and a new take shows 0.
                if (position != 0) {
                    progressBar.setProgress((int) getDisplayProgress(position));
                } else if (duration > 0) {
                    progressBar.setProgress(0);
                }

                karaokeHelper.setSwitchEnabled(true);
                karaokeHelper.setSingerCount(PlaybackService.getInstance().getSingerCount());

                // The poll runs only for takes with a song. A clear-sing take uses its timer.
                if (isChorus) {
                    uiHandler.sendEmptyMessage(200);
                }
                // A new take can show each prompt again.
                resetPanelState();

                updateEarbackState(true);
                audioHelper.refreshA2dpState();
            }
        });

        setPlayerSource();

        // After 500 ms a live page enables the controls and lyric touch. A gone page shows the
        // start-failed toast.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAlive()) {
                    setControlsEnabled(true);
                    lyricView.setCanTouch(true);

                    // 合唱模式下开启左右拖动歌词
                    if (isChorus && lyricView != null) {
                        // Only takes with a song let the lyric be dragged.
                        lyricView.setCanSlide(true);
                    }
                } else {
                    KtvLog.log("RecordFragment", "startRecord isPause " + isPause
                            + " isAlive() " + isAlive());
                    ToastUtils.showToastRes(KGCommonApplication.getContext(),
                            KtvResources.KtvStringIds.record_start_failed);
                }
            }
        }, 500L);
    }

    /**
     * Video data for the song. A direct-record page starts here: in KTV mode with a valid MV,
     * plain otherwise. The song's KTV flag is saved.
     */
    public void setVideoBean(VideoBean videoBean) {
        this.videoBean = videoBean;
        updateKtvButton();
        if (isDirectRecord) {//隐式直接启动
            if (hasValidMv()) {
                toggleKtvMode();
            } else {
                onStartClicked();
            }
        }
        if (songInfo != null) {
            if (hasValidMv()) {
                songInfo.setIsKtv(1);
            } else {
                songInfo.setIsKtv(0);
            }
            LyricDao.save(songInfo);
        }
    }

    public void setTvProjectionConfig(TvProjectionConfig tvProjectionConfig) {
        this.tvProjectionConfig = tvProjectionConfig;
    }

    /**
     * The KTV button shows only when the channel and the remote config allow it and a valid MV
     * exists for a whole fresh take. Otherwise it hides and the open mode is undone.
     */
    private void updateKtvButton() {
        //屏蔽某些渠道包不显示唱录页的KTV按钮
        if (DeviceInfo.getInstance().isNoShowKtvMainAdsByChannel()) {
            ktvButton.setVisibility(View.GONE);
        } else if (ConfigManager.getInstance().getInt(
                com.zaltatro.ktv.android.common.constant.KtvConfigKeys.RECORD_KTV_SWITCH, 0) == 0) {//配置项屏蔽
            ktvButton.setVisibility(View.GONE);
        } else {
            // Snippets and source-file takes never get KTV mode.
            if (hasValidMv() && !isSnippetMode() && !hasSourceFile()) {
                ktvButton.setVisibility(View.VISIBLE);
            } else {
                ktvButton.setVisibility(View.GONE);
                // Hiding the button also stops the video, resets the button to "0" and slides the
                // panel out.
                if (karaokePlayer != null) {
                    karaokePlayer.onPause();
                }
                ktvButton.setTag("0");
                ktvButton.setText("开启KTV");
                ktvButton.setTextColor(Color.parseColor("#302804"));
                ktvButton.setmFillColor(ThemeColors.getSelectedColor());
                if (lyricPanelAnimator != null) {
                    lyricPanelAnimator.slideOutPanel();
                }
            }
        }
    }

    /**
     * An MV needs both a file name and an MV hash.
     */
    private boolean hasValidMv() {
        return (videoBean != null) && !TextUtils.isEmpty(videoBean.getFileName())
                && !TextUtils.isEmpty(videoBean.getMvHash());
    }

    /**
     * Starts the MV muted with a listener that ties buffering to the take. Without an MV player it
     * only logs.
     */
    private void startMvPlay() {
        if (mvPlayer == null) {
            DebugLog.d("RecordFragment", "startMVPlay null");
        } else {
            // Lyric dragging stays off until buffering ends.
            lyricView.setCanSlide(false);
            bufferingEnded = false;
            mvPlayer.setAutoPlay(false);
            mvPlayer.setListener(new MvPlayListener() {
                @Override
                public void onBufferingStart() {
                    // Buffering of a KTV MV while the take plays (state 5) calls onRecordStart and
                    // blocks dragging again.
                    if (RecordFragment.this.videoBean.getIsKtv() == 1 && RecordFragment.this.mvConfig.isEnabled()
                            && KtvPlayerManager.isPlaying() && PlaybackService.getInstance().getPlayState() == 5) {
                        RecordFragment.this.onRecordStart();
                        RecordFragment.this.bufferingEnded = false;
                        RecordFragment.this.lyricView.setCanSlide(false);
                    }
                }

                @Override
                public void onBufferingEnd() {
                    // Only the first end of buffering acts. It re-enables dragging, then matches
                    // the take to the service: paused (6) pauses it, playing (5) leaves it, and
                    // any other state calls onRecordResume.
                    if (!RecordFragment.this.bufferingEnded) {
                        RecordFragment.this.bufferingEnded = true;
                        if (RecordFragment.this.getContentView() != null) {
                            RecordFragment.this.getContentView().post(new Runnable() {
                                @Override
                                public void run() {
                                    RecordFragment.this.lyricView.setCanSlide(true);
                                    if (PlaybackService.getInstance().getPlayState() == 6) {
                                        RecordFragment.this.onRecordStop();
                                    } else if (PlaybackService.getInstance().getPlayState() == 5) {
                                        DebugLog.d("RecordFragment", "onBufferingEnd");
                                    } else {
                                        RecordFragment.this.onRecordResume();
                                    }
                                    // In score mode, with the banner shown, the guide shows on it
                                    // for 3 seconds.
                                    if (RecordFragment.this.scoreMode && RecordFragment.this.tipsHelper != null
                                            && RecordFragment.this.adView.getVisibility() == View.VISIBLE) {
                                        RecordFragment.this.tipsHelper.showGuide(RecordFragment.this.adView);
                                        RecordFragment.this.adView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                RecordFragment.this.tipsHelper.hideGuide();
                                            }
                                        }, 3000L);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onPrepared() {
                    // the MV plays without sound while recording
                    KtvPlayerManager.setVolume(0.0F);
                }

                @Override
                public void onPlayStart() {}

                @Override
                public void onPlayPause() {}

                @Override
                public void onError(int what, int extra) {
                    // An error retries playback on the next frame only while the MV can retry, a
                    // song and a valid MV exist, and KTV mode is still open.
                    if (RecordFragment.this.mvPlayer.canRetry() && RecordFragment.this.hasSong && RecordFragment.this.hasValidMv()
                            && "1".equals(RecordFragment.this.ktvButton.getTag()) && RecordFragment.this.getContentView() != null) {
                        RecordFragment.this.getContentView().post(new Runnable() {
                            @Override
                            public void run() {
                                RecordFragment.this.startMvPlay();
                            }
                        });
                    }
                }

                @Override
                public void onCompletion() {}

                @Override
                public void onStop() {}
            });
            mvPlayer.play(videoBean, false, false);
        }
    }

    /**
     * Turns ear-back on when a wired headset or a device is connected, and off otherwise, then
     * shows the volume tips.
     */
    private void refreshEarback(boolean waitBeforeOpen) {
        boolean headsetOn = DensityUtils.isHeadsetOn(KGCommonApplication.getContext());
        boolean deviceConnected = earBackHelper.isDeviceConnected();
        if (!headsetOn && !deviceConnected) {
            tipsHelper.hideAll();
            tipsHelper.hideEarbackTip();
            earVolumeView.setVolumnIcon(true);
            earBackHelper.disable();
        } else {
            earVolumeView.setEarbackIcon(true);
            // waitBeforeOpen sleeps 200 ms on the calling thread before ear-back opens.
            if (waitBeforeOpen) {
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            tipsHelper.hideEarbackTip();
            earBackHelper.enable();
            earBackHelper.syncVolume();
        }
        showVolumeTips(headsetOn);
    }

    public void releaseEarBack() {
        if (earBackHelper != null) {
            earBackHelper.release();
        }
    }

    /**
     * Tips run only while the page is in the foreground.
     */
    private void showVolumeTips(boolean headsetOn) {
        if (isInForeground) {
            int inputState = AudioDeviceManager.getInstance().getInputState();
            int outputState = AudioDeviceManager.getInstance().getOutputState();
            int deviceError;
            // An input or output state of -5 counts as a device error.
            if (inputState != -5 && outputState != -5) {
                deviceError = 0;
            } else {
                deviceError = 1;
            }
            // The device-error tip is offered only once per page and hides after 3 seconds.
            if (firstDeviceTip) {
                firstDeviceTip = false;
                if (deviceError != 0 && tipsHelper.showTip(earVolumeView, 0)) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.tipsHelper != null) {
                                RecordFragment.this.tipsHelper.hideTip();
                            }
                        }
                    }, 3000L);
                }
            }
            // the volume tip is shown at most once a day
            long lastTipTime = KtvPrefs.getLong("keyRecordVolumnTip", 0L);
            // The headset volume tip shows at most once a calendar day. The time is stored before
            // it shows.
            if (headsetOn && deviceError == 0 && !TimeUtils.isToday(lastTipTime)) {
                KtvPrefs.putLong("keyRecordVolumnTip", DeviceInfo.getCurrentTime());
                if (tipsHelper.showTip(earVolumeView, 1)) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (RecordFragment.this.tipsHelper != null) {
                                RecordFragment.this.tipsHelper.hideTip();
                            }
                        }
                    }, 3000L);
                }
            }
        }
    }

    /**
     * The player stopped. A clear-sing take's timer is cancelled and the bottom bar disabled.
     */
    public void onPlayerStopped() {
        if (getContentView() != null && activity != null && isAlive()) {
            if (!hasSong && commonHelper != null) {
                commonHelper.cancel();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecordFragment.this.playerHelper.setEnabled(false);
                }
            });
        }
    }

    /**
     * Recording started. APM times the start, and the ear-back mode is 1 with a wired headset or
     * connected device, else 0.
     */
    public void onRecordPlayerStartRecord() {
        int connectedMode = 1;
        if (getContentView() != null && activity != null && isAlive()) {
            KtvLog.d("RecordFragment", "onRecordPlayerStartRecord");
            ApmReporter.getInstance().start(ApmDataEnum.KTV_START_RECORD, true);
            ApmReporter.getInstance().setParam(ApmDataEnum.KTV_START_RECORD, -2L);
            int earbackMode = !DensityUtils.isHeadsetOn(activity) && !earBackHelper.isDeviceConnected() ? 0 : connectedMode;
            PlaybackService.getInstance().setEarbackMode(earbackMode);
        }
    }

    /**
     * Reads the take's arguments from argsBundle (the real arguments). Then it either sets up a
     * song take or starts a clear-sing take at once.
     */
    private void initArguments() {
        originPath = TEMP_M4A_PATH;
        // The temp directory must exist before the service writes originPath.
        FileUtils.mkdirs(KtvConstants.RECORD_TEMP_DIR);
        // The recording source, sing mode, extra data and picture URL are passed on to later
        // pages.
        recordFrom = argsBundle.getInt(KtvIntent.KEY_RECORD_FROM, 0);
        singMode = argsBundle.getString(KtvIntent.KEY_SING_MODE, "");
        recordExtra = argsBundle.getString(KtvIntent.KEY_RECORD_EXTRA);
        recordPicUrl = argsBundle.getString("recordPicUrl");
        // Defaults to practice from the record page.
        practiceFrom = argsBundle.getInt("recordPracticeFrom", AccompanyRouter.PRACTICE_FROM_RECORD);
        isSpecialSong = argsBundle.getBoolean(KtvIntent.KEY_IS_SPECIAL_SONG);
        // A special song changes the title suffix and the switch.
        if (isSpecialSong && karaokeHelper != null) {
            karaokeHelper.setSpecialSong(isSpecialSong);
        }
        hasSong = argsBundle.containsKey(KtvIntent.KEY_SONG_INFO);
        boolean skipEnterStat = argsBundle.getBoolean(KtvIntent.KEY_SKIP_ENTER_STAT);
        if (hasSong) {
            // A song key whose value is null closes the page.
            songInfo = (SongInfo) argsBundle.getParcelable(KtvIntent.KEY_SONG_INFO);
            if (songInfo == null) {
                finish();
                return;
            }
            if (songHelper != null) {
                songHelper.setSongId(songInfo.getSongId());
            }
            // The entry stat lists the song id, name, singer and both hashes, unless the caller
            // asked to skip it.
            if (!skipEnterStat) {
                String statValue = String.valueOf(songInfo.getSongId()) + "#" + songInfo.getSongNameWithTag() + "#" + songInfo.getSingerName() + "#"
                        + songInfo.getHashKey() + "#" + songInfo.getBestHash();
                KtvLog.d("RecordFragment", statValue);
                KtvStat.onEventWithValue(activity, "ktv_record_enter", statValue);
                if (isChorusMode()) {
                    KtvStat.onEvent(activity, "ktv_record_enter_chorus");
                }
            }
            accompanyPath = argsBundle.getString(KtvIntent.KEY_ACCOMPANY_PATH);
            // Sets accompanyExpired, or toasts when the accompaniment or the partner vocal is
            // missing.
            checkAccompanyFile();
            if (isSpecialSong) {
                marqueeTitle.setText(String.format("%s%s", songInfo.getSongName(), getString(com.zaltatro.ktv.R.string.ktv_record_title_suffix)));
            } else {
                marqueeTitle.setText(String.format("%s-%s", songInfo.getSingerName(), songInfo.getSongNameWithTag()));
            }
            karaokeHelper.setSongInfo(songInfo);
            // The song state, the lyric and the accompaniment info are fetched in parallel.
            checkSongState(songInfo.getBestHash());
            downloadLyric();
            accompanimentHelper.loadAccompany(songInfo.getSongId(), songInfo.getHashKey());
            updateCorrectionState();
        } else {
            String statValue = String.valueOf(-1) + "#\u6e05\u55315\u5206\u949f##kgsingqc#kgsingqc";
            // Without a song the take is clear-sing. The lyric area becomes a tap target and the
            // take starts at once through onStartClicked.
            KtvLog.d("RecordFragment", statValue);
            KtvStat.onEventWithValue(activity, "ktv_record_enter", statValue);
            lyricView.setOnClickListener(this);
            playerHelper.setTipText("\u8f7b\u89e6\u5c4f\u5e55\u7ee7\u7eed\u5f55\u97f3");
            karaokeHelper.showCleanSingMode();
            marqueeTitle.setText("\u6e05\u55315\u5206\u949f");
            onStartClicked();
        }
        // The helper initialises for both kinds of take.
        accompanimentHelper.init();
        // Clear-sing takes never show the banner.
        if (!hasSong) {
            if (!DeviceInfo.getChannelConfig().isNoShowKtvMainAdsByChannel()) {}
            adView.setVisibility(View.GONE);
        }
        if (adView.getVisibility() == View.VISIBLE && !DeviceInfo.getChannelConfig().isNoShowKtvMainAdsByChannel()) {}
    }

    /**
     * Pitch correction is offered for fresh normal or invite takes whose song has a feature hash.
     * The stat counts the first time it turns on.
     */
    private void updateCorrectionState() {
        if (songInfo != null && !TextUtils.isEmpty(songInfo.getFeatureHash()) && !hasSourceFile() && (getRecordMode()
                == RecordType.NORMAL.getCode()
                || getRecordMode() == RecordType.INVITE_SONG.getCode())) {
            if (!correctionEnabled) {
                KtvStat.onEvent(activity, "ktv_correction_accompaniment_record_enter");
            }
            correctionEnabled = true;
            if (actionTextView != null) {
                actionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        KtvIconLoader.getInstance().getDrawable(activity, 196648), null);
            }
        } else {
            correctionEnabled = false;
            if (actionTextView != null) {
                actionTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Checks that the accompaniment, and for a chorus the partner vocal, exist, and whether the
     * accompaniment is older than a day.
     */
    private void checkAccompanyFile() {
        if (!FileUtils.exists(accompanyPath)) {
            ToastUtils.show(KGCommonApplication.getContext(),
                    "\u4f34\u594f\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\u6216\u5220\u9664\u4f34\u594f\u91cd\u65b0\u4e0b\u8f7d");
        } else if (isChorusMode() && !FileUtils.exists(chorusExtra)) {
            ToastUtils.show(KGCommonApplication.getContext(),
                    "\u4f34\u594f\u6587\u4ef6\u4e0d\u5b58\u5728\uff0c\u8bf7\u9000\u51fa\u91cd\u8bd5\u6216\u5220\u9664\u4f34\u594f\u91cd\u65b0\u4e0b\u8f7d");
        } else {
            // an accompaniment older than one day counts as expired
            File file = new File(accompanyPath);
            if (System.currentTimeMillis() - file.lastModified() < 86400000L) {
                accompanyExpired = false;
            } else {
                accompanyExpired = true;
            }
        }
    }

    /**
     * The song state drives the original switch. A failure counts as state 3.
     */
    private void checkSongState(String hash) {
        new CheckSongStateProtocol(activity).request(hash, new CheckSongStateProtocol.Callback() {
            @Override
            public void onSuccess(CheckSongState state) {
                if (RecordFragment.this.isAlive() && state != null) {
                    RecordFragment.this.songState = state.getState();
                    RecordFragment.this.karaokeHelper.setSongState(state.getState());
                    RecordFragment.this.karaokeHelper.refresh();
                }
            }

            @Override
            public void onFail(int code, String message, ProtocolError error) {
                if (RecordFragment.this.isAlive()) {
                    RecordFragment.this.songState = 3;
                    RecordFragment.this.karaokeHelper.setSongState(3);
                    RecordFragment.this.karaokeHelper.refresh();
                }
            }
        });
    }

    /**
     * Hands the scorer's listener to the service, when there is one.
     */
    private void bindScoreListener() {
        if (scoreHelper != null && scoreHelper.getScoreListener() != null) {
            PlaybackService.getInstance().setScoreListener(scoreHelper.getScoreListener());
        }
    }

    public void showNoAccompanyDialog() {
        showSearchAccompanyDialog(null);
    }

    /**
     * The search button opens song search with the best name known, and cancel closes the page. A
     * null message uses the default text.
     */
    private void showSearchAccompanyDialog(String message) {
        String dialogMessage = message == null ? "\u627e\u4e0d\u5230\u8fd9\u4e2a\u4f34\u594f" : message;
        KtvDialogHelper.showConfirmDialog(activity, dialogMessage, "\u641c\u7d22\u4f34\u594f",
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
                String songName;
                // The name comes from the song, then the chorus opus, then the "songName"
                // argument. Without any of these, the page closes.
                if (RecordFragment.this.songInfo != null) {
                    songName = RecordFragment.this.songInfo.getSongName();
                } else if (RecordFragment.this.chorusOpusInfo != null) {
                    songName = RecordFragment.this.chorusOpusInfo.getOpusName();
                } else {
                    if (!RecordFragment.this.hasSongNameArg) {
                        RecordFragment.this.finish();
                        return;
                    }
                    songName = RecordFragment.this.argsBundle.getString("songName");
                }
                Bundle bundle = new Bundle();
                // The search page reads the key as written, "keywork".
                bundle.putString("keywork", songName);
                RecordFragment.this.replaceFragment(SearchSongFragment.class, bundle);
            }
        }, "\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
                RecordFragment.this.finish();
            }
        });
    }

    /**
     * Downloads the song's lyric with the hint showing. On success it loads it, and on failure it
     * shows the error and picks how the take goes on.
     */
    private void downloadLyric() {
        String singerName = songInfo.getSingerName();
        String songName = songInfo.getSongName();
        long playTime = songInfo.getPlayTime();
        String hashKey = songInfo.getHashKey();
        LyricDownloader.Callback callback = new LyricDownloader.Callback() {
            @Override
            public void onFail(int errorType) {
                if (RecordFragment.this.isAlive()) {
                    RecordFragment.this.showLyricError(errorType);
                    // A chorus cannot run without its lyric, so the record views hide.
                    if (RecordFragment.this.isChorusMode()) {
                        ToastUtils.show(RecordFragment.this.activity,
                                "\u4e0b\u8f7d\u5408\u5531\u6b4c\u8bcd\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        RecordFragment.this.setRecordViewVisibility(8);
                    } else if (!RecordFragment.this.isSnippetMode() && !RecordFragment.this.hasSourceFile()) {
                        // A whole fresh take starts without lyric if playback is not yet running.
                        if (!RecordFragment.this.isPlaybackActive()) {
                            RecordFragment.this.onStartClicked();
                        }
                    } else {
                        // A part or source-file take needs its lyric, so the record views hide.
                        ToastUtils.show(RecordFragment.this.activity,
                                "\u91cd\u5f55\u83b7\u53d6\u6b4c\u8bcd\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        RecordFragment.this.setRecordViewVisibility(8);
                    }
                }
            }

            @Override
            public void onSuccess(String lyricPath, String id) {
                if (RecordFragment.this.isAlive()) {
                    RecordFragment.this.showLyricView();
                    RecordFragment.this.lyricId = id;
                    // The delay for this lyric is looked up by its id, hash and song id.
                    RecordFragment.this.lyricDelay = LyricDownloader.getLyricDelay(RecordFragment.this.lyricId, hashKey,
                            RecordFragment.this.songInfo != null ? RecordFragment.this.songInfo.getSongId() : 0);
                    // isMic false: a fresh load that goes on to start the take.
                    RecordFragment.this.loadLyric(lyricPath, false);
                }
            }
        };
        showLyricLoading();
        LyricDownloader.download(lyricId, activity, songInfo.getSongId(), singerName, songName, playTime, hashKey, songState, callback);
    }

    /**
     * The lyric view hides until the download answers.
     */
    private void showLyricLoading() {
        hintTextView.setText("\u6b63\u5728\u83b7\u53d6\u6b4c\u8bcd...");
        hintTextView.setVisibility(View.VISIBLE);
        hintTextView.setOnClickListener(null);
        lyricView.setVisibility(View.GONE);
    }

    private void showLyricError(int errorType) {
        // Error type 1 is not retryable and takes no tap. Other errors make the hint a retry
        // button, which runs loadLyric through onClick.
        if (errorType == 1) {
            hintTextView.setText("\u6682\u65e0\u6b4c\u8bcd\uff0c\u8fd0\u8425\u59b9\u7eb8\u4f1a\u5c3d\u5feb\u8865\u4e0a\u54d2");
            hintTextView.setOnClickListener(null);
        } else {
            hintTextView.setText("\u54ce\u54df\uff0c\u83b7\u53d6\u6b4c\u8bcd\u5931\u8d25\u4e86\uff0c\u70b9\u51fb\u91cd\u8bd5");
            hintTextView.setOnClickListener(this);
        }
        hintTextView.setVisibility(View.VISIBLE);
        lyricView.setVisibility(View.GONE);
        lyricContainer.setOnClickListener(this);
        playerHelper.setTipText("\u8f7b\u89e6\u5c4f\u5e55\u7ee7\u7eed\u5f55\u97f3");
    }

    private void showLyricView() {
        hintTextView.setVisibility(View.GONE);
        hintTextView.setOnClickListener(null);
        lyricView.setVisibility(View.VISIBLE);
        lyricContainer.setOnClickListener(null);
        playerHelper.setTipText("\u8f7b\u6309\u6b4c\u8bcd\u533a\u57df\u7ee7\u7eed\u5f55\u5531");
    }

    /**
     * True when the lyric view offers a secondary language.
     */
    public boolean hasSecondaryLyric() {
        return lyricView.getCanUseType().contains(LyricLanguage.SECONDARY);
    }

    private boolean isLyricTipHidden() {
        return hintTextView != null && !hintTextView.isShown();
    }

    /**
     * Pitch shows in score mode for songs with pitch data.
     */
    private boolean canShowPitch() {
        return scoreMode && songInfo.getHasPitch() == 1;
    }

    /** Loads the lyric again: from the file already downloaded, else by downloading it. */
    private void loadLyric() {
        if (!TextUtils.isEmpty(lyricPath)) {
            loadLyric(lyricPath, false);
        } else if (songInfo != null) {
            downloadLyric();
        }
    }

    /**
     * Parses the lyric at path and sets up lyric times, the scorer and, unless isMic, the start of
     * the take. isMic marks a lyric swap during a take, which reloads without starting again.
     */
    private void loadLyric(final String path, final boolean isMic) {
        // The controller gives the parsed info or an error. A null controller does nothing.
        LyricController controller = lyricController.load(path);
        if (controller != null) {
            KtvLog.debug("loadLyricData", "mLyricData:" + (controller.lyricInfo == null) + " info:error:" + controller.hasError + " info:");

            if (!controller.hasError && controller.lyricInfo != null) {
                // The rows are rebuilt into LyricData for the page and its helpers.
                final LyricData data = RowIndexCalculator.parse(controller.lyricInfo);
                lyricData = data;
                updateLyricHint(lyricData);

                if (data != null) {
                    lyricController.setLyricData(lyricData);

                    // Translation state applies only to lyrics with rows. Without rows, the
                    // bluetooth icon moves down 36 dp.
                    if (isLyricUsable()) {
                        //判断是否显示原唱歌词
                        setLyricTranslation(PreferenceUtils.getBoolean("recordOrinLanguage", true));
                        iconImageView.setVisibility(View.VISIBLE);
                        KtvStatistics.onEventCount(activity, "ktv_lyric_trans_expose");
                    } else {
                        ((LinearLayout.LayoutParams) bluetoothIcon.getLayoutParams()).topMargin = DensityUtils.dip2px(KGCommonApplication.getContext(), 36.0F);
                        bluetoothIcon.requestLayout();
                    }
                    // Rows without words are skipped when looking for the first word.
                    String[][] data2 = data.getWords();
                    long[] beginTimes = data.getRowBeginTimes();
                    long[] durations = data.getRowDurations();
                    long[][] steps = data.getWordBeginTimes();
                    // This loop stops at the first row whose begin time plus first word offset is
                    // above zero. Rows without words are passed over. If no row gives a positive
                    // value, beginTime keeps its last assignment.
                    for (int i = 0; i < data2.length; i++) {
                        if (steps != null && steps.length > i && steps[i] != null && steps[i].length > 0)
                            beginTime = beginTimes[i] + steps[i][0];

                        if (beginTime > 0) {
                            break;
                        }
                    }

                    // The last row's second-to-last word gives chorusStartTime, and it needs at
                    // least two words. For example, a last row at 200000 with word offsets [0,
                    // 400, 900] gives 200400.
                    if (steps != null && steps.length > 0) {
                        long[] stepLines = steps[steps.length - 1];
                        if (stepLines != null && beginTimes.length >= steps.length && durations.length >= steps.length && stepLines.length > 1) {
                            chorusStartTime = beginTimes[steps.length - 1] + stepLines[stepLines.length - 2];
                        }
                    }

                    long[] rowStartTimes = data.getRowBeginTimes();
                    long[][] wordsPos = data.getWordBeginTimes();
                    long[] rowDurationArr = data.getRowDurations();
                    // With more than two rows: endTime is the first word (row begin plus first
                    // word offset), firstRowEndTime is the first row's end, and lastSyncTime is
                    // the second row's begin. For example, a row at 12000 with a first word at 300
                    // and a duration of 4000 gives 12300 and 16000.
                    if (rowStartTimes != null && rowStartTimes.length > 2) {
                        endTime = rowStartTimes[0];
                        firstRowEndTime = endTime + rowDurationArr[0];
                        if (wordsPos != null && wordsPos.length > 0 && wordsPos[0].length > 0)
                            endTime += wordsPos[0][0];

                        lastSyncTime = rowStartTimes[1];
                    }
                    KtvLog.debug("RecordFragment", "mFirstRowBeginTime " + endTime);
                    KtvLog.debug("RecordFragment", "mSecondRowBeginTime " + lastSyncTime);
                    KtvLog.debug("RecordFragment", "mLastOneWordBeginTime " + chorusStartTime);

                    // For comeFrom 3 with a song, a chorus with no original or compose hash checks
                    // the real hash first. Other takes fetch the status of the real hash directly.
                    if (comeFrom == 3 && isChorus == true) {
                        if (isChorusMode() && songInfo != null && TextUtils.isEmpty(songInfo.getAccOriginHash())
                                && TextUtils.isEmpty(songInfo.getComposeHash()) && !TextUtils.isEmpty(songInfo.getHashKey())) {
                            checkRealHash();
                        } else {
                            fetchRealHashStatus();
                        }

                    }
                    // Scoring is set up for songs with pitch, for comeFrom 3 or 4, or when forced.
                    // Otherwise the pitch step is marked as done.
                    if (songInfo.getHasPitch() == 1 || comeFrom == 4 || comeFrom == 3 || argumentBundle.containsKey(KtvIntent.KEY_FORCE_SCORE)) {
                        initScoreController();
                    } else {
                        isKeyLocked = true;
                    }

                    // The scorer gets the part range, with the lyric reloaded on a swap.
                    setRecordRange(isMic);
                    lyricView.setPlayRange((int) partRecordStart, (int) partRecordEnd);
                    // A lyric swap stops here, because the take keeps running.
                    if (!isMic) {

                        // 合唱
                        if (isChorusMode()) {
                            // A chorus builds the RecordParam from its parts (given, or parsed
                            // with both singers' sexes), starts the take, and applies sentence
                            // scores.
                            if (departEntities != null) {
                                recordParam = chorusDataHelper.createRecordParam(departEntities, lyricAdjust, originPath, accompanyPath, chorusExtra);
                                chorusDataHelper.setDepartEntities(departEntities);
                                onStartClicked();
                                applySentenceScore();
                            } else {
                                if (chorusDataHelper.getDepartData() != null && chorusOpusInfo != null && chorusOpusInfo.getChorusPlayer() != null) {
                                    departEntities = ChorusDepartParser.getInstance().parse(data,
                                            chorusDataHelper.getDepartData(), UserSession.getUserSex(), chorusOpusInfo.getChorusPlayer().getSex());
                                    recordParam = chorusDataHelper.createRecordParam(departEntities, lyricAdjust, originPath, accompanyPath, chorusExtra);
                                    chorusDataHelper.setDepartEntities(departEntities);
                                    onStartClicked();
                                    applySentenceScore();
                                }
                            }
                        } else if (isLoaded()
                                && !PreferenceUtils.getBoolean("keyKtvScoreLevelTips", false)&&!hasSourceFile()) {
                            // A loaded fresh take shows the score level tips once (a saved flag)
                            // or the secondary menu, instead of starting.
                            showLoading();
                            dialogHelper.showScoreLevelTips();

                        } else if (isLoaded()&&!hasSourceFile()) {
                            showLoading();
                            dialogHelper.showSecondaryMenu(contentView2);
                        } else {
                            // Every other take starts here.
                            onStartClicked();
                            // the practice or part asked for on the way in (go_other_fragment) follows the start
                            checkLyricAvailability();
                        }
                    }
                } else {
                    //上传错误信息
                    ApmReporter.reportError(ApmDataEnum.KTV_LYRIC_LOAD, "02", 5, true);
                }
            } else {
                // A broken lyric file is deleted, so the next load downloads it again. A solo take
                // starts without lyric.
                FileUtils.deleteFile(path);
                ToastUtils.showFailure(activity, "歌词数据异常");
                if (!isChorusMode()) {
                    onStartClicked();
                }
            }
        }
    }

    /**
     * Checks the real hash of the song. When the check passes and finds a hash, its status is
     * fetched. When it passes without a hash, the original track is force-closed.
     */
    private void checkRealHash() {
        if (songInfo != null) {
            SongHashRealTimeProtocol cmd = new SongHashRealTimeProtocol(activity);

            cmd.request(songInfo.getSongId(),
                    songInfo.getHashKey(), new SongHashRealTimeProtocol.Callback() {

                        @Override
                        public void onSuccess(SongHashRealTime result) {
                            if (result.getCheck() == 1) { // 校验正常
                                if (result.getHashRs() != null && result.getFindRs() == 1 && !TextUtils.isEmpty(result.getHashRs().getHashKey())) {
                                    //查询真实hash伴奏状态
                                    fetchSongStatus(result.getHashRs().getHashKey());
                                } else {
                                    if (songInfo != null) {
                                        songInfo.setForceCloseOrin(1);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFail(int errCode, String errorMsg, ProtocolError protocolError) {
                        }
                    });
        }
    }

    /**
     * States 5 and 6 both count as active playback.
     */
    private boolean isPlaybackActive() {
        final int state = PlaybackService.getInstance().getPlayState();
        return state == 5 || state == 6;
    }

    private void fetchRealHashStatus() {
        if (songInfo != null) {
            fetchSongStatus(songInfo.getRealHashKey());
        }
    }

    /**
     * Copies the privilege fields of the real hash onto the song. Status 0 or a gone page changes
     * nothing.
     */
    private void fetchSongStatus(String realHash) {
        new SongStatusProtocol(activity).request(realHash, songInfo.getSongId(),
                songInfo.getBitRate(), chorusOpusInfo != null ? chorusOpusInfo.getOpusHash() : "",
                new SongStatusProtocol.SongStatusCallback() {

                    @Override
                    public void onSuccess(RespSongStatus message) {
                        if (isAlive()
                                && message != null
                                && songInfo != null
                                && message.getStatus() != 0) {
                            songInfo.setAccOriginPrivilege(message.getAccOriginPrivilege());
                            songInfo.setComposePrivilege(message.getComposePrivilege());
                            songInfo.setAccOriginPriDesc(message.getAccOriginPriDesc());
                            songInfo.setComposePriDesc(message.getComposePriDesc());
                            songInfo.setComOriginPrivilege(message.getComOriginPrivilege());
                            songInfo.setAccoOriginPrivilege(message.getAccoOriginPrivilege());
                            songInfo.setReportTypeValue(message.getReportTypeValue());
                        }

                    }

                    @Override
                    public void onFail(int errCode, String errorMsg,
                                  ProtocolError protocolError) {
                    }
                });
    }

    /**
     * Shows the progress bar and header and makes the bar's buttons clickable.
     */
    private void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        playerHelper.showHeader();
        playerHelper.setButtonsClickable(true);
    }

    /**
     * Builds the more menu from the take's state. The item ids are the same numbers
     * handleUiAction's cases act on (6 hides the pitch view, 1 shows it, 2 and 7 move the lyric, 3
     * sizes it, 4 replaces it, 5 reports).
     */
    public void showMoreMenu() {
        if (dialogHelper != null) {
            List<RecordMenuItem> items = new ArrayList<>();
            // Score and lyric items appear only with the lyric panel hidden, and score items only
            // for songs with pitch.
            if (isChorus && songInfo != null) {
                if (isLyricHidden() && songInfo.getHasPitch() == 1 && scoreHelper != null) {
                    if (scoreHelper.isPitchViewShown()) {
                        items.add(new RecordMenuItem("关闭打分", KtvResources.DrawableRes.ic_record_menu_score_off, 6));
                    } else {
                        items.add(new RecordMenuItem("打开打分", KtvResources.DrawableRes.ic_record_menu_score_on, 1));
                    }
                    if (scoreHelper.isPitchLineShown()) {
                        items.add(new RecordMenuItem("歌词置顶", KtvResources.DrawableRes.ic_record_menu_lyric_top, 2));
                    } else {
                        items.add(new RecordMenuItem("歌词还原", KtvResources.DrawableRes.ic_record_menu_lyric_restore, 7));
                    }
                }
                if (isLyricHidden()) {
                    items.add(new RecordMenuItem("歌词大小", KtvResources.DrawableRes.ic_record_menu_lyric_size, 3));
                }
                // Lyric replacement is offered only on a whole fresh solo take.
                if (isPartlyRecord != 1 && !hasSourceFile() && !isSnippetMode() && !isLoaded()&&!isChorusMode() && isLyricHidden()) {
                    items.add(new RecordMenuItem("歌词替换", KtvResources.DrawableRes.ic_record_menu_lyric_replace, 4));
                }
            }

            if (!DeviceInfo.getChannelConfig()
                    .isNoShowKtvMainAdsByChannel()) {
            }
            if (isChorus && songInfo != null) {
                items.add(new RecordMenuItem("问题反馈", KtvResources.DrawableRes.ic_record_menu_feedback, 5));
            }
            dialogHelper.showSongListDialog(this, items);
        }
    }

    /**
     * Opens the volume seek popup at v. strong is passed through to the dialog helper.
     */
    public void showPopupAt(View v, boolean strong) {
        if (dialogHelper != null) {
            dialogHelper.showVolumeSeek(v, this, strong);
        }
    }

    /**
     * The voice helper's effect panel opens when it is enabled. Otherwise the mic settings open
     * with ear-back.
     */
    public void shareRecord() {
        if (dialogHelper != null) {
            if (VoiceHelperManager.getInstance().isEnabled()) {
                dialogHelper.showVolumeBottom(activity, eqMode, voiceEffect);
            } else if (earbackHelper != null) {
                dialogHelper.showMicSettings(activity, earbackHelper);
            }
        }
    }

    /**
     * Asks before re-singing. A song take without its accompaniment file cannot re-sing. An empty
     * message uses the default question.
     */
    public void showReRecordDialog(String mes) {
        //未下载完成伴奏不能重唱
        if (isChorus && !FileUtils.isFileExist(accompanyPath)) {
            ToastUtils.show(activity, "还没下载完成伴奏，不能重唱");
            return;
        } else {
            ConfirmDialogHelper.show(activity, TextUtils.isEmpty(mes) ? "歌曲还没录完呢，确定要重唱吗？" : mes,
                    getString(KtvResources.KtvStringIds.record_resing),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            KtvStatistics.onEvent(activity, "ktv_click_all_encore", "1");
                            KtvLog.debug("RecordFragment", "点击重唱");
                            dialog.dismiss();

                            showGuideOnce();
                            // Re-singing resets the take and clears the score, and the guide
                            // counter moves on.
                            restartSong();
                        }
                    },
                    getString(KtvResources.KtvStringIds.ktv_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }

    }

    public void clearScoreView() {
        if (scoreHelper != null) {
            scoreHelper.resetScore();
        }
    }

    /**
     * Restarts the take from the start and clears the score.
     */
    public void restartSong() {
        resetRecording();
        clearScoreView();
    }

    /**
     * The accompaniment feedback dialog shows for a song take older than 30 s, when evaluation is
     * on, the song was not rated before, and either a day has passed since the last rating or the
     * song is frequent. For example, a rating 25 hours ago and a page open for 40 s qualify.
     */
    private boolean shouldCommitAccompany() {
        boolean isShow = false;
        if (isChorus && songInfo != null) {
            long lastCommitTime = PreferenceUtils.getLong("keyRecordAccompanyCommitTime", 0L);
            Set mset = PreferenceUtils.getStringSet("keyRecordAccompanyCommitHashSet");
            boolean hasCommit = false;
            if (mset != null)
                hasCommit = mset.contains(songInfo.getBestHash());
            if (System.currentTimeMillis() - createTime > 30 * 1000
                    && isVolumeEnabled
                    && (System.currentTimeMillis() - lastCommitTime > 86400 * 1000 || commitFlag)
                    && !hasCommit) {
                isShow = true;
            } else {
                isShow = false;
            }
        }
        return isShow;
    }

    /**
     * Reports a lyric seek for the song through the accompaniment helper.
     */
    public void seekLyric(int seekValue) {
        if (accompanimentHelper != null && songInfo != null) {
            accompanimentHelper.seek(songInfo.getSongId(), seekValue);
        }
    }

    // ==================== remote control and bottom bar ====================

    /** Set once the page's view is gone; late remote-control events are then dropped. */
    public boolean released;

    /** Set while the remote switches the track, so the switch is not taken for a tap. */
    private boolean modeSwitching;

    /**
     * Entry points for the remote control and RecordKMachineHelper's receiver.
     */
    public void reSing() {
        restartRecord();
    }

    public void pauseSing() {
        pauseRecording();
    }

    public void resumeSing() {
        resumeRecording();
    }

    public void stopRecord() {
        stopRecording();
    }

    /**
     * Set by the remote while it switches the track.
     */
    public void setModeSwitching(boolean switching) {
        modeSwitching = switching;
    }

    /** The track switch the remote cycles (accompaniment, original, smart). */
    public OriginalSwitchButton getKMController() {
        return karaokeHelper;
    }

    public RecordBottomBarDelegate getSongController() {
        return playerHelper;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /** The take is being merged into one file. */
    public boolean isEncoding() {
        return dialogHelper != null && dialogHelper.isMerging();
    }

    public String getLyricId() {
        return lyricId;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public long getAdjustTime() {
        return lyricAdjust;
    }

    /**
     * A new ScoreManager is built on each call from the current collection.
     */
    public ScoreManager getScoreManager() {
        return scoreHelper == null ? null : new ScoreManager(scoreHelper.getScoreCollectEntity());
    }

    public boolean isChorus() {
        return isChorus;
    }

    /** The page that opened the record page (for statistics). */
    public int getSourcePage() {
        return fromPage;
    }

    /** The effect button: the sound panel opens. */
    public void setRecordingVisible(boolean effectOn) {
        shareRecord();
    }

    /** The view the record dialogs blur behind them. */
    public View getTranslateButton() {
        return iconImageView;
    }

    /** A record dialog closed: the take goes on. */
    public void resumeAndHide() {
        resumeIfPaused();
    }

    /** The song the accompaniment lookup found; the page is set up from it by startLoadingLyric. */
    public void putSongInfo(SongInfo songInfo) {
        this.songInfo = songInfo;
        if (argumentBundle != null) {
            argumentBundle.putParcelable(KtvIntent.SONG_INFO, songInfo);
        }
    }

    /** Sets the page up again from its arguments (now with the song; a file it still lacks is got by prepareWithFiles), which loads the song's lyric. */
    public void startLoadingLyric() {
        initRecordSource();
    }

    /** The accompaniment could not be found: the user may search for it or leave. */
    public void showSongNotFound() {
        showSearchAccompanyDialog(null);
    }

    /** Finishing before the end of the song asks first. */
    public boolean shouldConfirmFinish() {
        return !isRecordComplete;
    }

    /** Before closing from the commit dialog: nothing is left paused (as the exit confirmation does). */
    public void prepareExit() {
        resumeRecording();
        if (karaokePlayer != null) {
            karaokePlayer.onPause();
        }
    }

    /** The user's verdict on the accompaniment in the commit dialog: 1 liked, 0 disliked. */
    public void sendScreenshotStat(int liked) {
        KtvStatistics.onEventWithValue(activity, "ktv_record_accompany_commit",
                (songInfo != null ? songInfo.getBestHash() : "") + "#" + liked);
    }

    /** Back while the take is being merged: the merge stops and the page closes. */
    public void exitRecord() {
        dialogHelper.cancelMerge();
        finish();
    }

    /** After the merge: the part take is kept, redone or dropped for the original. */
    public void showOrigDialog() {
        showSaveDialog();
    }

    /** Whether the take is sung with a headset (passed on to the play page). */
    public void setCiFlag(boolean withHeadset) {
        this.withHeadset = withHeadset;
    }

    /**
     * Back. It closes the dialogs, then the whitelist feedback dialog, the accompaniment feedback
     * dialog, or the exit confirmation decides.
     */
    public void handleBack() {
        dismissDialogs();
        // A whitelisted, logged-in user who came from 7 gets the feedback dialog, and leaving goes
        // through it.
        if (inWhiteList && UserSession.getUserId() > 0 && comeFrom == 7) {
            KtvStatistics.onEvent(activity, "ktv_activity_feedback_record_return", "1");
            showResultDialog();
        } else if (shouldCommitAccompany()) {
            // Clearing isVolumeEnabled means the feedback dialog shows once per page.
            isVolumeEnabled = false;
            dialogHelper.showAccompanyCommitDialog(songInfo, System.currentTimeMillis() - createTime);
        } else {
            ConfirmDialogHelper.show(activity,
                    "歌曲还没录完呢，确定放弃并退出吗？", getString(KtvResources.KtvStringIds.record_exit),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            if (songInfo != null) {
                                KtvStatistics.onEvent(activity, "ktv_record_cancel",
                                        String.valueOf(songInfo.getSongId()) + "#"
                                                + songInfo.getSongNameWithTag() + "#"
                                                + songInfo.getSingerName() + "#"
                                                + songInfo.getBestHash());
                            }

                            dialog.dismiss();
                            // Confirming exit resumes the take first so that nothing stays paused,
                            // stops the video and closes the page.
                            resumeRecording();
                            if (karaokePlayer != null) {
                                karaokePlayer.onPause();
                            }

                            finish();

                        }
                    },
                    getString(KtvResources.KtvStringIds.ktv_cancel),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
        }

    }

    /**
     * The feedback dialog closes the page on confirm.
     */
    public void showResultDialog() {
        FeedbackDialog feedbackDialog = new FeedbackDialog(activity);
        feedbackDialog.setSongId(songInfo.getSongId());
        feedbackDialog.setFeedbackListener(new FeedbackDialog.FeedbackListener() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
        feedbackDialog.show();
    }

    /**
     * Asks before finishing a part early. Confirming finishes, and cancelling pauses the take.
     */
    public void confirmFinishEarly() {
        dismissDialogs();
        ConfirmDialogHelper.show(activity,
                "这段还没录完，确定要提前完成？", getString(KtvResources.KtvStringIds.record_finish_early),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        finishRecording(false);
                    }
                },
                getString(KtvResources.KtvStringIds.ktv_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                        onRecordStop();
                    }
                });
    }

    /**
     * 结束录制
     */
    public void finishRecording(final boolean isOnDestroy) {
        // Ends the take. It pushes the final score, pauses at a valid position, disables the bar,
        // picks the end time and starts the finish handshake.
        dismissDialogs();
        //未下载完成合唱不能完成录音
        if (isChorus && !FileUtils.isFileExist(accompanyPath)) {
            // A song take without its accompaniment file cannot be saved.
            ToastUtils.show(activity, "还没下载完成伴奏，不能保存录音");
            return;
        }
        // The position passed here is shifted by lyricAdjust. It must be pushed before recording
        // stops and the end time is chosen.
        updateRecordPosition(recordTime + lyricAdjust, true);
        // Pausing never passes autoEndPosition on a source file, and recordTime may be moved to
        // it.
        pauseAtValidPosition();
        if (isSnippetMode()) {
            KtvStatistics.onEvent(activity, "ktv_record_finished", "6");
        } else {
            KtvStatistics.onEvent(activity, "ktv_record_finished", "1");
        }
        if (isChorusMode()) {
            KtvStatistics.onEvent(activity, "ktv_record_finished_chorus", "1");
        }
        // The bar stays disabled from now on, so a second finish cannot start.
        playerHelper.setButtonsEnabled(false);
        KtvLog.debug("RecordFragment", "mToEndTotalCountdownTime:" + lyricStartTime);
        // On destroy, or after the outro skip, the whole song counts.
        if (isOnDestroy) {
            endPositionTime = totalTime;
            startPlayActivityIfReady();
        } else {
            // More than 2 s past the last word on a whole fresh take with the lyric panel hidden
            // counts as the whole song. For example, with the last word at 200000, recordTime
            // 202100 and lyricAdjust 0, 202100 > 202000, so it ends at totalTime.
            if (isLyricHidden() && !isSnippetMode() && !hasSourceFile() && chorusStartTime > -1 && recordTime + lyricAdjust > chorusStartTime + 2 * 1000) {
                PlaybackService.getInstance().setStopTime(totalTime);
                endPositionTime = totalTime;
            } else {
                // Otherwise the take ends where it stands.
                endPositionTime = recordTime;
            }
            startPlayActivityIfReady();
        }
    }

    private void updateVolumeLevel() {
        if (volumeVisible) {
            // recordMode reads the service mic volume. For 60 the level is (60 - 25) * 8 / 35 = 8,
            // and for 25 it is 0, using integer division.
            recordMode = PlaybackService.getInstance().getMicVolume();
            // map the mic volume range onto the volume view's levels
            volumeView.setCurrentLevel((recordMode - 25) * 8 / 35);
        }
    }

    /**
     * Handles one progress tick. It converts the player position to lyric time and, for song
     * takes, moves the lyric and countdown, feeds the scorer, arms the prelude, outro, help-sing
     * and preview prompts, and syncs the MV. Last it updates the time text, progress bar and state
     * icon.
     */
    private void onPlaybackPosition(long position) {
        long toplayx = position;
        int state;
        String prefix;
        long progress;
        long total;

        // From here on, position is lyric time and toplayx is the raw player position.
        position = position + lyricAdjust;

        if (!isPaused) {
            // Scoring follows the tick unless a drag froze it (isLocked2) or went back (isLocked,
            // cleared right after).
            if (isChorus && !isLocked2 && !isLocked) {
                updateRecordPosition(position, false);
            }
            isLocked = false;
        } else {
            return;
        }

        // paused drops the tick entirely.
        if (paused) {
            return;
        }
        // A hook for pages built on this one.
        advanceLyric(position);

        // Player state: 5 playing, 6 paused, as the prefix below shows.
        state = PlaybackService.getInstance().getPlayStatus();

        if (isChorus) {
            // An invite's accompany control goes away once the player passes recordTime.
            if (hasAccompany && recordTime > (long) 0 && toplayx > recordTime) {
                accompanyControl.dismiss();
            }
            // Before a later begin row, the lyric waits at it and the countdown shows the time
            // left, measured with a 3000 ms lead. For example, beginTime 30000 and position 28000
            // count 1000. At 26000 the value is negative, so 1 is passed.
            if (beginTime > endTime && position < beginTime) {
                try {
                    lyricController.seekTo(beginTime);
                } catch (Exception e) {
                }

                if (position + 3000 - beginTime < 0) {
                    seekRecorder(1l);
                } else {
                    seekRecorder(position + 3000 - beginTime);
                }
            } else {
                // Otherwise the current row is worked out. Outside the part the lyric follows the
                // position; inside it, seekToPartPosition handles the tail.
                RowIndexCalculator.current = RowIndexCalculator.calculate(position,
                        lyricData, partRecordEnd);
                if (!RowIndexCalculator.current.isInPart()) {
                    lyricController.seekTo(position);
                    seekRecorder(position + 3000 - beginTime);
                } else {
                    seekToPartPosition(position, RowIndexCalculator.current.isTail(),
                            RowIndexCalculator.current.getEndTime());
                }
            }

            // The lyric view redraws after the seek.
            lyricController.refresh();

            // 跳过前奏按钮是否显示的记录，真表示已经显示
            boolean seek = false;

            // 是否可以显示跳过前奏
            long time = (endTime - position);
            // The prompt's lead is 3 s before the first word.
            long innerTime = (endTime - position - 3000);
            // The row countdown ends 5 s before the current row's end.
            long lyricTime = RowIndexCalculator.current.getEndTime() - position - 5000;

            // The skip-prelude prompt arms once per take (endPosition 0), when more than 10 s
            // remain before the first word. For example, first word at 25000 and position 2000:
            // 23000 remain, so endPosition becomes 20000.
            if (isSkipPreludeEnabled() && endTime > -1 && time > 10000 && endPosition == 0
                    && toplayx > 0) {
                endPosition = innerTime;
                interludeSkipPanel.show(0, endTime);
                seek = true;
                // For an invite on a whole fresh take, the accompany control shows with the
                // prompt.
                if (hasAccompany
                        && accompanyControl.getView().getVisibility() == View.GONE) {
                    if (!isSnippetMode() && !hasSourceFile()) {
                        accompanyControl.getView().setVisibility(View.VISIBLE);
                    }
                }
            }

            // total is the lyric time left to the end of the song.
            total = totalTime - position;
            // The outro prompt arms once (lyricStartTime 0) when the song runs more than 10 s past
            // its last word and the take is 5 s past it. For example, with totalTime 240000 and
            // the last word at 220000, the prompt shows after 225000.
            if ((chorusStartTime > -1) && (lyricStartTime == 0)
                    && (totalTime - chorusStartTime > 10000)
                    && position > chorusStartTime + 5000) {
                lyricStartTime = (totalTime - chorusStartTime);
                interludeSkipPanel.setShowing(true);
                interludeSkipPanel.show(2, 0);
            } else if (lyricStartTime > 0 && position < chorusStartTime) {
                // Going back before the last word hides the outro prompt and arms it again.
                interludeSkipPanel.hide();
                lyricStartTime = 0;
            }

            // The help-sing prompt is enabled when the first word comes within 10 s of the start,
            // after lyricAdjust.
            if (!isChorusMode && endTime > -1 && endTime - lyricAdjust < 10000) {
                isEffectOn = true;
            }

            // It shows once more than 4 s before the first word. The isChorusMode field marks that
            // it has shown.
            if (!isChorusMode && isEffectOn && endTime > -1 && position < endTime && canShowHelpSing()) {
                long offset = Math.abs(position - endTime);
                if (offset > 4000) {
                    isChorusMode = true;
                    earPhoneHelper.show();
                }
            }

            // It goes away after the first word or when its timer ends.
            if (isChorusMode && ((endTime > -1 && position > endTime) || earPhoneHelper != null && earPhoneHelper.isTimeUp())) {
                earPhoneHelper.dismiss();
            }

            // After help-sing switched to the original, the track switches back near the first
            // row's end, or recordTime if earlier, 100 ms ahead. chorusStatus 2 picks the
            // accompaniment, and other values switch by snippet state.
            if (!autoSwitchDone && autoSwitchPending &&
                    position > Math.min(firstRowEndTime, recordTime) - 100 &&
                    karaokeHelper.canAutoSwitch()) {
                autoSwitchDone = true;
                autoSwitchPending = false;
                if (chorusStatus == 2) {
                    karaokeHelper.switchToAccompany(false);
                } else {
                    karaokeHelper.switchTrack(chorusStatus == 1, false);
                }
            }

            // 是否显示段试听按钮
            long inTime = position - RowIndexCalculator.current.getStartTime();
            // The segment preview prompt shows once per row, 2 s into a row that is not the last
            // in the part.
            if (inTime > 2000 && position < RowIndexCalculator.current.getEndTime()
                    && RowIndexCalculator.current.isPreviewPending()
                    && partRecordEnd > RowIndexCalculator.current.getEndTime()) {
                interludeSkipPanel.setShowing(true);
                interludeSkipPanel.show(1, 0);
                RowIndexCalculator.current.setPreviewPending(false);
            }

            // The first tick after a restart with no prelude prompt collapses the score panel and
            // shows the score.
            if (isAutoPlay && seek == false && scoreHelper != null) {
                isAutoPlay = false;
                scoreHelper.collapse();
                updateScoreVisibility(true);
            }

            // Early in a row, from 6 s of playback on, the prompt hides and the help-sing check is
            // enabled.
            if (endPosition >= 0 && lyricStartTime == 0 && inTime <= 2000 && toplayx >= 6000) {
                interludeSkipPanel.hide();
                isEffectOn = true;
            }

            // The outro countdown shows the time left to the end of the song.
            if (lyricStartTime > 0) {
                interludeSkipPanel.updateCountdown(total);
            }

            // The row countdown applies when the row has more than 5 s left.
            if (lyricTime > 0 && inTime > 2000) {
                interludeSkipPanel.updateCountdown(lyricTime);
            }

            // The MV follows the raw player position.
            syncToMvPosition(toplayx, state);

            // Passing the last row on a whole fresh take marks it complete, which changes the
            // finish question.
            if (RowIndexCalculator.isAfterLastRow(lyricData, position) && lastPositionIndex == 0 && !(isSnippetMode() || hasSourceFile())) {
                isRecordComplete = true;
            }
        }

        // 状态 6 为暂停
        prefix = state == 6 ? "暂停" : "录制";
        // The shown time starts at the part start. See getDisplayProgress.
        progress = getDisplayProgress(toplayx);

        // Text and bar update only when the time moved more than 300 ms since the last update.
        if (Math.abs(progress - lastDisplayedPosition) > 300) {
            lastDisplayedPosition = progress;
            ktvSimpleTextView.setText(prefix
                    + TimeFormatter.formatDuration(progress));
            progressBar.setProgress((int) progress);
        }

        updateRecordingIcon(state);

        // Preview is enabled only after the first second of a part or source-file take.
        if ((isSnippetMode() || hasSourceFile())) {
            if (progress > 1000) {
                playerHelper.setPreviewEnabled(true);
            } else {
                playerHelper.setPreviewEnabled(false);
            }
        }

    }

    /**
     * Keeps the MV at the song position plus the video's offset.
     */
    private void syncToMvPosition(long progress, int state) {
        if (videoBean != null && karaokePlayer != null
                && karaokePlayer.isMvEnabled()) {
            // For example, offset -2000 and position 1500 give -500, so the MV is held at 0 and
            // paused.
            long playProgress = videoBean.getOffset() + progress;
            if (DebugLog.isDebug())
                DebugLog.d("RecordFragment",
                        "syncToMVPosition mvPosition:" + playProgress
                                + " position:" + progress
                                + " mVideoBean.getOffset():"
                                + videoBean.getOffset()
                                + " MVPlaybackUtil.getMVCurrentPosition():"
                                + MVPlaybackUtil.getMVCurrentPosition()
                );

            // A playing MV is moved only when it drifts more than 1500 ms.
            if (MVPlaybackUtil.isMVPlaying()) {
                if (playProgress < 0) {
                    MVPlaybackUtil.seekTo(0);
                    MVPlaybackUtil.pause();
                } else if (Math
                        .abs(MVPlaybackUtil
                                .getMVCurrentPosition() - playProgress) > 1500) {
                    MVPlaybackUtil.seekTo((int) playProgress);
                }
            } else if (state == 5) {
                // A prepared but idle MV starts at the song position while the take plays (state
                // 5).
                if (MVPlaybackUtil.isPrepared()) {
                    if (playProgress > 0) {
                        karaokePlayer.setMvPlaying(true);
                        MVPlaybackUtil
                                .seekTo((int) playProgress);
                        MVPlaybackUtil.start();
                    }
                }
            }
        }
    }

    /**
     * Inside a part, the countdown runs toward the row's end. Beyond 3 s away it shows the range
     * and counts from 1. The tail row is scored once.
     */
    public void seekToPartPosition(long progress, boolean isTail, long endTime) {
        if (isTail) {
            updateRecordPosition(progress, true);
            RowIndexCalculator.current.setTailPending(false);
        }

        // For example, with endTime 40000: progress 36000 shows the range, and progress 38000
        // counts 1000.
        if (endTime - progress > 3000) {
            lyricView.showRange((int) endTime, (int) partRecordEnd);
            seekRecorder(1l);
        } else {
            seekRecorder(progress + 3000 - endTime);
        }

        lyricController.seekTo(endTime);
    }

    /**
     * While playing (5) the icon shows and pulses. Otherwise it stays shown without the pulse.
     */
    private void updateRecordingIcon(int state) {
        if (animIcon != null) {
            if (state == 5) {
                if (!animIcon.isShown()) {
                    animIcon.setVisibility(View.VISIBLE);
                }

                if (animIcon.getAnimation() == null) {
                    animIcon.startAnimation(fadeAnimation);
                }
            } else {
                animIcon.clearAnimation();
                animIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Time shown in a part take, counted from the part start in lyric time. For example,
     * partRecordStart 30000, lyricAdjust 500 and progress 40000 show 10500. Before the part start
     * it shows 0.
     */
    private long getDisplayProgress(long progress) {
        if (partRecordStart > 0) {
            if (lyricAdjust + progress > partRecordStart) {
                progress = (lyricAdjust + progress) - partRecordStart;
                if (progress <= 0) {
                    progress = 0l;
                }
            } else {
                progress = 0l;
            }
        }
        return progress;
    }

    /**
     * Length shown as the total. Part takes subtract the part start (for example, 90000 - 30000 =
     * 60000). After a user seek, 0 is shown until prepare.
     */
    private long getRecordedDuration() {
        long totalTime;

        if (!hasUserSeek) {
            totalTime = this.totalTime;
            if (isSnippetMode() || hasSourceFile()) {
                totalTime = this.totalTime - partRecordStart;
            }
        } else {
            totalTime = 0;
        }

        if (!hasUserSeek) {
            if (totalTime <= 0) {
                totalTime = 0;
            }
        }

        return totalTime;
    }

    /**
     * Reports once per page whether a headset was plugged in.
     */
    private void reportHeadphoneState() {
        if (!headphoneReported) {
            headphoneReported = true;

            boolean plug = SystemUtils.isHeadsetOn(activity);
            if (!plug) {
                KtvStatistics.onEvent(activity, "ktv_sing_noheadphone");
            } else {
                KtvStatistics.onEvent(activity, "ktv_sing_headphone");
            }
        }
    }

    /** Moves the player service to position (ms). */
    private void seekService(long position) {
        PlaybackService.getInstance().seekTo((int) position);
    }

    /** The progress bar shows position as getDisplayProgress counts it. */
    private void updateProgressPosition(long position) {
        progressBar.setProgress((int) getDisplayProgress(position));
    }

    /**
     * Starts the countdown panel for duration ms, with the MV flag. Nothing happens without a
     * lyric.
     */
    private void seekRecorder(long duration) {
        if (lyricData != null && playbackHelper != null) {
            boolean mvOn = mvState != null && mvState.isMvOn();
            playbackHelper.startCountdown(duration, mvOn);
        }
    }

    /**
     * Starts singing. A direct-record page waits for the video data. KTV mode with an MV starts
     * the MV, and everything else restarts the take.
     */
    public void startSinging() {
        if (!isDirectRecord || videoBean != null) {
            if (isChorus && hasMvVideo()
                    && "1".equals(ktvButton.getTag())) {
                startMvPlay();
            } else {
                restartRecording();
            }
        }
    }

    /**
     * Starts a take from the beginning. Song takes set the begin row, reset the lyric and ask for
     * the record permission after 1 s. Clear-sing takes run the countdown first.
     */
    public void restartRecording() {
        // The row cursor and the committed state reset for the new take.
        RowIndexCalculator.current.reset();
        isRecordCommitted = false;
        recordElapsed = 0l;
        showLoading();
        // A song take shows the hint layout again and resets the sung-time counters.
        if (isChorus) {
            if (fromTingCommit) {
                altRecordView.setVisibility(View.VISIBLE);
            } else {
                contentView.setVisibility(View.VISIBLE);
            }
            lastTickTime = 0l;
            lastPositionB = 0l;
            lastPlayTime = 0l;
            lastPauseTime = 0l;
        }

        // isAutoPlay lets the first tick collapse the score panel.
        isAutoPlay = true;

        if (!hintTextView.isShown()) {
            lyricView.setVisibility(View.VISIBLE);
            lyricView.setCanSlide(false);
        }

        // The countdown panel hides, and the lyric cannot be touched until prepare.
        playbackHelper.getView().setVisibility(View.INVISIBLE);
        lyricView.setCanTouch(false);

        // The cover shows the event's cover URL, or else the singer's avatar.
        if (isChorus) {
            if (!TextUtils.isEmpty(coverUrl)) {
                AvatarCache.getInstance(activity).loadAvatarInto(coverUrl, coverImage);
            } else {
                AvatarCache.getInstance(activity).showSingerAvatar(songInfo, coverImage);
            }
            // The take begins at the first word, or at the part start when there is one.
            beginTime = endTime;
            KtvLog.d("RecordFragment", "mBeginTime " + beginTime);
            if (partRecordStart > 0) {
                beginTime = partRecordStart;
            }
            KtvLog.d("RecordFragment", "mBeginTime " + beginTime +
                    " partRecordStart:" + partRecordStart);
            refreshToBegin();
            setControlsEnabled(false);
            // Part, source and loaded takes set the bar buttons. Loaded fresh takes get the second
            // flag false.
            if (isSnippetMode() || hasSourceFile() || isLoaded()) {
                playerHelper.setButtonState(false,
                        (isLoaded() && !hasSourceFile()) ? false : true);
            }
            if (isLoaded()) {
                playerHelper.setRestartEnabled(false);
            }
            // The permission request waits 1 s, which gives the lyric reset time to draw.
            mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    requestRecordPermission();
                }
            }, 1000);

        } else {
            startRecordWithCallback();
        }
        // The lyric view shows again with the current data.
        setupLyric(lyricData);
        reportHeadphoneState();
        resetProgress();
        // The practice or part asked for on the way in is started if the take runs.
        checkLyricAvailability();

        // Tells RecordKMachineHelper's receiver that singing started.
        if (kMachineReceiver != null) {
            kMachineReceiver.sendSingStart(this);
        }
    }

    /**
     * 检查歌词，防止没歌词时进行练唱操作
     */
    private void checkLyricAvailability() {
        if ((contentView != null && contentView.getVisibility() == View.VISIBLE) || (fromTingCommit && altRecordView != null && altRecordView
                .getVisibility() == View.VISIBLE)) {
            // Step 1 starts practice and step 2 the highlight part, 2 s later, if the player is in
            // state 5 or 4 by then.
            if (currentStep == 1) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int state = PlaybackService.getInstance().getPlayStatus();
                        if (state == 5 || state == 4) {
                            startPracticeMode();
                        }
                    }
                }, 2000);
            } else if (currentStep == 2) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int state = PlaybackService.getInstance().getPlayStatus();
                        if (state == 5 || state == 4) {
                            startHighTidePart();
                        }
                    }
                }, 2000);
            }
            // The step runs at most once per page.
            currentStep = 0;
        } else if (contentView != null) {
            // Without lyric words, the step is refused with a toast.
            if (currentStep == 1 && (lyricData == null || lyricData.getLyricWords() == null)) { // 练唱
                ToastUtils.show(activity, "这首歌获取不到歌词，暂不能练唱");
            } else if (currentStep == 2 && (lyricData == null || lyricData.getLyricWords() == null)) { // 高潮
                ToastUtils.show(activity, "这首歌获取不到歌词，暂不能录片段");
            }
            currentStep = 0;
        }
    }

    /**
     * The bluetooth guide shows once ever: the saved flag is cleared before it shows 600 ms later
     * for 3 seconds.
     */
    private void showGuideTip() {
        if (isShowing && bluetoothIcon != null && PreferenceUtils.getBoolean(KtvIntent.KEY_SHOW_RECORD_GUIDE, true)) {
            // 已经显示过不再显示
            PreferenceUtils.putBoolean(KtvIntent.KEY_SHOW_RECORD_GUIDE, false);
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogHelper.showGuide(bluetoothIcon);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialogHelper.hideGuide();
                        }
                    }, 3000);
                }
            }, 600);
        }
    }

    private void updateScoreProgress(long progress) {
        if (scoreHelper != null) {
            scoreHelper.updateProgress(progress);
        }
    }

    /**
     * Moves the lyric to the song start, or to beginTime for a part take, and marks the lyric
     * ready for APM.
     */
    protected void refreshToBegin() {
        if (lyricView == null) {
            return;
        }

        KtvLog.d("RecordFragment", "mRefreshToBeginRunnable mBeginTime:"
                + beginTime + " partRecordStart:" + partRecordStart);

        // Seek errors are ignored, and the refresh still runs.
        if (partRecordStart == 0) {
            try {
                lyricController.seekTo(0);
            } catch (Exception e) {

            }
        } else {
            try {
                lyricController.seekTo(beginTime);
            } catch (Exception e) {

            }
        }
        lyricController.refresh();
        ApmReporter.getInstance().setFlag(ApmDataEnum.RECORD_LYRIC_READY, true);
        ApmReporter.getInstance().setValue(ApmDataEnum.RECORD_LYRIC_READY, -2);
    }

    /**
     * The countdown runs with the controls off. Its finish asks for the record permission.
     */
    private void startRecordWithCallback() {
        setControlsEnabled(false);
        playbackHelper.setFinishListener(new CountdownPanel.FinishListener() {
            @Override
            public void onFinish() {
                requestRecordPermission();
            }
        });
        playbackHelper.start();
    }

    /**
     * The record starts through beforeStartRecord whether the permission is granted or denied.
     */
    private void requestRecordPermission() {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                beforeStartRecord();
            }
        };
        PermissionRequester.request(
                activity, "android.permission.RECORD_AUDIO", activity.getString(R.string.record_audio_permission_hint),
                runnable, runnable);
    }

    /**
     * A gone page shows a toast instead of starting.
     */
    private void beforeStartRecord() {
        if (isAlive()) {
            markGuideShown();
            dialogHelper.dismissAll();
            // When the tip image is preloaded, recording waits for the tip. Otherwise it starts
            // now.
            if (!loadTipImage()) {
                startRecord();
            }
        } else {
            KtvLog.d("RecordFragment", "beforeStartRecord isPause "
                    + paused + " isAlive() " + isAlive());
            ToastUtils.showById(KGCommonApplication.getContext(), R.string.record_page_unavailable);
        }
    }

    /**
     * Preloads the tip image when the store copy is on, the tip was never shown and the device is
     * online. A failed load starts recording directly. Returns whether recording was deferred.
     */
    public boolean loadTipImage() {
        if (enableStoreCopy && !PreferenceUtils.getBoolean(KtvIntent.KEY_RECORD_TIP_SHOWN, false) && !ConnectionUtils.isOffline()) {
            Glide.with(RecordFragment.this)
                    .load("http://static.example/v2/sing_img/20190107175652506547.png")
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            DebugLog.e(e);
                            startRecord();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model,
                                Target<Bitmap> target,
                                boolean isFromMemoryCache,
                                boolean isFirstResource) {
                            dialogHelper.showTipImage();
                            return false;
                        }
                    }).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
            return true;
        }
        return false;
    }

    /**
     * 设置录制view组的显示与否
     */
    private void setRecordViewVisibility(int visibility) {
        // Only song takes have these views.
        if (isChorus) {
            contentView.setVisibility(visibility);
            karaokeHelper.setVisibility(visibility);
        }
    }

    /**
     * 演唱通知栏显示图片和内容
     */
    private void updateNotification() {
        // The notification shows the user's nickname and avatar when logged in, and the song name,
        // or the clear-sing title for clear-sing takes.
        String icon = "";
        String content = "";
        if (UserSession.isLoggedIn()) {
            if (isChorus) {
                content = UserSession.getUser().nickname + " - "
                        + songInfo.getSongNameWithTag();
            } else {
                content = UserSession.getUser().nickname + " - " + "清唱5分钟";
            }
            icon = ImageUrlHelper.toAvatarUrl(UserSession.getUser().avatar);
        } else {
            if (isChorus) {
                content = songInfo.getSongNameWithTag();
            } else {
                content = "清唱5分钟";
            }
        }
        RecordNotificationHelper.getInstance().update(content, icon, false);
    }

    /**
     * 重置时间进度
     */
    private void resetProgress() {
        // Resets the bar and the time texts to 0.
        progressBar.setProgress(0);
        resetRecordView();
    }

    /**
     * Enables or disables every control that can change the take.
     */
    private void setControlsEnabled(boolean enabled) {
        playerHelper.setEnabled(enabled);
        karaokeHelper.setEnabled(enabled);
        recordButtonView.setEnabled(enabled);
        pauseButtonView.setEnabled(enabled);
        adView.setEnabled(enabled);
        ktvButton.setEnabled(enabled);
    }

    /**
     * Starts the take on the service. A song take computes where playback starts and how long the
     * lead-in runs, and starts a chorus or solo record. A clear-sing take starts voice recording
     * with its five-minute timer.
     */
    public void onStartClicked() {
        long validEnd = 0L;
        // Without a record path nothing starts, and the failure is reported.
        if (TextUtils.isEmpty(this.originPath)) {
            ToastUtils.showText(this.context, "录音地址不能空");
            com.zaltatro.common.apm.ApmErrorHelper.reportFailure(ApmDataEnum.RECORD_START, "06", 3, false);
        } else {
            if (this.hasAccompany && !isSnippetMode() && !hasSourceFile()) {
                this.accompanyControl.getView().setVisibility(View.VISIBLE);
            }

            // The first start of the page is timed once.
            if (this.firstStartPending) {
                this.firstStartPending = false;
                ApmReporter.getInstance().startTiming(ApmDataEnum.FIRST_RECORD, -2L);
            }

            ApmReporter.getInstance().startTiming(ApmDataEnum.RECORD_CLICK, -2L);
            this.lastStartTime = SystemClock.elapsedRealtime();
            if (this.firstStartTime <= 0L) {
                this.firstStartTime = SystemClock.elapsedRealtime();
            }

            // Ear-back is prepared, and the device mode follows device support.
            EarBackHelper.prepare(this.context);
            if (DensityUtils.isSupported()) {
                PlaybackService.getInstance().setDeviceMode(0);
            } else {
                PlaybackService.getInstance().setDeviceMode(-1);
            }

            if (this.hasSong) {
                ApmReporter.getInstance().startStep(ApmDataEnum.RECORD_START, -2L);
                long startMs = this.partRecordStart;
                // When alignment is on, the service gets each row's start time.
                if (ConfigManager.getInstance().getBoolean(KtvConstant.RECORD_ALIGN_SWITCH)) {
                    this.sendLyricTimes();
                }

                long startRecordMs;
                // A whole take starts at partRecordStart with no lead-in.
                if (!this.isSnippetMode() && !this.hasSourceFile()) {
                    startRecordMs = 0L;
                } else {
                    // Part recording starts 4 seconds ahead of the part, clamped to the song start
                    long recordStart;
                    long recordEnd;
                    // A part at or before the first word is anchored at the first word, otherwise
                    // at the part start. For example, endTime 12000, partRecordStart 30000 and
                    // lyricAdjust 500 give 25500 to 29500.
                    if (this.partRecordStart <= this.endTime) {
                        recordStart = this.endTime - this.lyricAdjust - 4000L;
                        recordEnd = this.endTime - this.lyricAdjust;
                    } else {
                        recordStart = startMs - this.lyricAdjust - 4000L;
                        recordEnd = startMs - this.lyricAdjust;
                    }

                    // A lead-in before the song start is clamped at 0.
                    if (recordStart < 0L) {
                        recordStart = 0L;
                    }

                    // A negative end leaves validEnd at 0.
                    if (recordEnd >= 0L) {
                        validEnd = recordEnd;
                    }

                    // startRecordMs is the lead-in length, 4000 ms unless clamped.
                    startRecordMs = validEnd - recordStart;
                    // adjustStartTime may move the end to the valid part of the source file.
                    // startMs is then the lead-in start before it.
                    startMs = this.adjustStartTime(validEnd) - startRecordMs;
                }

                // A chorus starts through its RecordParam, with the effect button off. Without a
                // RecordParam nothing is started.
                if (this.isChorusMode()) {
                    this.playerHelper.setEffectEnabled(false);
                    if (this.recordParam != null) {
                        this.recordParam.setStartMs(startMs);
                        this.recordParam.setStartRecordMs(startRecordMs);
                        PlaybackService.getInstance().startChorusRecord(this.recordParam);
                    }
                } else {
                    if (audioChannel == 0) {
                        this.channelSwitched = false;
                        PlaybackService.getInstance().setChannel(0);
                    } else {
                        this.channelSwitched = true;
                        PlaybackService.getInstance().setChannel(1);
                    }

                    // A store copy is written only when it is enabled, storage is available and
                    // the take is fresh. Its path is timestamped.
                    this.storeCopyAvailable = DeviceInfo.isStorageAvailable(this.context);
                    if (this.enableStoreCopy && this.storeCopyAvailable && !this.hasSourceFile()) {
                        if (!FileUtils.exists(KtvConstants.RECORD_COPY_DIR)) {
                            FileUtils.createDirs(KtvConstants.RECORD_COPY_DIR);
                        }

                        this.cachePath = KtvConstants.RECORD_COPY_DIR + String.valueOf(DeviceInfo.getTimestamp());
                    } else {
                        this.cachePath = "";
                    }

                    // The solo record plays from startMs and records into originPath. An empty
                    // cachePath means no copy.
                    PlaybackService.getInstance().startRecord(this.accompanyPath, this.originPath, 10, startMs, startRecordMs, this.cachePath);
                }

                ApmReporter.getInstance().endStep(ApmDataEnum.RECORD_START, -2L);
            } else {
                // Clear-sing: voice only, with silent output and reset effects.
                PlaybackService.getInstance().startVoiceRecord(this.originPath, 10);
                if (this.audioEffectManager == null) {
                    this.audioEffectManager = AudioEffectManager.getInstance();
                }

                PlaybackService.getInstance().setVolume(0, 0, true);
                this.audioEffectManager.resetEffect(3);
                this.audioEffectManager.restoreVolumes(3);
                // A clear-sing take lasts 300000 ms, five minutes.
                this.totalTime = 300000L;
                // Ticks every 500 ms drive the poll's work. The timer ends 500 ms early, at
                // 299500.
                this.commonHelper = new RankCountDownTimer(this.totalTime - 500L, 500L) {
                    @Override
                    public void onTick(long millisLeft) {
                        long position = PlaybackService.getInstance().getCurrentPosition();
                        RecordFragment.this.recordTime = position;
                        RecordFragment.this.updateVolumeLevel();
                        RecordFragment.this.onPlaybackPosition(position);
                    }

                    @Override
                    public void onPaused(long millisLeft) {
                        // The text shows the elapsed time at the pause.
                        RecordFragment.this.ktvSimpleTextView.setText("暂停"
                                + TimeFormatter.formatMillis(RecordFragment.this.totalTime - millisLeft));
                        RecordFragment.this.animIcon.clearAnimation();
                        RecordFragment.this.animIcon.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        // At the end the take pauses, stops its timers and finishes at totalTime.
                        RecordFragment.this.pauseRecording();
                        RecordFragment.this.stopAtRecordEnd();
                        RecordFragment.this.endPositionTime = RecordFragment.this.totalTime;
                        RecordFragment.this.startPlayActivityIfReady();
                    }
                };
                this.commonHelper.start();
            }

            // Every start updates the total time text and the notification.
            KtvStatistics.onEvent(this.context, "ktv_record_song");
            this.updateTotalTimeDisplay();
            this.updateNotification();
        }
    }

    /**
     * Clears the prompt flags and the help-sing panel for a new take.
     */
    private void resetPanelState() {
        this.promptShown = false;
        this.interludeShown = false;
        this.helpSingShown = false;
        this.countdownShown = false;
        if (this.earPhoneHelper != null) {
            this.earPhoneHelper.setTriggered(false);
            this.earPhoneHelper.setVisible(false);
        }
    }

    /**
     * Sends each row's start time to the service.
     */
    private void sendLyricTimes() {
        int[] rowTimes = LyricTimeHelper.getRowStartTimes(this.lyricData);
        if (rowTimes != null && rowTimes.length > 0) {
            PlaybackService.getInstance().setLyricTimes(rowTimes, rowTimes.length);
        }
    }

    // Asks the service for a valid range of the source file; on success the record end is clamped to it
    private long adjustStartTime(long startTime) {
        // Asks the service for the valid range of the source file and clamps the part to it. Only
        // used for source-file takes with alignment on.
        if (this.hasSourceFile() && ConfigManager.getInstance().getBoolean(KtvConstant.RECORD_ALIGN_SWITCH)) {
            try {
                // autoEndPosition is set to the part end in player ms even when the range call
                // fails, which turns on auto finish.
                long endLimit = this.autoEndPosition = this.partRecordEnd - this.lyricAdjust;
                byte[] result = KtvServiceUtil.findValidRange(this.recordSourceFile, startTime, endLimit);
                if (result != null && result.length > 0) {
                    // The reply is "start,end" in UTF-8. For example, partRecordEnd 60000,
                    // lyricAdjust 500 and the reply "25000,59000" give autoEndPosition 59000,
                    // partRecordEnd 59500 and start 25000.
                    String[] tempSplit = new String(result, "UTF-8").split(",");
                    long adjustedStart = StringUtils.parseLong(tempSplit[0], 0L);
                    long adjustedEnd = StringUtils.parseLong(tempSplit[1], 0L);
                    // A range is used only if 0 <= start < end and end > 0.
                    if (adjustedStart >= 0L && adjustedEnd > 0L && adjustedStart < adjustedEnd) {
                        this.autoEndPosition = adjustedEnd;
                        this.partRecordEnd = this.autoEndPosition + this.lyricAdjust;
                        startTime = adjustedStart;
                    }
                }
            } catch (Exception e) {
                DebugLog.e(e);
            }
        }

        return startTime;
    }

    /**
     * Resets the time text and sets the total and the bar's maximum from getRecordedDuration.
     */
    private void updateTotalTimeDisplay() {
        this.ktvSimpleTextView.setText("录制" + TimeFormatter.formatMillis(0L));
        this.totalTimeText.setText(TimeFormatter.formatMillis(this.getRecordedDuration()));
        // For example, 125000 ms reads as 2 minutes 5 seconds.
        long minutes = this.getRecordedDuration() / 60000L % 60L;
        long seconds = this.getRecordedDuration() / 1000L % 60L;
        this.totalTimeText.setContentDescription("共 " + minutes + "分" + seconds + "秒");
        this.progressBar.setMax((int) this.getRecordedDuration());
    }

    private void resetRecordView() {
        this.ktvSimpleTextView.setText("录制" + TimeFormatter.formatMillis(0L));
        this.currentTimeText.setVisibility(View.VISIBLE);
        this.totalTimeText.setText(TimeFormatter.formatMillis(0L));
        this.playerHelper.hideBadge(true);
    }

    /**
     * Pauses the take. A clear-sing take pauses its timer and the voice record. A song take stores
     * the row to resume from and pauses the service at the read position.
     */
    public void pauseRecording() {
        if (!hasAccompany && commonHelper != null) {
            commonHelper.pause();
            PlaybackService.getInstance().pauseRecord();
            lastPauseTime = SystemClock.elapsedRealtime();
        } else {
            long playTime = PlaybackService.getInstance().getPlayPosition();
            // The rows are on the lyric clock: the play position plus lyricAdjust, as the ticks read it.
            int lastRow = RowIndexCalculator.current.getRowIndex();
            // A row change since the last tick is scored before pausing.
            RowIndexCalculator.Current rlt = RowIndexCalculator.calculate(playTime + lyricAdjust,
                    lyricData, partRecordEnd);
            if (rlt.getRowIndex() != lastRow) {
                updateRecordPosition(playTime + lyricAdjust, true);
            }
            // A row index of -1 means no row was found; resumeLyricTime then keeps its last value.
            if (rlt.getRowIndex() != -1) {
                resumeLyricTime = rlt.getStartTime();
            }
            isInLyricRange = rlt.isInLyricRange();

            // Pausing at the exact position read above keeps the stored resume row and the service
            // position consistent. Only a running take has a part to end (a second part pause throws).
            if (PlaybackService.getInstance().getRecordState() == 5) {
                PlaybackService.getInstance().pauseAt(playTime);
            }
            lastPauseTime = SystemClock.elapsedRealtime();
            // An interactive video presenter pauses its player with the take.
            if (karaokePlayer != null && karaokePlayer.isInteractive()) {
                if (PlayerManager.isPlaying()) {
                    PlayerManager.pause();
                }
            }
        }
        // The first pause time feeds the stay-time report.
        pauseStartTime = lastPauseTime;
        playerHelper.setPlaying(false);
        onRecordPaused();
        // Tells RecordKMachineHelper's receiver that the take paused.
        if (kMachineReceiver != null) {
            kMachineReceiver.sendPausedState();
        }
    }

    // The end of a take paused through pauseRecording: its stop time is kept and the timers stop
    private void stopAtRecordEnd() {
        if (this.recordStopTime <= 0L) {
            this.recordStopTime = SystemClock.elapsedRealtime();
        }

        this.stopTimers();
    }

    /**
     * Ends a take at position. The stop time is kept once, and the service pauses only if it is
     * still recording (state 5).
     */
    private void pauseRecordingAt(long position) {
        if (this.recordStopTime <= 0L) {
            this.recordStopTime = SystemClock.elapsedRealtime();
        }

        // A take the user paused has ended its part already (pauseRecording)
        if (PlaybackService.getInstance().getRecordState() == 5) {
            PlaybackService.getInstance().pauseRecordAt(position);
        }
        this.stopTimers();
    }

    // Pauses at the current position, but never past the valid end of the source file
    private void pauseAtValidPosition() {
        // Clear-sing takes pause and stop. Song takes pause at the current position, capped at
        // autoEndPosition on a source file. For example, with autoEndPosition 59000 and position
        // 59300, the take pauses at 59000.
        if (this.hasSong) {
            long currentPosition = PlaybackService.getInstance().getCurrentPosition();
            if (this.autoEndPosition != -1L && this.hasSourceFile() && currentPosition > this.autoEndPosition) {
                this.pauseRecordingAt(this.autoEndPosition);
                this.recordTime = this.autoEndPosition;
            } else {
                this.pauseRecordingAt(currentPosition);
            }
        } else {
            this.pauseRecording();
            this.stopAtRecordEnd();
        }

    }

    /**
     * The source file's lyric end in player ms. For example, 85000 with lyricAdjust 500 gives
     * 84500. An unset or too-small value falls back to the given done time.
     */
    private long computeLyricTime(long partRecordLyricDoneTime, long currentDoneTime) {
        long doneTime = partRecordLyricDoneTime - this.lyricAdjust;
        if (doneTime <= 0L) {
            doneTime = currentDoneTime;
        }

        KtvLog.debug("RecordFragment", "partRecordLyricDoneTime:" + partRecordLyricDoneTime + " recordSourceFilePartStartTime:" + this.partRecordSourceFileStartTime + " currentDoneTime:" + currentDoneTime + " lyricAdjust:" + this.lyricAdjust);
        return doneTime;
    }

    /**
     * The pause button pauses at a valid position and closes the menus and the merge progress.
     */
    public void onPauseClick() {
        this.pauseAtValidPosition();
        if (this.dialogHelper != null) {
            this.dialogHelper.dismissMenus();
            this.dialogHelper.stopMergeProgress();
        }

    }

    /**
     * Resets the take: the prompt markers are reset, the lyric range is set again, the service is
     * reset, the timers stop, and the take restarts.
     */
    public void resetRecording() {
        if (this.hasSong) {
            this.endPosition = 0L;
            this.lyricStartTime = 0L;
            this.lyricView.setPlayRange((int) this.partRecordStart, (int) this.partRecordEnd);
        }

        PlaybackService.getInstance().resetRecord();
        this.stopTimers();
        this.playerHelper.hideBadge(true);
        this.restartRecord();
        this.refreshScoreView();
    }

    /**
     * Stops the poll and the prompts. The playback position and pitch ratio are saved first for
     * the play page.
     */
    private void stopTimers() {
        this.playbackPosition = PlaybackService.getInstance().getPlaybackPosition();
        this.pitchRatio = PlaybackService.getInstance().getPitchRatio();
        // Only song takes poll. A clear-sing take's timer is cancelled.
        if (this.hasSong) {
            this.handler.removeMessages(200);
        }

        if (this.commonHelper != null) {
            this.commonHelper.cancel();
        }

        if (this.interludeSkipPanel != null) {
            this.interludeSkipPanel.hideImmediately();
        }

        if (this.earPhoneHelper != null) {
            this.earPhoneHelper.hideImmediately();
        }

        if (this.hasAccompany) {
            this.accompanyControl.pause();
        }

        this.updateStateIndicator(View.GONE);
    }

    /**
     * Finish handshake: finishPending says a finish was asked for, and isPaused2 says the recorder
     * finished writing. Whichever comes second continues here, since recorder info 10 calls this
     * method again when finishPending is set.
     */
    private void startPlayActivityIfReady() {
        this.finishPending = true;
        if (this.isPaused2) {
            if (this.isAlive()) {
                // A song take merges its voice with the accompaniment from the take's end.
                if (this.hasSong) {
                    this.lyricView.setCanSlide(false);
                    this.updateRecordPosition(this.recordTime + this.lyricAdjust, true);
                    this.startPlayback(this.endPositionTime);
                } else {
                    // A clear-sing take has no merge: stopping hands its lone segment over to the take's path.
                    PlaybackService.getInstance().stop();
                    this.finishRecordAndJump();
                }
            } else {
                // A gone page shows that the recording was interrupted.
                KtvLog.debug("RecordFragment", "checkCanStartPlayActivity isPause " + isPause + " isAlive() " + isAlive());
                ToastUtils.showTextRes(KGCommonApplication.getContext(), KtvResources.KtvStringIds.recordInterrupted);
            }

        }
    }

    /**
     * Works out the accompaniment range and shows the merge progress. Source-file takes also
     * prepare the source's segment or segments.
     */
    private void startPlayback(long doneTime) {
        long defaultStartMs = 0L;
        String trackPath = this.originPath;
        long accompanyEndMs;
        long accompanyStartMs;
        if (this.hasSourceFile()) {
            // For a source file, the end is its lyric end and the start is its part start in
            // player ms, clamped at 0 and aligned.
            accompanyEndMs = this.computeLyricTime(this.lyricDoneTime, doneTime);
            long sourceStart = this.partRecordSourceFileStartTime;
            if (this.partRecordSourceFileStartTime > 0L) {
                sourceStart -= this.lyricAdjust;
                if (sourceStart <= 0L) {
                    sourceStart = 0L;
                }
            }

            accompanyStartMs = this.adjustStartTime(sourceStart);
            PlaybackService.getInstance().prepareSourceSegment(this.recordSourceFile, accompanyStartMs, accompanyEndMs, 0L, true);
            // An end past the part end prepares a second, shorter segment. For example, with
            // partRecordEnd 60000, lyricAdjust 500, start 25000 and end 62000, the segment length
            // is 34500.
            if (accompanyEndMs > this.partRecordEnd - this.lyricAdjust) {
                long segmentLength = this.partRecordEnd - this.lyricAdjust - accompanyStartMs;
                PlaybackService.getInstance().prepareSourceSegment(this.recordSourceFile, accompanyStartMs, accompanyEndMs, segmentLength, false);
            }
        } else if (this.isSnippetMode()) {
            // A snippet starts at its part start in player ms, clamped at 0.
            long begin = this.partRecordStart - this.lyricAdjust;
            accompanyEndMs = doneTime;
            accompanyStartMs = begin > 0L ? begin : defaultStartMs;
        } else {
            accompanyEndMs = doneTime;
            accompanyStartMs = 0L;
        }

        KtvLog.debug("RecordFragment", "accompanyStartMs:" + accompanyStartMs + " doneTime:" + doneTime + " accompanyEndMs:" + accompanyEndMs);
        this.dialogHelper.dismissAccompanyCommit();
        // The merge takes the voice track, the accompaniment and, for a chorus, the partner's
        // vocal.
        this.dialogHelper.showMergeProgress(accompanyStartMs, accompanyEndMs, doneTime, trackPath, this.accompanyPath, this.chorusExtra);
    }

    /**
     * A fresh take goes straight to the play page. A source-file take asks whether to keep, redo
     * or drop the new part.
     */
    public void showSaveDialog() {
        if (!this.hasSourceFile()) {
            this.finishRecordAndJump();
        } else {
            // Any earlier dialog's listener is detached, so only this dialog acts.
            this.clearDialogListener();
            dialogHandled = false;
            this.recordModel = new PartRecordSaveDialog(this.context);
            this.recordModel.setActionListener(new PartRecordSaveDialog.OnActionListener() {
                @Override
                public void onRecordAgain() {
                    RecordFragment.this.dialogHandled = true;
                    RecordFragment.this.refreshScore();
                    RecordFragment.this.setRecordOffset(0L, 0);
                    RecordFragment.this.resetRecording();
                }

                @Override
                public void onKeepOriginal() {
                    RecordFragment.this.dialogHandled = true;
                    RecordFragment.this.restoreSource();
                }

                @Override
                public void onSaveRecord() {
                    RecordFragment.this.dialogHandled = true;
                    // Saving marks the file as saved and moves on.
                    ShareConfig.shareFlag = true;
                    KrcFileUtils.markSaved(RecordFragment.this.originPath);
                    RecordFragment.this.finishRecordAndJump();
                }
            });
            // Part times become offsets in the earlier take. For example, with the source start at
            // 20000, partRecordStart 30000, end 60000 and lyricAdjust 500, the part runs 10500 to
            // 40000.
            long partStart = this.partRecordStart - this.partRecordSourceFileStartTime;
            long partEnd = this.partRecordEnd - this.partRecordSourceFileStartTime;
            if (this.partRecordSourceFileStartTime > 0L && this.partRecordStart != this.partRecordSourceFileStartTime) {
                partStart += this.lyricAdjust;
            }

            // A negative start is clamped at 0.
            long clampedStart = partStart <= 0L ? 0L : partStart;
            this.recordModel.setRecordData(this.originPath,
                    clampedStart,
                    partEnd,
                    this.lyricAdjust,
                    AudioEffectManager.getInstance().getEffectValue(),
                    AudioEffectManager.getInstance().loadPlayVolume(),
                    AudioEffectManager.getInstance().getPitchStep(),
                    this.lyricData,
                    this.partRecordStart,
                    this.partRecordEnd);
            // The dialog gets the score, ranking and a copy of the score map.
            if (this.scoreHelper != null) {
                this.scoreHelper.refreshScoreDisplay();
                this.recordModel.setScore(this.scoreHelper.getTotalScore(), this.scoreHelper.getScoreRanking());
                this.recordModel.setScoreMap(this.scoreHelper.copyScoreMap());
            }

            this.recordModel.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    RecordFragment.this.recordModel.onDismiss(dialog);
                    // Closing the dialog without a choice keeps the original.
                    if (!RecordFragment.this.dialogHandled) {
                        RecordFragment.this.restoreSource();
                    }

                }
            });
            this.recordModel.show();
        }
    }

    /**
     * Keeps the earlier take. The play page gets the source file as its voice, with PK mode off.
     */
    void restoreSource() {
        this.originPath = this.recordSourceFile;
        if (this.scoreHelper != null) {
            this.scoreHelper.setPkMode(false);
        }

        this.partRecordState = 0;
        this.finishRecordAndJump();
    }

    private void clearDialogListener() {
        if (this.recordModel != null) {
            this.recordModel.setActionListener((PartRecordSaveDialog.OnActionListener) null);
        }

    }

    /**
     * Every drag or re-sing counts. The third one shows the filter tips once for 3 seconds, while
     * the hint layout is shown.
     */
    private void showGuideOnce() {
        ++this.guideCount;
        if (this.guideCount >= 3 && !this.guideShown && this.contentView.isShown()) {
            this.guideShown = true;
            this.dialogHelper.showFilterTips(this.contentView);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RecordFragment.this.dialogHelper.dismissFilterTips();
                }
            }, 3000L);
        }

    }

    @Override
    protected void onAudioRouteChanged(int curAudioRoute, String from) {
        super.onAudioRouteChanged(curAudioRoute, from);
        // Acts only while the page is visible. Route 0 after a call pauses the take 1 s later.
        // Routes 1 and 2 pause playback while remembering whether it was playing.
        if (isFragmentVisible) {
            switch (curAudioRoute) {
                case 0:
                    if (isPlayingBeforeCall) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pauseRecordingAndRefresh();
                            }
                        }, 1000);
                    }

                    break;

                case 1:
                case 2:
                    isPlayingBeforeCall = PlaybackService.getInstance().getPlayerState() == 5;
                    if (isPlayingBeforeCall) {
                        PlaybackService.getInstance().pause(true, false);
                        playerHelper.togglePause(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 暂停录音并展示动画
     */
    public void pauseRecordingAndRefresh() {
        // Pauses the take and plays the bar's pause animation.
        pauseRecording();
        if (playerHelper != null) {
            playerHelper.showPauseAnimation(true);
        }
    }

    /**
     * An empty string stands for no song.
     */
    public String getSongIdString() {
        return songInfo != null ? String.valueOf(songInfo.getSongId()) : "";
    }

    /** 弹窗关闭后继续录音 */
    public void onRecordReset() {
        resumeRecording();
    }

    /**
     * Clears the prompt flags.
     */
    public void resetUi() {
        resetPanelState();
    }

    public void restartRecord() {
        restartRecording();
    }

    public void startRecording() {
        startRecord();
    }

    /**
     * 继续录制
     */
    public void resumeRecording() {
        // Resumes the take. A clear-sing take resumes its timer. A song take paused in the lyric
        // restarts from the row with a lead-in; one paused outside the lyric plays on from the
        // position.
        if (needsHeadsetCheck()) {
            return;
        }
        // The clear-sing branch runs when there is no invite and a timer exists.
        if (!hasAccompany && commonHelper != null) {
            commonHelper.resume();
            // The take goes on: the recorder's info 10 of this pause no longer stands for its end.
            isPaused2 = false;
            PlaybackService.getInstance().resumeRecord();
            onRecordResumed();
        } else {
            if (isInLyricRange) {
                // Without at least two rows, the take restarts from the player position.
                if (lyricData != null && lyricData.getRowStartTimes().length > 1) {
                    // A part or segment take never resumes before its part start.
                    if ((isPartRecord() || isChorusSegment()) && resumeLyricTime < partRecordStart) {
                        beginTime = partRecordStart;
                    } else {
                        beginTime = resumeLyricTime;
                        // A lyric change event's row overrides the stored row once.
                        if (lyricOffsetTime != 0) {
                            beginTime = lyricOffsetTime;
                            lyricOffsetTime = 0;
                        }
                    }
                    // A begin row at or past the part end only fixes the score.
                    if (beginTime >= partRecordEnd) {
                        updateScoreMark(beginTime, false);
                    } else {
                        applyPlayPosition(beginTime, true);
                        lyricView.setRecordRange((int) beginTime, (int) partRecordEnd);
                    }
                    // The lead-in ends at beginTime.
                    resumeRecordWithPosition(beginTime);
                } else {
                    beginTime = PlaybackService.getInstance().getPlayPosition();
                    resumeRecordWithPosition(beginTime);
                }
            } else {
                // Outside the lyric, playback goes on from the position with no lead-in.
                PlaybackService.getInstance().play(accompanyPath, originPath, 10,
                        PlaybackService.getInstance().getPlayPosition(), 0);
                onRecordResumed();
                resumeKaraokePlayer();
            }
        }
        // The bar shows playing and the score view refreshes for both kinds of take.
        playerHelper.setPlaying(true);
        refreshScoreView();
    }

    /**
     * The video plays again with an invite take in interactive KTV mode.
     */
    private void resumeKaraokePlayer() {
        if (hasAccompany && karaokePlayer != null && karaokePlayer.isInteractive() && "1".equals(ktvButton.getTag())) {
            PlayerManager.play();
        }
    }

    /** The page's side of a pause, the pair of onRecordResumed: what shows only while the take runs stops. */
    private void onRecordPaused() {
        if (interludeSkipPanel != null) {
            interludeSkipPanel.hideImmediately();
        }
        if (earPhoneHelper != null) {
            earPhoneHelper.hideImmediately();
        }
        if (hasAccompany) {
            accompanyControl.pause();
        }
        updateStateIndicator(View.GONE);
    }

    /**
     * Adds the pause to the totals and tells RecordKMachineHelper's receiver that the take plays.
     * A take that started with a headset keeps that flag only while one is still plugged in.
     */
    private void onRecordResumed() {
        accumulatePausedTime();
        if (kMachineReceiver != null) {
            kMachineReceiver.sendPlayingState();
        }
        if (withHeadset) {
            withHeadset = DeviceInfo.isHeadsetPlugged(hostActivity);
        }
    }

    private void accumulatePausedTime() {
        // lastPauseTime 0 marks "not paused", so a second resume without a pause adds nothing.
        // Example: paused at 10000 ms, resumed at 14000 ms, adds 4000 ms. A pause the take ended
        // in counts only up to the stop time.
        if (lastPauseTime > 0) {
            long pausedMs = (recordStopTime > lastPauseTime ? recordStopTime : SystemClock.elapsedRealtime()) - lastPauseTime;
            totalPausedTime += pausedMs;
            lastPlayTime += pausedMs;
            lastPauseTime = 0;
        }
    }

    private void refreshScoreView() {
        if (scoreHelper != null) {
            scoreHelper.refresh();
        }
    }

    @Override
    public void resumeIfPaused() {
        // Resumes only a paused record (state 6).
        if (PlaybackService.getInstance().getRecordState() == 6) {
            resumeRecording();
        }
    }

    /**
     * 注册receiver
     */
    private void registerReceivers() {
        // Registers four receivers: remote control and audio focus as local broadcasts; headset
        // plug and bluetooth as system broadcasts.
        controlReceiver = new HeadsetControlReceiver();
        IntentFilter adapterFilter = new IntentFilter();
        adapterFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
        BroadcastHelper.registerLocalReceiver(controlReceiver, adapterFilter);
        headsetReceiver = new HeadsetPlugReceiver();
        IntentFilter headsetFilter = new IntentFilter();
        headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        headsetFilter.addAction("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        BroadcastHelper.registerReceiver(headsetReceiver, headsetFilter);
        audioFocusReceiver = new AudioFocusChangeReceiver();
        IntentFilter audioFilter = new IntentFilter();
        audioFilter.addAction("action_audio_focus_change");
        BroadcastHelper.registerLocalReceiver(audioFocusReceiver, audioFilter);
        blueToothReceiver = new BlueToothReceiver();
        IntentFilter btFilter = new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        btFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        btFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        BroadcastHelper.registerReceiver(blueToothReceiver, btFilter);
        String model = SystemInfo.getModel();
        // RecordKMachineHelper's receiver is registered only when the device model contains a
        // fixed marker.
        if (model != null && model.contains("Kugou-K9")) {
            kMachineReceiver = new RecordKMachineHelper.KtvKMControllerReceiver(this);
            kMachineReceiver.register();
        }
    }

    /**
     * Unregisters each receiver and nulls its field, so a second call does nothing.
     */
    private void unregisterReceivers() {
        if (controlReceiver != null) {
            BroadcastHelper.unregisterLocalReceiver(controlReceiver);
            controlReceiver = null;
        }
        if (headsetReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
        if (audioFocusReceiver != null) {
            BroadcastHelper.unregisterLocalReceiver(audioFocusReceiver);
            audioFocusReceiver = null;
        }
        if (blueToothReceiver != null) {
            BroadcastHelper.unregisterReceiver(blueToothReceiver);
            blueToothReceiver = null;
        }
        if (kMachineReceiver != null) {
            kMachineReceiver.unregister();
            kMachineReceiver = null;
        }
    }

    /**
     * 检查耳机是否插拔，暂停录音
     */
    private void checkAudioRouteState() {
        // Any route event during a running record (state 5) pauses the take. Without SCO or a
        // wired headset, the take is marked as without headset first.
        if (PlaybackService.getInstance().getRecordState() == 5 && dialogHelper != null) {
            AudioManager am = (AudioManager) hostActivity.getSystemService(Context.AUDIO_SERVICE);
            if (!am.isBluetoothScoOn()) {
                if (!am.isWiredHeadsetOn()) {
                    // 如果都不包含，表示未插耳机
                    setWithHeadset(false);
                }
            }

            pauseRecordingAndRefresh();
        }
    }

    /**
     * 检查指导弹框
     */
    private void markGuideShown() {
        // Ear-back being on marks the ear-back guide as seen.
        if (earbackHelper.isEarBackOn() && !PreferenceUtils.getBoolean(KtvIntent.KEY_EAR_BACK_GUIDE, false)) {
            PreferenceUtils.putBoolean(KtvIntent.KEY_EAR_BACK_GUIDE, true);
        }
    }

    public int getRecordMode() {
        // Order sets precedence: invite beats match, then audition, then chorus, then game
        // (exitState > 0), then a cappella, then star chorus (from type 4), then part record, else
        // normal. A chorus invite reports INVITE_SONG. As initRecordSource sets them, hasAccompany
        // says an invite (INVITE_SONG_INFO) is given and isChorus a song (SONG_INFO).
        return hasAccompany ?
                SingMode.INVITE_SONG.getValue() :
                isMatch() ?
                        SingMode.MATCH.getValue() :
                        argumentBundle.getBoolean(KtvIntent.KEY_IS_AUDITION) ? SingMode.AUDITIONS.getValue() :
                        isChorusMode() ?
                                SingMode.CHORUS.getValue() :
                                exitState > 0 ? SingMode.GAME.getValue() :
                                        !isChorus ? SingMode.QINGCHANG.getValue() :
                                                songInfo != null && songInfo.getFromType() == 4 ?
                                                        SingMode.STARCHORUS.getValue() :
                                                        isPartRecord() ? SingMode.PART_RECORD.getValue() : SingMode.NORMAL.getValue();
    }

    /**
     * 是否是合唱
     */
    public boolean isChorusMode() {
        // A chorus is any take whose arguments hold a non-null chorus opus.
        return argumentBundle.containsKey(KtvIntent.KEY_CHORUS_OPUS) && argumentBundle
                .getParcelable(KtvIntent.KEY_CHORUS_OPUS) != null;
    }

    private void applyChorusSentenceScore() {
        // Sentence scores apply once both the opus and the parts are known.
        if (chorusOpusInfo != null && chorusDeparts != null) {
            String sentenceScore = chorusOpusInfo.getSentenceScore();
            if (DebugLog.isDebug) {
                DebugLog.info("RecordFragment", "sentenceScore:" + sentenceScore);
            }
            if (!TextUtils.isEmpty(sentenceScore) && !"null".equals(sentenceScore)) {
                if (scoreHelper != null) {
                    scoreHelper.setChorusSentenceScore(chorusDeparts, sentenceScore);
                }
            } else if (scoreHelper != null) {
                // An opus without sentence scores turns chorus scoring off and releases the
                // scorer. Later scorer calls then find null and do nothing.
                scoreHelper.setScoreEnabled(false);
                scoreHelper.stop();
                scoreHelper.release();
                scoreHelper = null;
            }
        }
    }

    /**
     * Opens the highlight part page with the lyric, its id and the score collection. Without lyric
     * words it only shows a toast.
     */
    private void startPartRecord() {
        KtvStatistics.onEvent(hostActivity, "ktv_click_record_hightide");
        if (lyricData != null && lyricData.getLyricWords() != null && lyricData.getLyricWords().length != 0) {
            // The take pauses before the page opens.
            pauseRecording();
            argumentBundle.putParcelable("lyricData", lyricData);
            argumentBundle.putString("lyricId", lyricId);
            argumentBundle.putBoolean(KtvIntent.KEY_FROM_TING_COMMIT, fromTingCommit);
            if (scoreHelper != null) {
                SongScoreCollectEntity collect = scoreHelper.getScoreCollect();
                if (collect != null) {
                    argumentBundle.putParcelable(KtvIntent.KEY_SCORE_COLLECT, collect);
                }
            }
            // Event 307 hides the bottom badge.
            EventBus.getDefault().post(new RecordEvent(307));
            startFragment(RecordPartFragment.class, argumentBundle);
            isPartRecording = true;
        } else {
            ToastUtils.show(hostActivity, "\u6ca1\u6709\u6b4c\u8bcd\u6570\u636e\uff0c\u4e0d\u80fd\u7247\u6bb5\u5f55\u5531");
        }
    }

    /**
     * Opens practice from the dragged point to the segment end, or to the first word, with the
     * lyric, paths, ear-back flag and pitch list. The service stops first.
     */
    private void startPractice() {
        if (lyricData != null && lyricData.getLyricWords() != null && lyricData.getLyricWords().length != 0) {
            isPracticing = true;
            // Pending polls and delays are dropped, so nothing acts on the stopped take.
            uiHandler.removeCallbacksAndMessages(null);
            dialogHelper.dismissAll();
            PracticeInfoEntity practiceInfo = new PracticeInfoEntity();
            practiceInfo.setStartTime(currentPosition);
            practiceInfo.setSongName(songName);
            practiceInfo.setAccompanyPath(accompanyPath);
            practiceInfo.setOriginPath(originPath);
            practiceInfo.setLyricId(lyricId);
            // segmentEndTime wins when it is positive.
            practiceInfo.setEndTime(segmentEndTime > 0L ? segmentEndTime : endTime);
            practiceInfo.setSingType(singType);
            if (earbackHelper != null) {
                practiceInfo.setEarBackFlag(earbackHelper.isEffectOn() ? 1 : 0);
            }
            argumentBundle.putParcelable("lyricData", lyricData);
            argumentBundle.putParcelable("practiceInfo", practiceInfo);
            argumentBundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
            if (songInfo.getHasPitch() == 1 && scoreHelper != null && scoreHelper.getPitchList() != null) {
                SongPitchList pitchList = scoreHelper.getPitchList();
                argumentBundle.putParcelable("pitchList", pitchList);
            }
            KtvStatistics.onEvent(hostActivity, "ktv_record_practise", "1", String.valueOf(sourceType));
            PlaybackService.getInstance().stop();
            EventBus.getDefault().post(new RecordEvent(307));
            startFragment(RecordPracticeFragment.class, argumentBundle);
        } else {
            ToastUtils.show(hostActivity, "\u6ca1\u6709\u6b4c\u8bcd\u6570\u636e\uff0c\u4e0d\u80fd\u7ec3\u5531");
        }
    }

    @Override
    public int getSingType() {
        return singType;
    }

    /**
     * 完成录音的跳转
     */
    private void finishRecordAndJump() {
        // Ends the page for the play page. It builds a bundle with the take's song, paths, range,
        // mode, score and headset flag, then replaces this page, or stacks the play page for a
        // segment take.
        dismissMergeProgress();
        dialogHelper.release();
        // Other pages learn that the record is done.
        BroadcastHelper.sendBroadcast(new Intent("com.zaltatro.ktv.action.record.done.jump"));
        DebugLog.debug("RecordFragment", "sendRecordDoneBroadcast");
        if (hostActivity != null) {
            // 清除页面常亮标识
            hostActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        Bundle bundle = new Bundle();
        bundle.putLong(KtvIntent.KEY_START_POSITION, currentPosition);
        bundle.putString("lyricID", lyricId);
        if (songInfo != null) {
            bundle.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
        }
        if (accompanyControl.getAccompanyInfo() != null) {
            bundle.putParcelable(KtvIntent.KEY_ACCOMPANY_INFO, accompanyControl.getAccompanyInfo());
        }
        if (exitState > 0) {
            bundle.putInt(KtvIntent.KEY_EXIT_STATE, exitState);
        }
        if (!TextUtils.isEmpty(chorusRoomId)) {
            bundle.putString(KtvIntent.KEY_CHORUS_ROOM_ID, chorusRoomId);
        }
        if (!TextUtils.isEmpty(chorusRoomName)) {
            bundle.putString(KtvIntent.KEY_CHORUS_ROOM_NAME, chorusRoomName);
        }
        // Only comeFrom 3, 4 and 5 are passed on.
        if (comeFrom == 3) {
            bundle.putInt("come_from", 3);
        }
        if (comeFrom == 4) {
            bundle.putInt("come_from", 4);
        }
        if (comeFrom == 5) {
            bundle.putInt("come_from", 5);
        }
        // The play page gets whether the accompaniment feedback is due.
        bundle.putBoolean(KtvIntent.KEY_COMMIT_ACCOMPANY, shouldCommitAccompany());
        // The page's lifetime in ms, since createTime.
        bundle.putLong(KtvIntent.KEY_RECORD_DURATION, System.currentTimeMillis() - createTime);
        if (isChorusMode()) {
            bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS, chorusOpusInfo);
            bundle.putParcelable(KtvIntent.KEY_CHORUS_DATA, chorusDataHelper.getChorusData());
        }
        bundle.putInt(KtvIntent.KEY_RECORD_MODE, getRecordMode());
        bundle.putString(KtvIntent.KEY_ORIGIN_PATH, originPath);
        bundle.putFloat(KtvIntent.KEY_PLAYBACK_POSITION, playbackPosition);
        bundle.putFloat(KtvIntent.KEY_PITCH_RATIO, pitchRatio);
        bundle.putBoolean(KtvIntent.KEY_SPECIAL_MODE, specialMode);
        bundle.putBoolean(KtvIntent.KEY_FROM_TING_COMMIT, fromTingCommit);
        bundle.putString(KtvIntent.KEY_ACCOMPANY_PATH, accompanyPath);
        bundle.putString(KtvIntent.KEY_CHORUS_EXTRA, chorusExtra);
        bundle.putBoolean("hideScore", hideScore);
        // A segment re-record passes back the earlier take's part and snippet flag. Other takes
        // pass their own.
        if (isChorusSegment()) {
            bundle.putLong("record_start", chorusRecordStart);
            bundle.putLong("record_end", chorusRecordEnd);
            bundle.putInt("isSnippet", snippetFlag);
        } else {
            bundle.putInt("isSnippet", chorusStatus);
            bundle.putLong("record_start", partRecordStart);
            bundle.putLong("record_end", partRecordEnd);
        }

        // The scorer stops before its collection is read. A plain invite take also saves the
        // collection under the song hash.
        if (scoreHelper != null && !hideScore) {
            stopScoring();
            SongScoreCollectEntity collect = scoreHelper.getScoreCollect();
            bundle.putParcelable(KtvIntent.KEY_SCORE_COLLECT, collect);
            if (hasAccompany && !hasScoreCollect()
                    && !isChorusMode() && !isChorusSegment() && !isPartRecord()) {
                scoreHelper.saveScoreCollect(songInfo.getHashKey(), collect);
            }
        }
        if (hasAccompany) {
            bundle.putBoolean("is_record_complete", isRecordComplete);
            bundle.putParcelable(KtvIntent.KEY_INVITE_SONG_INFO, argumentBundle.getParcelable(KtvIntent.INVITE_SONG_INFO));
        }
        bundle.putInt("isPartlyRecord", isPartlyRecord);

        // Marks the action trace as done, so onDestroyView does not report it.
        RecordActionTrace.reRecordCount = 3;

        // A match whose accompaniment changed since it was stored is not saved: the user confirms
        // and the page closes.
        if (isMatch() && isStaleRecordFile()) {
            String msg = isMatch() ? getString(R.string.match_record_check_failed) : getString(R.string.record_check_failed);
            ConfirmDialogHelper.showConfirmDialog(hostActivity, msg, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            // 跳转时，是否佩戴耳机
            bundle.putBoolean("KEY_KTV_RECORD_IS_WITH_HEADSET", withHeadset);
            bundle.putBoolean("KEY_KTV_RECORD_IS_SUPPORT_CORRECT", supportCorrect);
            // The feature file is also put into the page's own arguments, so onDestroyView keeps
            // the copy cache.
            if (!StringUtils.isEmptyOrNull(featureFilePath)) {
                bundle.putString("KEY_KTV_RECORD_FEATURE_FILE", featureFilePath);
                Bundle arg = getArguments();
                if (arg != null) {
                    arg.putString("KEY_KTV_RECORD_FEATURE_FILE", featureFilePath);
                }
            }
            // A segment take returns to a page on the stack. Other takes replace this page.
            if (isChorusSegment()) {
                startFragmentFromRecent(RecordPlayFragment.class, bundle);
            } else {
                replaceFragment(RecordPlayFragment.class, bundle);
            }
        }
    }

    /**
     * Whether the accompaniment file no longer matches its stored hash, for match, invite and
     * star-chorus takes when the config check is 1. A changed match file is deleted.
     */
    private boolean isStaleRecordFile() {
        int check = ConfigManager.getInstance().getInt(KtvConstant.RECORD_FILE_CHECK, 0);
        if(TextUtils.isEmpty(accompanyPath) || check != 1 || (!isMatch() && !needCheckAccompany())){
            return false;
        }
        File f = new File(accompanyPath);
        String savedHash = AccompanyDao.getFileHash(songInfo.getSongId());
        String currentHash = FileHashUtil.getFileHash(f);
        if(DebugLog.isDebug){
            DebugLog.debug("RecordFragment","hashKey:" + songInfo.getHashKey() + " fileHash:"
                    + currentHash + " dbFileHash:"+ savedHash + " file:" + accompanyPath);
        }
        // Only a stored, different hash counts, and only a match returns true.
        if(!TextUtils.isEmpty(savedHash) && !savedHash.equals(currentHash)){
            if(isMatch()){
                File match = new ManagedFile(accompanyPath);
                if(match.exists()){
                    match.delete();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * EventBus delivers these on the main thread.
     */
    public void onEventMainThread(RecordEvent event) {
        switch (event.event) {
            case 291:
                handleUiAction(event);
                break;
            case 293:
                // Event 293 stores a status.
                lastStatus = (Integer) event.obj;
                break;
            case 294:
                handleLyricCellSize(event);
                break;
            case 295:
                startHighTidePart();
                break;
            case 296:
                // Event 296 applies the mode chosen in RecordSettings.
                recordMode = RecordSettings.currentMode;
                applyRecordMode();
                break;
            case 297:
                coverUrl = (String) event.obj;
                break;
            case 304:
                onRecordStop();
                break;
            // Event 305 pauses only a paused player (6).
            case 305:
                if (PlaybackService.getInstance().getPlayState() == 6) {
                    onRecordStop();
                }
                break;
            case 307:
                hideBottomBadge();
                break;
            case 308:
                handleEarbackChange(event);
                break;
            case 309:
                updateEarVolumnView();
                break;
            // Event 310 with type 0 checks the bluetooth icon.
            case 310:
                if (event.type == 0) {
                    updateBluetoothIcon();
                }
                break;
            default:
                break;
        }
    }

    /**
     * With ear-back on, the ear-back popup opens with the A2DP state. Otherwise the volume hint
     * opens.
     */
    private void updateEarVolumnView() {
        if (earVolumeView.isEarbackOn()) {
            recordDialogHelper.showEarsBackPopup(cardView, earbackHelper, bluetoothHelper.isA2dpPlaying());
        } else {
            recordDialogHelper.showVolumeHint(cardView);
        }
    }

    /**
     * Shows the bluetooth icon when the device, the channel and the config allow it, or else
     * checks again later.
     */
    private void updateBluetoothIcon() {
        if (DeviceInfo.isBluetoothUnsupported()) {
            bluetoothIcon.setVisibility(View.INVISIBLE);
            return;
        }
        if (DeviceInfo.getChannelConfig().isNoShowKtvMainAdsByChannel()
                || ConfigManager.getInstance().getInt(KtvConfigKeys.BLUETOOTH_EARBACK_SWITCH, 0) == 0) {
            bluetoothIcon.setVisibility(View.INVISIBLE);
            return;
        }

        // Without a disconnected helper or an active connection, check again a bit later
        if ((bluetoothHelper == null || BluetoothAudioHelper.isA2dpConnected()) && !ConnectionUtils.isConnected()) {
            // The check is retried through message 400 after 600 ms.
            delayHandler.removeMessages(400);
            delayHandler.sendEmptyMessageDelayed(400, 600L);
            return;
        }

        KtvStatistics.onEvent(hostContext, "ktv_record_bluetooth_disconnect_show");
        bluetoothIcon.setVisibility(View.VISIBLE);
        showBluetoothGuide();
    }

    private void hideBottomBadge() {
        if (playerHelper != null) {
            playerHelper.setBadgeVisible(false);
        }
    }

    /**
     * objs[1] holds the new ear-back state. The view follows unless in headset mode without
     * ear-back control, and the helper follows only with control.
     */
    private void handleEarbackChange(RecordEvent event) {
        if (isAlive()) {
            Object[] objs = event.objs;
            boolean headsetState = false;
            if (objs != null && objs.length >= 2) {
                headsetState = (Boolean) objs[1];
            }
            if ((!headsetMode || earbackControlEnabled) && earVolumeView != null) {
                earVolumeView.setEarback(headsetState);
            }
            if (earbackControlEnabled && earbackHelper != null) {
                earbackHelper.setEarbackEnabled(headsetState);
            }
        }
    }

    private void handleLyricCellSize(RecordEvent event) {
        Object[] objs = event.objs;
        // objs[0] is the text size and objs[1] the margin. Nothing changes unless the size
        // changed. Both values are saved and applied.
        if (objs != null && objs.length >= 2 && lyricTextSize != ((Integer) objs[0]).intValue()) {
            cellMargin = (Integer) objs[1];
            lyricTextSize = (Integer) objs[0];
            PreferenceUtils.putInt(KtvIntent.KEY_LYRIC_CELL_MARGIN, cellMargin);
            PreferenceUtils.putInt(KtvIntent.KEY_LYRIC_CELL_POSITION, lyricTextSize);
            lyricView.setCellMargin(DensityUtils.dip2px(hostContext, cellMargin));
            lyricView.setCellPosition(DensityUtils.dip2px(hostContext, lyricTextSize), false);
        }
    }

    /**
     * A lyric was swapped or adjusted. A new path reloads without restarting (isMic true). The
     * adjust is read again, and the row under the player becomes the next resume point.
     */
    public void onEventMainThread(LyricChangedEvent event) {
        long[] record = new long[2];
        if (songInfo != null) {
            String path = event.getPath();
            if (!TextUtils.isEmpty(path)) {
                KtvLog.d("RecordFragment", "onEventMainThread");
                lyricPath = path;
                loadLyric(path, true);
            }
            lyricAdjust = LyricHelper.getLyricAdjust(songInfo.getHashKey());
            // record[1] receives the row start for the current lyric time.
            RowIndexCalculator.calculate(lyricData,
                    PlaybackService.getInstance().getCurrentPosition() + lyricAdjust, record, null, 0L);
            lyricOffsetTime = record[1];
            KtvLog.d("RecordFragment", "lyricAdjust onEventMainThread " + lyricAdjust);
        }
    }

    /**
     * Menu actions, by type. Types 1, 2, 6 and 7 change the pitch view or lyric place and pause
     * the take, 3 opens sizes, 4 lyric search, 5 the report, 10 is a hint, and 13 the chorus info
     * or projection dialog.
     */
    private void handleUiAction(RecordEvent event) {
        switch (event.type) {
            case 1:
                hideScore = false;
                KtvStatistics.onEventWithValue(hostContext, "ktv_record_click_hide_pitch", "2");
                if (scoreHelper != null) {
                    scoreHelper.togglePitchView(true);
                }
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                onRecordStop();
                break;
            case 2:
                KtvStatistics.onEvent(hostContext, "ktv_click_record_choose_lyricsposition");
                if (scoreHelper != null) {
                    scoreHelper.onPitchSettingOff();
                }
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                onRecordStop();
                break;
            case 3:
                KtvStatistics.onEvent(hostContext, "ktv_click_record_choose_fontsize");
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                recordDialogHelper.showAccompanyLevel(this, lyricTextSize);
                break;
            case 4:
                recordDialogHelper.showLyricSearch(songInfo, accompanyPath, lyricPath);
                recordDialogHelper.dismissSongListDelayed(mainHandler, false);
                break;
            case 5:
                KtvStatistics.onEvent(hostContext, "ktv_click_record_choose_report");
                EventBus.getDefault().post(new RecordEvent(307));
                recordDialogHelper.showErrorReport(songInfo, lyricId);
                recordDialogHelper.dismissSongListDelayed(mainHandler, false);
                break;
            case 6:
                hideScore = true;
                KtvStatistics.onEventWithValue(hostContext, "ktv_record_click_hide_pitch", "1");
                if (scoreHelper != null) {
                    scoreHelper.togglePitchView(false);
                }
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                onRecordStop();
                break;
            case 7:
                KtvStatistics.onEventWithValue(hostContext, "ktv_click_record_choose_lyricsposition", "2");
                if (scoreHelper != null) {
                    scoreHelper.onPitchSettingOn();
                }
                recordDialogHelper.dismissSongListDelayed(mainHandler, true);
                onRecordStop();
                break;
            case 10:
                ToastUtils.showToast(hostContext, "\u8bf7\u5728\u63d2\u5165\u8033\u673a\u540e\u5f00\u542f\u8033\u8fd4");
                break;
            case 13:
                // When connected, the chorus info dialog (type 2) opens. Otherwise a running take
                // pauses and the projection dialog opens.
                if (ConnectionUtils.isConnected()) {
                    recordDialogHelper.showChorusInfo(this, songInfo, chorusOpusInfo, 2);
                    break;
                }
                if (PlaybackService.getInstance().getRecordState() == 5) {
                    pauseRecordingAndRefresh();
                }
                new TvProjectionDialog((android.support.v4.app.FragmentActivity) hostContext, tvProjectionConfig).showDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public View getRecordView() {
        return recordIcon;
    }

    /**
     * A2DP was lost. The icon shows, the stored address clears, ear-back turns off and the route
     * check pauses a running take.
     */
    private void onBluetoothDisconnected() {
        KtvStatistics.onEvent(hostContext, "ktv_record_bluetooth_disconnect_show");
        bluetoothIcon.setVisibility(View.VISIBLE);
        bluetoothHelper.audioAddress = null;
        updateEarbackState(false);
        checkAudioRouteState();
    }

    /**
     * Saves what a restored page needs to read again. "fromTing" is saved as false, so a restored
     * page does not take that branch.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        KtvLog.d("RecordFragment", "###onSaveInstanceState");
        outState.putString("recordSourceFile", recordSourceFile);
        outState.putLong("recordSourceFilePartStartTime", chorusRecordStart);
        outState.putLong("recordSourceFilePartEndTime", chorusRecordEnd);
        outState.putLong("recordSourceFileLyricDoneTime", lyricDoneTime);
        outState.putInt("recordSourceFileIsSnippet", snippetFlag);
        // The range saved is recordStart and recordEnd.
        outState.putLong("record_start", recordStart);
        outState.putLong("record_end", recordEnd);
        outState.putParcelable(KtvIntent.KEY_SONG_INFO, songInfo);
        if (accompanyControl.getAccompanyInfo() != null) {
            outState.putParcelable(KtvIntent.KEY_ACCOMPANY_INFO, accompanyControl.getAccompanyInfo());
        }
        outState.putBoolean("fromTing", false);
        outState.putInt("come_from", comeFrom);
        if (chorusOpusInfo != null) {
            outState.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, chorusOpusInfo);
        }
        super.onSaveInstanceState(outState);
    }

    public void setEnabledFlag(boolean enabled) {
        this.enabledFlag = enabled;
    }

    public OriginalSwitchButton getRecordTaskHelper() {
        return karaokeHelper;
    }

    public RecordDialogHelper getDialogHelper() {
        return recordDialogHelper;
    }

    public long getSongTimestamp() {
        return songTimestamp;
    }

    public long getRecordStartTime() {
        return startTime;
    }

    public long getLyricAdjust() {
        return lyricAdjust;
    }

    public String getLyricPath() {
        return lyricPath;
    }

    public boolean isKGFragmentLifeCycleDelay() {
        return true;
    }

    public void setFinishOnResume(boolean flag) {
        this.finishOnResume = flag;
    }

    /**
     * Removes the state listener added in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        VoiceHelperManager.getInstance().removeListener(bluetoothStateListener);
    }

    /**
     * The same weak-reference relay as the other stubs: a stop reaches onPlayerStopped.
     */
    public static class StopCallback extends StopListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        StopCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onStop() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPlayerStopped();
            }
        }
    }

    public static class ErrorCallback extends ErrorListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        ErrorCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            KtvLog.d("RecordFragment", "Player Error:what=" + what + ",extra=" + extra);
            if (fragmentRef.get() != null) {
                KtvLog.d("RecordFragment",
                        "mFragment.get() Player Error:what=" + what + ",extra=" + extra);
                fragmentRef.get().onPlayerError(what, extra);
            }
        }
    }

    /**
     * Info pairs go to the pitch view as a time and an offset.
     */
    public static class InfoCallback extends InfoListener.Stub {
        private WeakReference<RecordFragment> fragmentRef;

        InfoCallback(RecordFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onInfo(int what, int extra) throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().setRecordOffset(what, extra);
            }
        }
    }

    /**
     * Acts only while attached, without a ConnectionUtils connection, and on devices with
     * bluetooth support.
     */
    public class BlueToothReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ConnectionUtils.isConnected() && !DeviceInfo.isBluetoothUnsupported() && attached) {
                String action = intent.getAction();
                if (action != null && bluetoothHelper != null) {
                    if (action.equals("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED")) {
                        // A2DP disconnected (0) counts as a loss. Connected (2) hides the icon and
                        // re-reads the state, and the route check pauses a running take.
                        int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                        if (state == 0) {
                            onBluetoothDisconnected();
                        } else if (state == 2) {
                            bluetoothIcon.setVisibility(View.INVISIBLE);
                            bluetoothHelper.refreshA2dpState();
                            checkAudioRouteState();
                        }
                    } else if (action.equals("android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED")) {
                        // Playing-state changes are handed to the helper, with 11 (not playing) as
                        // the default.
                        int state = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 11);
                        bluetoothHelper.onStateChanged(state);
                    } else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED")
                            && intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1) == 10) {
                        // The adapter turning off (10) counts as a loss.
                        onBluetoothDisconnected();
                    }
                }
            }
        }
    }

    /**
     * Wired plug and bluetooth headset events, acted on only while attached. Every event first
     * runs the route check, which pauses a running take.
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (attached) {
                String action = intent.getAction();
                checkAudioRouteState();
                if (action.equals("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED")) {
                    // Profile 1 (headset) disconnected sets the service's headset state to 0, and
                    // any other state sets it to 1. Ear-back turns off either way.
                    if (BluetoothAdapter.getDefaultAdapter().getProfileConnectionState(1) == 0) {
                        PlaybackService.getInstance().setHeadsetState(0);
                    } else {
                        PlaybackService.getInstance().setHeadsetState(1);
                    }
                    updateEarbackState(false);
                } else if (intent.hasExtra("state")) {
                    // Unplugging (0) resets ear-back in mode 1, turns it off, re-reads A2DP and,
                    // when KTVAudioManager reports force-use sample 3, warns with a toast.
                    if (intent.getIntExtra("state", 0) == 0) {
                        KtvLog.d("RecordFragment", "\u62d4\u51fa\u8033\u673a");
                        PlaybackService.getInstance().setHeadsetState(0);
                        if (karaokeHelper != null && karaokeHelper.getMode() == 1
                                && recordDialogHelper != null) {
                            recordDialogHelper.resetEarback(scoreHelper, earbackHelper, true);
                        }
                        checkAudioRouteState();
                        earbackHelper.setHeadsetPlugged(false);
                        updateEarbackState(false);
                        bluetoothHelper.refreshA2dpState();
                        if (KTVAudioManager.getForceUseSample() == 3) {
                            ToastUtils.showLongToast(hostContext,
                                    "\u8be5\u673a\u578b\u62d4\u51fa\u8033\u673a\u5f55\u5531\u6548\u679c\u4f1a\u964d\u4f4e\uff0c\u5efa\u8bae\u63d2\u4e0a\u8033\u673a\u5f55\u5531");
                        }
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        // Plugging in (1) restores ear-back when needRestoreEarback is set.
                        earbackHelper.setHeadsetPlugged(true);
                        KtvLog.d("RecordFragment", "\u63d2\u5165\u8033\u673a");
                        KtvStatistics.onEvent(hostContext, "ktv_record_headset");
                        PlaybackService.getInstance().setHeadsetState(1);
                        if (needRestoreEarback) {
                            updateEarbackState(false);
                            earbackHelper.restoreEarback();
                        }
                        checkAudioRouteState();
                    }
                }
            }
        }
    }

    private class HeadsetControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Remote and notification commands: toggle, pause, play, stop. Each acts only while
            // the page is attached.
            if (TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control") && attached) {
                String cmd = intent.getStringExtra("command");
                if ("togglepause".equals(cmd)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(cmd)) {
                    // Toggle pauses a running take. Otherwise it only closes the menu and the
                    // permission tips.
                    if (PlaybackService.getInstance().getRecordState() == 5) {
                        pauseRecordingAndRefresh();
                    } else {
                        if (recordDialogHelper != null) {
                            recordDialogHelper.dismissRecordMenu();
                            recordDialogHelper.dismissPermissionTips();
                        }
                    }
                } else if ("pause".equals(cmd)) {
                    if (PlaybackService.getInstance().getRecordState() == 5) {
                        pauseRecordingAndRefresh();
                    }
                } else if ("play".equals(cmd)) {
                    // Play hides the badge and resumes.
                    if (playerHelper != null) {
                        playerHelper.setBadgeVisible(false);
                    }
                    resumeRecording();
                } else if ("stop".equals(cmd)) {
                    if (DebugLog.isDebug)
                        DebugLog.d("RecordFragment", "mIsRecording:" + PlaybackService.getInstance().getRecordState());
                    // Stop acts only on a running record.
                    if (PlaybackService.getInstance().getRecordState() == 5) {
                        stopRecording();
                    }
                }
            }
        }

    }

    // ==================== page state ====================

    /** The host activity and its context, set while the page is attached. */
    private android.app.Activity hostActivity;
    private android.app.Activity hostContext;
    /**
     * True between onAttach and onDetach. The receivers act only while it is set.
     */
    private boolean attached;
    private boolean viewCreated;
    /**
     * True between onStart and onStop. Volume tips show only while it is set.
     */
    private boolean isInForeground;
    private boolean isFragmentVisible;
    /** Set while the page is paused (logged with the start steps). */
    private boolean isPause;
    /** While set, play position ticks are ignored. */
    private boolean paused;
    /** Whether the page is shown, so guides may pop up. */
    private boolean isShowing;
    /** Whether the output goes to a headset that keeps its own ear-back. */
    private boolean headsetMode;
    /**
     * Set when the highlight part page opens.
     */
    private boolean isPartRecording;
    /**
     * Level updates run while this is set.
     */
    private boolean volumeVisible = true;
    /** How the user sings the song (solo, chorus part...), passed on to practice. */
    private int singType;
    private java.util.List<com.zaltatro.ktv.android.record.entity.ChorusRecordDepartEntity> chorusDeparts;
    /** Runs messages 200 (start task) and 400 (bluetooth check) through {@link #handleMessage}. */
    protected final Handler handler = getUiHandler();
    /**
     * The same handler as handler, used for the bluetooth check.
     */
    private final Handler delayHandler = handler;
    /** Views that take their own touches (not the page's slide gestures). */
    private final java.util.List<View> ignoredViews = new java.util.ArrayList<View>();

    /**
     * The host activity serves as both activity and context for the helpers.
     */
    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        hostActivity = getActivity();
        hostContext = hostActivity;
        attached = true;
    }

    @Override
    public void onDetach() {
        attached = false;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        isInForeground = true;
        isShowing = true;
        isPause = false;
    }

    @Override
    public void onStop() {
        isInForeground = false;
        isShowing = false;
        isPause = true;
        super.onStop();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isFragmentVisible = isVisibleToUser;
    }

    public View getContentView() {
        return getView();
    }

    /**
     * The fragment on top of the host's fragment stack, or null.
     */
    public android.support.v4.app.Fragment getCurrentFragment() {
        // Scans the host's fragments from the top for the first added, unhidden one.
        if (getActivity() == null) {
            return null;
        }
        java.util.List<android.support.v4.app.Fragment> fragments = getActivity().getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            android.support.v4.app.Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Opens the page in place of this one.
     */
    public void replaceFragment(Class<?> clazz, Bundle bundle) {
        // Opens the page, then closes this one.
        startFragment(clazz, bundle);
        finish();
    }

    /**
     * Each view is kept once.
     */
    public void addIgnoredView(View view) {
        if (view != null && !ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void removeIgnoredView(View view) {
        ignoredViews.remove(view);
    }

    /**
     * The title follows the song when one is known.
     */
    private void setupTitleBar() {
        if (getTitleBar() != null && songInfo != null) {
            getTitleBar().setTitle(songInfo.getSongName());
        }
    }

    private void initFromIntent() {
        initArguments();
    }

    /**
     * Marks the error and closes the page.
     */
    private void exitWithError() {
        isErrorShown = true;
        finish();
    }

    // ==================== modes ====================

    public boolean isMatch() {
        return argumentBundle != null && argumentBundle.getBoolean(KtvIntent.KEY_IS_MATCH, false);
    }

    public boolean isPartRecord() {
        return isPartlyRecord == 1;
    }

    /** The kind of take (a code of RecordType), as the helpers compare it. */
    public int getRecordType() {
        // Same value as getRecordMode.
        return getRecordMode();
    }

    /**
     * Re-recording one part of an earlier take (a source file with a part range).
     */
    public boolean isChorusSegment() {
        // A segment re-record has a source file and a non-empty range.
        return hasSourceFile() && chorusRecordEnd > chorusRecordStart;
    }

    /**
     * Whether the lyric has rows to show and score with.
     */
    public boolean isLyricUsable() {
        return lyricData != null && lyricData.getRowStartTimes() != null && lyricData.getRowStartTimes().length > 0;
    }

    /**
     * Whether the lyric panel is hidden (the pitch panel takes its place).
     */
    public boolean isLyricHidden() {
        return lyricView == null || lyricView.getVisibility() != View.VISIBLE;
    }

    public boolean isPitchEnabled() {
        return canShowPitch() && !hideScore;
    }

    /**
     * The skip-prelude prompt is for whole-song takes with accompaniment (isChorus: the song and its
     * accompaniment are given; hasAccompany only says the take answers an invite).
     */
    private boolean isSkipPreludeEnabled() {
        return isChorus && !isSnippetMode() && !hasSourceFile() && !isPartRecord();
    }

    /**
     * The help-sing prompt is offered on whole-song takes with accompaniment and a usable lyric.
     */
    private boolean canShowHelpSing() {
        // earPhoneHelper exists from initViews on.
        return earPhoneHelper != null && isChorus && isLyricUsable() && !isSnippetMode();
    }

    /**
     * Invite and star-chorus takes check the accompaniment file like match takes do.
     */
    private boolean needCheckAccompany() {
        // Invite and star-chorus takes.
        int mode = getRecordMode();
        return mode == SingMode.INVITE_SONG.getValue() || mode == SingMode.STARCHORUS.getValue();
    }

    private boolean hasMvVideo() {
        return hasValidMv();
    }

    private void applyRecordMode() {
        // The service's record mode follows isRecording.
        PlaybackService.getInstance().setRecordMode(isRecording);
        updateCorrectionState();
    }

    /**
     * Tells the helpers which mode this take is in.
     */
    private void sendRecordMode() {
        RecordSettings.currentMode = getRecordMode();
    }

    private void setPlayerSource() {
        PlaybackService.getInstance().setRecordMode(true);
    }

    /**
     * Sets the headset state in the page and the service. Without a headset, ear-back turns off.
     */
    private void setWithHeadset(boolean withHeadset) {
        isHeadsetPlugged = withHeadset;
        headsetMode = withHeadset;
        PlaybackService.getInstance().setHeadsetState(withHeadset ? 1 : 0);
        if (!withHeadset) {
            updateEarbackState(false);
        }
    }

    // ==================== recording ====================

    protected void startRecord() {
        // Starting a record is onStartClicked.
        onStartClicked();
    }

    /** Pauses the running take or goes on with the paused one, as a tap on the lyric does. */
    public void onRecordToggle() {
        playerHelper.togglePause(true);
    }

    /** Finishes the take, as the finish button does. */
    public void endRecording(boolean addHistory) {
        // addHistory does not change how the take ends.
        finishRecording(false);
    }

    /** Applies partRecordStart and partRecordEnd to the lyric view and the scorer. */
    protected void applySnippetRange() {
        // The lyric view may still be unbound, and then only the scorer gets the range.
        if (lyricView != null) {
            lyricView.setPlayRange((int) partRecordStart, (int) partRecordEnd);
        }
        setRecordRange(false);
    }

    /** Attaches the player listeners and exposes them for a page that plays on its own player. */
    protected void registerServiceCallbacks() {
        // Pages built on this one get the same stubs.
        initPlayerListeners();
        recordActionCallback = playStateCallback;
        playbackCallback = errorRelay;
        preparedCallback = preparedListener;
        playerErrorCallback = playerErrorListener;
    }

    protected void resumePlayback2() {
        resumeRecording2();
    }

    protected void releaseScorer() {
        stopScoring();
    }

    /** The countdown, then the permission check, then the take. */
    protected void prepareStartRecord() {
        // The countdown, then the permission check, then the take.
        startRecordWithCallback();
    }

    public OriginalSwitchButton getRecordHelper() {
        return karaokeHelper;
    }

    public View findViewById(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    /** Sets the default look once the views are bound. */
    protected void setDefaultBackground() {
    }

    /**
     * Called on each progress poll before the recording steps: 0 lets them run; a page that drives
     * its own playback returns 1 to skip them, or 2 when that playback has ended.
     */
    protected int getPageType() {
        // The base page drives nothing itself, so the poll's steps always run.
        return 0;
    }

    /** Called before a resume: true when the page resumed on its own and the take stays as is. */
    protected boolean needsHeadsetCheck() {
        // The base page never skips a resume.
        return false;
    }

    /** Called on each unpaused progress tick with the lyric time. */
    protected void advanceLyric(long time) {
    }

    /**
     * The video (or the user) paused the take: recording pauses with it.
     */
    public void onRecordStop() {
        // Only a started take pauses. The scorer stops and the icon hides.
        if (isRecording) {
            pauseRecording();
            updateRecordState(false);
            updateStateIndicator(View.GONE);
        }
    }

    /**
     * The video (or the user) resumed the take: recording goes on with it.
     */
    public void onRecordStart() {
        // Only a started take resumes, with the icon shown.
        if (isRecording) {
            resumeRecording2();
            updateStateIndicator(View.VISIBLE);
        }
    }

    private void resumeRecording2() {
        // A second accumulatePausedTime inside resumeRecording adds nothing, because the first one
        // clears lastPauseTime.
        accumulatePausedTime();
        resumeRecording();
        updateRecordState(true);
    }

    private void stopRecording() {
        // Timers and record mode stop, and the take is no longer started.
        stopRecordingSession();
        isRecording = false;
        updateRecordState(false);
    }

    private void stopRecordingSession() {
        stopTimers();
        PlaybackService.getInstance().setRecordMode(false);
    }

    /**
     * Pauses the pitch view and closes the score record.
     */
    private void stopScoring() {
        if (scoreHelper != null) {
            scoreHelper.pausePitchView();
            scoreHelper.finishScoreRecord();
        }
    }

    /**
     * The service pauses with the first flag true and the second false.
     */
    private void pausePlayback() {
        PlaybackService.getInstance().pause(true, false);
    }

    /**
     * In a chorus the other singer's track stops while the lead-in plays.
     */
    private void pauseChorusPlayer() {
        // In a chorus, the other singer's video stops during the lead-in.
        if (isChorusMode() && karaokePlayer != null) {
            karaokePlayer.onPause();
        }
    }

    private void accumulateRecordTime() {
        accumulatePausedTime();
    }

    private void startHighTidePart() {
        isPartRecording = true;
        startPartRecord();
    }

    private void startPracticeMode() {
        startPractice();
    }

    /**
     * Reads the parts from the delegate before applying sentence scores.
     */
    private void applySentenceScore() {
        chorusDeparts = chorusDataHelper.getDepartEntities();
        applyChorusSentenceScore();
    }

    /**
     * A null lyric leaves the view as it is.
     */
    private void setupLyric(LyricData data) {
        if (data != null) {
            lyricController.setLyricData(data);
            lyricView.setVisibility(View.VISIBLE);
        }
    }

    // ==================== views ====================

    private void updateStateIndicator(int visibility) {
        // The pulse animation stops whenever the icon is not visible.
        if (animIcon != null) {
            if (visibility != View.VISIBLE) {
                animIcon.clearAnimation();
            }
            animIcon.setVisibility(visibility);
        }
    }

    /**
     * The score layout never shows while hideScore is set.
     */
    private void updateScoreVisibility(boolean visible) {
        if (scoreLayout != null) {
            scoreLayout.setVisibility(visible && !hideScore ? View.VISIBLE : View.GONE);
        }
    }

    private void updateCorrectionIcon() {
        updateCorrectionState();
    }

    private void updateEarVolumeView() {
        updateEarVolumnView();
    }

    /**
     * Turns ear-back on or off, in the helper and in the ear volume view.
     */
    private void updateEarbackState(boolean on) {
        // Keeps the flag, the helper and the view in step.
        isEarbackOn = on;
        if (earbackHelper != null) {
            earbackHelper.setEarbackEnabled(on);
        }
        if (earVolumeView != null) {
            earVolumeView.setEarback(on);
        }
    }

    private void showBluetoothGuide() {
        showGuideTip();
    }

    /**
     * Closes every dialog of the helper, when it exists.
     */
    private void dismissDialogs() {
        if (dialogHelper != null) {
            dialogHelper.dismissAll();
        }
    }

    private void dismissMergeProgress() {
        if (dialogHelper != null) {
            dialogHelper.dismissMergeProgress();
        }
    }
}
