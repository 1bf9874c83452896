/*
 * Lists the signed-in user's locally saved recordings and lets each row play, seek, re-record,
 * re-tune, delete, upload or share a recording. Loading goes through loadLocalSongs, which queries
 * the DAO on an IO thread and hands the list to showLocalSongs on the main thread, while the
 * adapter calls back into the LocalSongAdapter.Callback methods here. Playback runs through the
 * EventRecordServiceOne singleton: prepareNewPlayback registers weakly held listener stubs before
 * a source is set, and onSongPrepared applies the recording's saved effect settings, seeks to any
 * pending position, starts playing and starts the 300 ms progress poller. Uploads and shares
 * branch on record type, grade and invite state through server checks and confirmation dialogs
 * before reaching ShareHelper. EventBus events drive upload progress, match and audition dialogs,
 * deferred audition registration and reloads.
 */
package com.zaltatro.ktv.android.song.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.zaltatro.common.base.CommonDialog;
import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.msgcenter.format.TextFormatter;
import com.zaltatro.common.preference.SettingsManager;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.utils.network.NetworkAvailability;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.audition.CheckParticipantInfoResult;
import com.zaltatro.dto.sing.audition.Organization;
import com.zaltatro.dto.sing.invite.SCheckOpusExpire;
import com.zaltatro.dto.sing.invite.SInviteOpusStatus;
import com.zaltatro.dto.sing.match.ClueKcard;
import com.zaltatro.dto.sing.match.MatchState;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.audition.data.IdPair;
import com.zaltatro.ktv.android.audition.data.OrgDetail;
import com.zaltatro.ktv.android.audition.data.OrgItemInfo;
import com.zaltatro.ktv.android.audition.fragment.AuditionMainFragment;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.ConfirmDialog;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.upload.KtvUploadManager;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.util.SongBundleBuilder;
import com.zaltatro.ktv.android.common.util.ZoneNavigator2;
import com.zaltatro.ktv.android.match.model.MatchResult;
import com.zaltatro.ktv.android.event.song.RefreshUploadStatus;
import com.zaltatro.ktv.android.event.song.SingleMatchResult;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.event.MatchDialogDismissEvent;
import com.zaltatro.ktv.android.match.helper.ClueCardReceiveDelegate;
import com.zaltatro.ktv.android.notice.NowPlayingNotifier;
import com.zaltatro.ktv.android.protocol.audition.CheckParticipantInfoProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.contest.MatchStateRequest;
import com.zaltatro.ktv.android.protocol.invite.CheckOpusExpireProtocol;
import com.zaltatro.ktv.android.protocol.invite.InviteOpusStatusProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.record.activity.AuditionInformationSubmitActivity;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.b.ChorusOpusConverter;
import com.zaltatro.ktv.android.record.chorus.ChorusParamBuilder;
import com.zaltatro.ktv.android.record.dialog.TextActionDialog;
import com.zaltatro.ktv.android.record.effect.AudioEffectManager;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.request.RecordUpdateRequest;
import com.zaltatro.ktv.android.record.helper.LyricIndexUtil;
import com.zaltatro.ktv.android.record.helper2.SongScoreHelper;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.widget.ItemShareHelper;
import com.zaltatro.ktv.android.song.LyricHelper;
import com.zaltatro.ktv.android.song.LyricResult;
import com.zaltatro.ktv.android.song.adapter.LocalSongAdapter;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.song.stat.SongCountStat;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.CacheUtils;
import com.zaltatro.ktv.framework.common.util.ConfigManager;
import com.zaltatro.ktv.framework.common.util.SongConverter;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.AskStopListener;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.CompletionListener;
import com.zaltatro.ktv.framework.service.EventRecordServiceOne;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.OnErrorListener;
import com.zaltatro.ktv.framework.service.PreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fragment is its own adapter callback, so every row action (play, seek, upload, share,
 * toning, re-record, delete) lands in a method of this class.
 */
public class LocalSongTitleFragment extends KtvBaseTitleFragment implements LocalSongAdapter.Callback {

    /**
     * The four player listener stubs are created lazily in registerPlayerListeners and reused
     * across plays. onDestroyView nulls them, so the next registration builds fresh stubs.
     */
    private PreparedCallback preparedListener;
    private CompletionCallback completionListener;
    private PlayErrorCallback errorListener;
    private PlayStopCallback stopListener;
    /**
     * Holds the list from the last successful load. onDelete removes rows from this same list and
     * hands it back to the adapter. It stays null until the first load delivers.
     */
    private List<LocalSongInfo> localSongs;
    /**
     * Read from KEY_SLIDE_DISABLED in the arguments. It decides canSlide and whether back goes to
     * the zone screens or just finishes.
     */
    private boolean slideDisabled;

    /**
     * Each of the four callback stubs holds the fragment only through a WeakReference. The player
     * service can keep the stub, but not the fragment. Once the fragment is collected, the
     * callback does nothing.
     */
    public static class PlayStopCallback extends AskStopListener.Stub {
        private WeakReference<LocalSongTitleFragment> fragmentRef;

        public PlayStopCallback(LocalSongTitleFragment f) {
            fragmentRef = new WeakReference<LocalSongTitleFragment>(f);
        }

        /**
         * Forwards to onPlayStopRequested, which only logs. The actual stop work is in
         * onPlayStopRequestedAction.
         */
        @Override
        public void onPlayStop() throws RemoteException {
            if (fragmentRef.get() != null)
                fragmentRef.get().onPlayStopRequested();
        }
    }

    public static class PlayErrorCallback extends OnErrorListener.Stub {
        private WeakReference<LocalSongTitleFragment> fragmentRef;

        public PlayErrorCallback(LocalSongTitleFragment f) {
            fragmentRef = new WeakReference<LocalSongTitleFragment>(f);
        }

        @Override
        public void onPlayError(int errorCode, int detail) throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().showPlayError(errorCode, detail);
            }
        }
    }

    public static class CompletionCallback extends CompletionListener.Stub {
        private WeakReference<LocalSongTitleFragment> fragmentRef;

        public CompletionCallback(LocalSongTitleFragment f) {
            fragmentRef = new WeakReference<LocalSongTitleFragment>(f);
        }

        /**
         * Completion resets this fragment's play state and seek bar through onSongCompleted.
         */
        @Override
        public void onCompletion() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onSongCompleted();
            }
        }
    }

    public static class PreparedCallback extends PreparedListener.Stub {
        private WeakReference<LocalSongTitleFragment> fragmentRef;

        public PreparedCallback(LocalSongTitleFragment f) {
            fragmentRef = new WeakReference<LocalSongTitleFragment>(f);
        }

        /**
         * The prepared callback is what actually starts playback. Setting a source alone does not
         * start playing.
         */
        @Override
        public void onPrepared() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onSongPrepared();
            }
        }
    }

    /**
     * The list and adapter are created in different lifecycle steps. songListView comes from
     * initViews in onViewCreated, and the adapter is built in onActivityCreated.
     */
    private ListViewCompat songListView;
    private LocalSongAdapter localSongAdapter;
    /**
     * Bound to the activity's main looper in onActivityCreated. The progress poller, delayed
     * resumes after a call and the load kick-off all run through it.
     */
    protected Handler handler;
    private LocalSongDao localSongDao;
    private View emptyView;
    private Button songMainButton;

    /**
     * The lyric fields are filled only in onPlayRequest for chorus recordings or recordings whose
     * funny sound effect code is 9.
     */
    private LyricManager lyricManager;
    private LyricData lyricData;
    private LocalSongInfo currentSong;
    /**
     * Built from the lyric's line times and the recording's start and end, then passed to
     * setLyricArray in onSongPrepared for every prepared song.
     */
    private int[] pitchSegments;
    /**
     * The lyric time adjustment from LyricHelper. It is used both for the line-time array and when
     * building chorus playback parameters, including in the toggle branch of onPlayRequest, where
     * the last value loaded is reused.
     */
    private long songDuration;

    private ClueCardReceiveDelegate clueCardHelper;
    private TextActionDialog immunityDialog;

    /**
     * Zero while logged out. loadLocalSongs queries the DAO with whatever value this holds.
     */
    private long userId = 0l;
    // 要操作的进度
    private int pendingProgress = 0;
    // 播放是否已经开始
    private boolean isPlaying = false;

    /**
     * Set by RecordUpdateRequest while the fragment is visible and consumed once in
     * onFragmentResume.
     */
    private boolean needReload = false;

    // 是否正在加载本地作品
    private boolean isLoading = false;

    private CommonDialog loadingDialog;
    private ShareHelper shareHelper;
    /**
     * Text for the immunity dialog, taken from the arguments. MatchResult events also show that
     * dialog, passing the match name as its text.
     */
    private String waitTime;
    /**
     * Clue card shown after an immunity dialog is dismissed. It comes from the arguments or from
     * the latest MatchResult event.
     */
    private ClueKcard clueCard;
    /**
     * Only the value 1 means anything here: it shows the timeout dialog in place of the other
     * match dialogs on first load.
     */
    private int matchTimeout;
    private int singleMatchResult;
    // 比赛弹框中是否点击了确定
    private boolean matchDialogConfirmed = false;

    /**
     * Created only when the audition check says registration is needed. The share is deferred
     * until an IdPair event with both values 1 pushes an item into it. The field is then nulled,
     * so the deferred share runs at most once per subject.
     */
    private rx.subjects.ReplaySubject matchResultSubject;
    /**
     * Subscription for the deferred audition share. It is unsubscribed in onDestroyView so a late
     * registration result does not start a share on a destroyed view.
     */
    private Subscription subscription;

    /**
     * Organization picked through an OrgItemInfo event. onFragmentResume uses it to open the
     * audition submit screen once, then clears it.
     */
    private OrgItemInfo pendingOrgItem;
    /**
     * Remembers whether playback was active when phone state 1 arrived, so state 0 knows whether
     * to resume.
     */
    private boolean wasPlayingBeforeCall = false;

    /**
     * Polls every 300 ms while isPlaying. It copies the service position, in seconds, to the seek
     * bar and refreshes the play icon. It reposts itself only while the fragment is alive, and
     * stops on the first run after isPlaying turns false.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {

                // 如果拖动条正在被拖动时,不把播放进度设置给它
                if (!localSongAdapter.isSeeking()) {
                    int progress = EventRecordServiceOne.getInstance().getPlayPositionSeconds();
                    localSongAdapter.setSeekProgress(progress);
                    updatePlayButtonState();
                }
                if (isAlive())
                    handler.postDelayed(this, 300);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root view is returned unattached for the
        // fragment machinery to add.
        return inflater.inflate(
                com.zaltatro.ktv.R.layout.hr, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (DebugLog.enabled) {
            DebugLog.log("LocalSong onViewCreated()");
        }
        // finish() is requested when there is no network, but the rest of this method still runs,
        // so the views and fields below are still set up.
        if (!NetworkAvailability.isAvailable())
            finish();
        // Arguments are read before the views, and the user id is taken here so the first load in
        // onActivityCreated queries the right account.
        readArguments();
        initViews(view);
        userId = AccountManager.getUserId();
        lyricManager = LyricManager.getInstance();
    }

    /**
     * Only keys present in the arguments overwrite the field defaults: null waitTime, zero
     * matchTimeout and singleMatchResult, null clue card, and sliding enabled.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments.containsKey("waitTime")) {
            waitTime = arguments.getString("waitTime");
        }
        if (arguments.containsKey("matchTimeout")) {
            matchTimeout = arguments.getInt("matchTimeout");
        }
        if (arguments.containsKey("clueKcard")) {
            clueCard = arguments.getParcelable("clueKcard");
        }
        if (arguments.containsKey("singleMatchResult")) {
            singleMatchResult = arguments.getInt("singleMatchResult");
        }
        slideDisabled = arguments.getBoolean(KtvIntent.KEY_SLIDE_DISABLED, false);
    }

    /**
     * The DAO, handler and adapter need the activity, so they are built here rather than in
     * onViewCreated. The first load must come after the handler exists, because loadLocalSongs
     * posts through it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        localSongDao = new LocalSongDao(getActivity());
        handler = new Handler(getActivity().getMainLooper());
        localSongAdapter = new LocalSongAdapter(getActivity(), songListView, this, handler);
        localSongAdapter.setCallback(this);
        songListView.setAdapter(localSongAdapter);
        loadLocalSongs();
        initShareHelper();
        // A timeout result takes priority. Otherwise the immunity dialog and the result dialog can
        // both be shown, and the result dialog here is shown only for the value 1, while the
        // SingleMatchResult event accepts any positive value.
        if (matchTimeout == 1) {
            showMatchTimeoutDialog();
        } else {
            if (!TextUtils.isEmpty(waitTime)) {
                showMatchImmunityDialog(waitTime);
            }
            if (singleMatchResult == 1) {
                showMatchResultDialog(singleMatchResult);
            }
        }
    }

    /**
     * A new bundle only triggers a reload. The argument-driven fields from readArguments are not
     * read again.
     */
    @Override
    public void onNewBundle(Bundle bundle) {
        super.onNewBundle(bundle);
        if (DebugLog.enabled) {
            DebugLog.log("LocalSong onNewBundle...");
        }
        loadLocalSongs();
    }

    /**
     * Rebinding every row lets the list pick up skin colours and drawables after a theme change.
     */
    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        if (localSongAdapter != null) {
            localSongAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the page title, wires the back arrow to the same handler as the back key, and finds the
     * list, the empty view and the button that opens SongMainFragment.
     */
    private void initViews(View view) {
        initTitleDelegate();
        getTitleBar().reset();
        getTitleBar().setTitle("本地录音");
        view.findViewById(R.id.iv_title_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        songListView = (ListViewCompat) view.findViewById(R.id.ng);
        emptyView = view.findViewById(com.zaltatro.ktv.R.id.ad);
        songMainButton = (Button) view.findViewById(com.zaltatro.ktv.R.id.agd);
        songMainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFragment(SongMainFragment.class, null);
            }
        });
    }

    /*
     * MainPlayerService回调
     */
    public void onSongPrepared() {
        if (DebugLog.enabled) {
            DebugLog.log("onPrepared...");
        }
        // 先设置音效参数
        if (currentSong != null) {
            EventRecordServiceOne.getInstance().setRecordVolumeRate(currentSong.getRecordVolumeRate(), currentSong.getPlayVolumeRate());
            EventRecordServiceOne.getInstance().setFunnySoundEffect(currentSong.getFunnySoundEffect());
            EventRecordServiceOne.getInstance().reverbPreset(currentSong.getReverbPreset());
            EventRecordServiceOne.getInstance().setPlayVolume(currentSong.getPlayVolume());
            EventRecordServiceOne.getInstance().setRecordVolume(currentSong.getRecordVolume());
            EventRecordServiceOne.getInstance().setVoiceMoveStep(currentSong.getVoiceMoveStep());
            EventRecordServiceOne.getInstance().setPitchSemiTones(currentSong.getPitchSemiTones());
            EventRecordServiceOne.getInstance().setLyricArray(pitchSegments);
            // Chorus recordings also get the chorus opus's stored sound effects applied as reverb.
            // When no opus is found for the id, this step is skipped.
            if (currentSong.getRecordType() == RecordType.CHORUS.getCode()) {
                ChorusOpusInfo opus = ChorusOpusConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(currentSong.getChorusOpusId()));
                if (opus != null) {
                    AudioEffectManager.getInstance().applyScoreReverb(opus.getSoundEffects(), 1);
                }
            }
        }
        // isPlaying turns true before the seek and start, so a seek arriving from now on goes
        // straight to the service instead of into pendingProgress.
        isPlaying = true;
        // Zero means start from the beginning, so no seek is issued. Any earlier drag made before
        // preparation is honoured here.
        if (pendingProgress > 0)
            EventRecordServiceOne.getInstance().seekTo(pendingProgress);
        // 开始播放
        EventRecordServiceOne.getInstance().startPlay();
        final Activity activity = getActivity();
        // Without an activity the song still plays, but the seek bar, duration text and poller are
        // never set up.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int totalTime = EventRecordServiceOne.getInstance().getPlayDurationSeconds();
                if (DebugLog.enabled) {
                    DebugLog.log("mTotalTime: " + totalTime);
                }
                localSongAdapter.setSeekMax(totalTime);
                localSongAdapter.setSeekProgress(pendingProgress / 1000);
                // The raw duration sets the seek bar maximum first. The text uses at least 1
                // second, so a reported 0 is shown as the time for 1.
                totalTime = (totalTime > 1) ? totalTime : 1;
                localSongAdapter.setProgressText(String.format("%s", TextFormatter.formatTime(totalTime)));
                if (isAlive()) {
                    // This clears everything queued on the shared handler, not just an earlier
                    // poller, including a pending resume posted by onPhoneStateChanged.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(progressUpdater, 300);
                }
                updateNowPlayingInfo();
            }
        });
    }

    /*
     * MainPlayerService回调
     */
    public void onSongCompleted() {
        if (DebugLog.enabled) {
            DebugLog.log("onCompletion...");
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isPlaying = false;
                handler.removeCallbacksAndMessages(null);
                // Resetting the stored position makes the next play of any song start from zero
                // instead of from where a drag left it.
                pendingProgress = 0;
                localSongAdapter.setPlayIcon(1001);
                localSongAdapter.setSeekProgress(0);
            }
        });
    }

    /**
     * Only codes 1, 2, 5 and 7 produce a toast. Any other code is silent, and the second argument
     * is not used.
     */
    public void showPlayError(final int errorCode, int extra) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode == 1) {
                    ToastUtils.show(context, "找不到这首作品啦");
                } else if (errorCode == 2) {
                    ToastUtils.show(context, "格式不支持");
                } else if (errorCode == 5) {
                    ToastUtils.show(context, "连接失败");
                } else if (errorCode == 7) {
                    ToastUtils.show(context, "播放失败");
                }
            }
        });
    }


    /**
     * Only logs. Stopping playback on account switches is handled by onPlayStopRequestedAction.
     */
    public void onPlayStopRequested() {
        if (DebugLog.enabled) {
            DebugLog.warn("LocalSongFragment changPlayBtn :askStop");
        }
    }

    /**
     * Existing stubs are reused, but all four are handed to the service on every call, so this
     * fragment's listeners are the ones installed before each new source is set.
     */
    private void registerPlayerListeners() {
        if (preparedListener == null) {
            preparedListener = new PreparedCallback(this);
        }
        EventRecordServiceOne.getInstance().setPreparedListener(preparedListener);
        if (completionListener == null) {
            completionListener = new CompletionCallback(this);
        }
        EventRecordServiceOne.getInstance().setCompletionListener(completionListener);
        if (errorListener == null) {
            errorListener = new PlayErrorCallback(this);
        }
        EventRecordServiceOne.getInstance().setErrorListener(errorListener);
        if (stopListener == null) {
            stopListener = new PlayStopCallback(this);
        }
        EventRecordServiceOne.getInstance().setPlayControlProtocolListener(stopListener);
    }

    /**
     * Play status 5 is the only status shown with the playing icon 1000. Every other status,
     * including paused, shows icon 1001.
     */
    private void updatePlayButtonState() {
        if (!(EventRecordServiceOne.getInstance().getPlayStatus() == 5)) {
            // 如果没有播放，就更新状态为播放
            localSongAdapter.setPlayIcon(1001);
        } else {
            // 正在播放
            localSongAdapter.setPlayIcon(1000);
        }
    }

    /**
     * Applies work deferred while the fragment was away: a reload requested by
     * RecordUpdateRequest, and an audition submit for an organization chosen through OrgItemInfo.
     * Each flag is cleared right after use, so the work runs once.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (DebugLog.enabled) {
            DebugLog.log("LocalSong onFragmentResume()");
        }
        if (needReload) {
            loadLocalSongs();
            needReload = false;
        }
        if (pendingOrgItem != null) {
            // The stored item's fields are passed positionally into startAuditionInfoSubmit's
            // organization, name, phone, gender and image slots.
            startAuditionInfoSubmit(pendingOrgItem.organization, pendingOrgItem.intro, pendingOrgItem.rule, pendingOrgItem.status, pendingOrgItem.address);
            pendingOrgItem = null;
        }
        if (handler != null) {
        }
    }

    /**
     * Leaving the page always goes through releasePlayer, which stops the poller and collapses the
     * selected row.
     */
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (DebugLog.enabled) {
            DebugLog.log("LocalSong onFragmentPause()");
        }
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DebugLog.enabled) {
            DebugLog.log("LocalSong onResume()");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (DebugLog.enabled) {
            DebugLog.log("LocalSong onPause()");
        }
    }

    // 统一处理暂停播放和释放资源
    private void releasePlayer() {
        if (handler != null)
            handler.removeCallbacks(progressUpdater);
        if (localSongAdapter != null) {
            localSongAdapter.setSelectedPosition(-1);
            localSongAdapter.notifyDataSetChanged();
        }
        if (KtvOpusGlobalPlayDelegate.getInstance(context).isPlayerStopped()) {
            if (DebugLog.enabled) {
                DebugLog.log("LocalSong stopPlaying()");
            }
            EventRecordServiceOne.getInstance().stopPlay();
        }
    }

    /**
     * The fields are nulled, but the service may still hold the stubs. Because they keep only weak
     * references, they become no-ops once this fragment is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (DebugLog.enabled) {
            DebugLog.log("LocalSong onDestroyView()");
        }
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        stopListener = null;
        releasePlayer();
        // releasePlayer also removes the poller when the handler exists. This call assumes
        // onActivityCreated has already created the handler.
        handler.removeCallbacks(progressUpdater);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        pendingOrgItem = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Posts to the handler, then queries on Schedulers.io() and delivers on the main thread.
     * Because of isLoading, a call made while a load is in flight is dropped rather than queued;
     * for example, a login during a load does not get its own reload.
     */
    public void loadLocalSongs() {
        if (DebugLog.enabled) {
            DebugLog.log("LocalSong getLocalSongData");
        }
        if (!isLoading) {
            isLoading = true;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The subscription is not stored, so it is not cancelled on destroy.
                        // onNext and onError check for a missing view before touching it.
                        Observable.create(new Observable.OnSubscribe<List<LocalSongInfo>>() {
                            @Override
                            public void call(Subscriber<? super List<LocalSongInfo>> sub) {
                                sub.onNext(queryLocalSongs());
                                sub.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<LocalSongInfo>>() {

                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // On error the empty view is shown and a count of 0 is posted.
                                // localSongs keeps its previous value.
                                showLocalSongs(null);
                            }

                            @Override
                            public void onNext(List<LocalSongInfo> result) {
                                // Stored before the UI update so onDelete works on the exact list
                                // the adapter shows.
                                LocalSongTitleFragment.this.localSongs = result;
                                showLocalSongs(result);
                            }
                        });
                    }
                });
            }
        }

    }

    /**
     * Runs off the main thread; onNext stores the result in this.localSongs, the same list
     * onDelete edits. Without a DAO, or on OutOfMemoryError, it returns an empty list, so the page
     * shows its empty view.
     */
    private List<LocalSongInfo> queryLocalSongs() {
        List<LocalSongInfo> localSongs = new ArrayList<>();
        if (localSongDao != null) {
            try {
                localSongs = localSongDao.getLocalSongList(userId);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        return localSongs;
    }

    /**
     * Clears isLoading first, even for a null or empty list, so the next load can run. If either
     * view is missing, no UI update happens and no count event is posted.
     */
    private void showLocalSongs(List<LocalSongInfo> localSongs) {
        isLoading = false;
        if (songListView != null && emptyView != null) {
            if (localSongs == null || localSongs.size() == 0) {
                songListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                if (DebugLog.enabled) {
                    DebugLog.log("local song no data");
                }
            } else {
                if (DebugLog.enabled) {
                    DebugLog.log("LocalSong data size:" + localSongs.size());
                }
                songListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Upload state is reloaded before the new items are bound, so rows for files that
                // are still uploading show their progress.
                localSongAdapter.reloadUploadState();
                localSongAdapter.setItems(localSongs);
                localSongAdapter.notifyDataSetChanged();
            }
            // Posts the record count (0 for null) so other screens can show how many recordings
            // exist.
            EventBus.getDefault().post(new SongCountStat(SongCountStat.CountType.COUNT_RECORD, localSongs != null ? localSongs.size() : 0));
        }
    }

    /**
     * The user id is refreshed before reloading, so the list shows the new account's recordings.
     * Local playback is stopped only when KtvServiceUtil reports current player 1.
     */
    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        if (DebugLog.enabled) {
            DebugLog.log(
                    "userLoginSuccess:" + AccountManager.getUserId());
        }
        userId = AccountManager.getUserId();
        if (KtvServiceUtil.getCurrentPlayer() == 1) {
            onPlayStopRequestedAction();
        }
        loadLocalSongs();
    }

    @Override
    public void onLogoutSuccess() {
        super.onLogoutSuccess();
        if (DebugLog.enabled) {
            DebugLog.log(
                    "userLogoutSuccess:" + AccountManager.getUserId());
        }
        // Zero marks the logged-out user for the DAO query. Playback is always stopped here,
        // whatever player is current.
        userId = 0l;
        // 切换账号后,先停止本地播放的文件
        onPlayStopRequestedAction();
        loadLocalSongs();
    }

    /**
     * Jumping to row 0 is skipped while the list has no child views.
     */
    @Override
    public void scrollToTop() {
        if (songListView != null && songListView.getChildCount() > 0) {
            songListView.setSelection(0);
        }
    }

    /* LocalSongAdapter's callback */
    @Override
    public void onPlayRequest(String path, boolean isNeedResetSource, final LocalSongInfo localSongInfo) {
        if (DebugLog.enabled) {
            DebugLog.log("play :" + path + ",isNeedResetSource:" + isNeedResetSource);
        }
        if (isNeedResetSource) {
            // Lyrics are needed only for chorus recordings or for funny sound effect 9. Ordinary
            // recordings skip the lyric lookup, and songDuration keeps its last value.
            if (localSongInfo != null && (localSongInfo.getFunnySoundEffect() == 9 || localSongInfo.getRecordType() == RecordType.CHORUS.getCode())) {
                LyricResult lyricResult = LyricHelper.findLyric(localSongInfo.getLyricHash());
                songDuration = LyricHelper.getLyricAdjust(localSongInfo.getLyricHash());
                lyricData = lyricManager.loadLyric(lyricResult.path).data;
                if (localSongInfo.getFunnySoundEffect() == 9) {
                    // Builds the per-line time array for effect 9 from the lyric data, the lyric
                    // adjustment and the recorded range, so the effect can follow lyric lines
                    // during playback.
                    pitchSegments = LyricIndexUtil.buildLineTimeArray(lyricData,
                            songDuration, localSongInfo.getRecordStart(), localSongInfo.getRecordEnd());
                }
            }
            // 重置要记载上一个的状态，
            pendingProgress = 0;
            if (TextUtils.isEmpty(path)) {
                ToastUtils.show(context, "作品地址不能空");
            } else {
                // currentSong is set only on this path. The effect settings applied in
                // onSongPrepared and the notification title always come from it.
                currentSong = localSongInfo;
                // 合唱从本地歌曲读取合唱信息
                if (localSongInfo != null && localSongInfo.getRecordType() == RecordType.CHORUS.getCode()) {
                    // Chorus playback needs the stored chorus opus, the recording's chorus lyric
                    // JSON and the lyric adjustment combined into a RecordParam. When the builder
                    // returns null, no source is set, nothing plays and no message is shown, but
                    // the click is still recorded in statistics.
                    ChorusOpusInfo info = ChorusOpusConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(localSongInfo.getChorusOpusId()));
                    ChorusLyricEntity chorusLyricEntity = new Gson()
                            .fromJson(localSongInfo.getChorusLyric(), ChorusLyricEntity.class);
                    RecordParam chorusParam = ChorusParamBuilder.build(
                            chorusLyricEntity, songDuration, info, path);
                    if (chorusParam != null) {
                        prepareNewPlayback();
                        EventRecordServiceOne.getInstance().setChorusPlaySource(path, chorusParam);
                    }
                    KtvStatistics.recordClick(context, "ktv_click_play_chorus_works");
                } else {
                    prepareNewPlayback();
                    EventRecordServiceOne.getInstance().setPlaySource(path);
                }
            }
        } else {
            // Status 6 is treated as paused: playback resumes in place, and the notification is
            // refreshed because no prepared callback follows a resume.
            if ((EventRecordServiceOne.getInstance().getPlayStatus() == 6)) {
                EventRecordServiceOne.getInstance().startPlay();
                updateNowPlayingInfo();
            } else if (EventRecordServiceOne.getInstance().getPlayStatus() == 5) {
                EventRecordServiceOne.getInstance().pausePlay();
            } else {
                if (TextUtils.isEmpty(path)) {
                    ToastUtils.show(context, "作品地址不能空");
                } else {
                    // This restart reuses the songDuration from the last reset request and does
                    // not change currentSong.
                    if (localSongInfo.getRecordType() == RecordType.CHORUS.getCode()) {
                        ChorusOpusInfo info = ChorusOpusConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(localSongInfo.getChorusOpusId()));
                        ChorusLyricEntity chorusLyricEntity = new Gson()
                                .fromJson(localSongInfo.getChorusLyric(), ChorusLyricEntity.class);
                        RecordParam chorusParam = ChorusParamBuilder.build(
                                chorusLyricEntity, songDuration, info, path);
                        if (chorusParam != null) {
                            prepareNewPlayback();
                            EventRecordServiceOne.getInstance().setChorusPlaySource(path, chorusParam);
                        }
                    } else {
                        prepareNewPlayback();
                        EventRecordServiceOne.getInstance().setPlaySource(path);
                    }
                }
            }
        }
    }

    /**
     * Must run before every new source. It clears isPlaying so seeks wait for preparation, stops
     * the global opus player, and installs this fragment's listeners so the prepared callback
     * arrives here.
     */
    private void prepareNewPlayback() {
        isPlaying = false;
        KtvOpusGlobalPlayDelegate.getInstance(context).stopPlay();
        registerPlayerListeners();
    }

    /**
     * While logged in, the notification shows the account's avatar and the title "nickname - song
     * name". Logged out, it shows just the song name with an empty image.
     */
    private void updateNowPlayingInfo() {
        if (currentSong == null) {
            return;
        }
        String headImage = AccountManager.isLoggedIn() ? ImageUrlUtils.getAvatarUrl(AccountManager.getLoginInfo().avatar) : "";
        String title = AccountManager.isLoggedIn() ? AccountManager.getLoginInfo().nickName + " - " + currentSong.getSongName() : currentSong.getSongName();
        NowPlayingNotifier.getInstance().showNotification(title, headImage, true);
    }

    @Override
    public void onPlayStopRequestedAction() {
        releasePlayer();
    }

    /**
     * During playback the seek goes straight to the service. Before preparation the position is
     * kept and applied in onSongPrepared, so dragging on an idle row still takes effect.
     */
    @Override
    public void onSeek(int progress) {
        if (isPlaying) {
            EventRecordServiceOne.getInstance().seekTo(progress);
        } else {
            this.pendingProgress = progress;
        }
    }


    /**
     * A successful share reloads the list so upload and invite state reflect the server result.
     * Failure and result navigation are ignored here.
     */
    public void initShareHelper() {
        shareHelper = new ShareHelper(getActivity(), this, new ShareHelper.ShareListener() {

            @Override
            public void onShareSucceeded(long opusId, int shareWay,
                                         String songName, int shareType, String shareLogId, int matchState) {
                loadLocalSongs();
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
     * Runs only after LoginHelper confirms a login. Match and audition recordings with a missing,
     * C or B grade get a confirm dialog offering upload as a normal recording. Higher grades go to
     * the match or audition server check, and every other type uploads directly. For example, a
     * match recording graded A calls checkMatchAndShare with scene 1.
     */
    @Override
    public void onUploadRequest(final LocalSongInfo song) {
        // 先判断登录
        LoginHelper.checkLogin(context, new Runnable() {

            @Override
            public void run() {
                // 赛歌/试音的作品：成绩为C、B或无成绩时先弹提示框
                if (song.getRecordType() == RecordType.MATCH.getCode() || song.getRecordType() == RecordType.AUDITIONS.getCode()) {
                    // decryptScore returns null for a blank or undecodable score, which the check
                    // below treats the same as a low grade.
                    String decryptScore = decryptScore(song.getAverageScore());
                    boolean fileHash = !TextUtils.isEmpty(song.getFileHash());
                    if (TextUtils.isEmpty(decryptScore) || decryptScore.equalsIgnoreCase("C")
                            || decryptScore.equalsIgnoreCase("B")) {
                        showNormalSongConfirm(song, song.getDuration(), fileHash, 1, true);
                        return;
                    }
                }
                if (song.getRecordType() == RecordType.MATCH.getCode()) {
                    checkMatchAndShare(song, song.getDuration(), !TextUtils.isEmpty(song.getFileHash()), 1, true);
                } else if (song.getRecordType() == RecordType.AUDITIONS.getCode()) {
                    checkAuditionAndShare(song, song.getDuration(), !TextUtils.isEmpty(song.getFileHash()), 1, true);
                } else {
                    shareLocalSong(song, true);
                }
            }
        });
    }

    /**
     * Asks the server whether this user can enter the current audition activity. When it says the
     * user can enter but must register, the submit screen opens and the share waits on
     * matchResultSubject. Otherwise the share proceeds at once. A server error only shows a toast.
     * isUpload picks between the upload path and a direct share with the given scene.
     */
    private void checkAuditionAndShare(final LocalSongInfo song, final long duration, final boolean hasUpload, final int scene, final boolean isUpload) {
        new CheckParticipantInfoProtocol(context).checkParticipantInfo(AccountManager.getUserId(),
                AuditionPreference.getInstance().getActivityId(),
                new CheckParticipantInfoProtocol.CheckParticipantInfoCallback() {
                    @Override
                    public void onError(int i, String s, ProtocolError protocolError) {
                        ToastUtils.showError(context, s);
                    }

                    @Override
                    public void onSuccess(CheckParticipantInfoResult checkParticipantInfoResult) {
                        if (checkParticipantInfoResult != null && checkParticipantInfoResult.getCanMatch() == 1
                                && checkParticipantInfoResult.getNeedRegister() == 1) {

                            Organization organization = null;
                            String organizationName = checkParticipantInfoResult.getOrganizationName();
                            int organizationId = checkParticipantInfoResult.getOrganizationId();

                            // An organization is sent only when the result has both a non-empty
                            // name and a positive id. Otherwise the submit screen gets none.
                            if (!TextUtils.isEmpty(organizationName) && organizationId > 0) {
                                organization = new Organization();
                                organization.setOrganizationName(organizationName);
                                organization.setOrganizationId(organizationId);
                            }

                            startAuditionInfoSubmit(organization, null, null, 2, null);
                            // A new subject replaces any earlier one, so only the latest pending
                            // share can be triggered by the IdPair event.
                            matchResultSubject = rx.subjects.ReplaySubject.create();
                            subscription = matchResultSubject.subscribe(new Action1() {
                                @Override
                                public void call(Object obj) {
                                    if (isUpload) {
                                        shareLocalSong(song, true);
                                    } else {
                                        shareHelper.startShare(context, song.getSongName(), duration, hasUpload, scene, null);
                                    }
                                }
                            });
                        } else {
                            if (isUpload) {
                                shareLocalSong(song, true);
                            } else {
                                shareHelper.startShare(context, song.getSongName(), duration, hasUpload, scene, null);
                            }
                        }
                    }
                });
    }

    /**
     * If the server reports that the user is currently competing, the confirm dialog offers
     * sharing as a normal recording. Otherwise the same upload-or-share choice as in the audition
     * check is made.
     */
    private void checkMatchAndShare(final LocalSongInfo song, final long duration, final boolean hasUpload, final int scene, final boolean isUpload) {
        // 赛歌作品正在参赛时先弹提示框
        new MatchStateRequest(context).loadMatchState(AccountManager.getUserId(), new MatchStateRequest.Callback() {

            @Override
            public void onSuccess(MatchState result) {
                if (result.getIsCompetitioning() == 1) {
                    showMatchConfirm(song, duration, hasUpload, scene, isUpload);
                } else {
                    if (isUpload) {
                        shareLocalSong(song, true);
                    } else {
                        shareHelper.startShare(context, song.getSongName(), duration, hasUpload, scene, null);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message, ProtocolError err) {
                ToastUtils.showError(context, message);
            }
        });
    }

    /**
     * Sharing uses the same shareLocalSong path with isUpload false, which usually ends at the
     * share-target dialog instead of a direct upload.
     */
    @Override
    public void onShare(final LocalSongInfo song) {
        // 先判断登录
        LoginHelper.checkLogin(context, new Runnable() {

            @Override
            public void run() {
                shareLocalSong(song, false);
            }
        });
    }

    /**
     * Builds the share arguments, refuses when the file is gone and was never uploaded, and
     * refuses without a token or network login. It then branches on the invite: a pending invite
     * (status 0) is checked for expiry on the server, any other invite asks before sharing as a
     * normal recording, and no invite shares straight away.
     */
    private void shareLocalSong(final LocalSongInfo song, final boolean isUpload) {
        final Bundle args = buildRecordArgs(song);
        boolean hasUploaded = args.getBoolean("hasUploaded");
        String filePath = args.getString("recordFile");
        // 如果文件不存在,就不允许分享
        if (!hasUploaded && !FileUtils.exists(filePath)) {
            ToastUtils.show(context, getString(R.string.q1));
        } else if (TextUtils.isEmpty(EnvironmentHelper.getUserToken()) || !AccountManager.isNetworkLoggedIn()) {
            ToastUtils.show(context, getString(R.string.a1t));
        } else {
            // The arguments are handed to ShareHelper before any invite branch, because later
            // steps such as showNormalSongConfirm read them back with getShareArgs.
            shareHelper.setShareArgs(args);
            final String songName = song.getSongName();
            final long duration = song.getDuration();
            final boolean hasUpload = args.getBoolean("hasUploaded");
            final long inviteId = args.getLong("inviteId");
            final int inviteStatus = args.getInt("inviteStatus");
            args.putString("song_averageScore", song.getAverageScore());
            // A pending invite is checked first. A server error still shares with the invite
            // fields unchanged. Server status 0 shares normally, and any other status turns the
            // recording into a normal one before the expired dialog.
            if (inviteId > 0 && inviteStatus == 0) {
                new CheckOpusExpireProtocol(context).checkOpusExpire(inviteId, AccountManager.getUserId(),
                        new CheckOpusExpireProtocol.CheckOpusExpireCallback() {
                            @Override
                            public void onError(int i, String s, ProtocolError protocolError) {
                                if (DebugLog.enabled) {
                                    DebugLog.error("LocalSong CheckInviteOpusExpireProtocol fail " + s);
                                }
                                shareHelper.startShare(context, songName, duration, hasUpload, 1, null);
                            }

                            @Override
                            public void onSuccess(SCheckOpusExpire sCheckOpusExpire) {
                                if (sCheckOpusExpire.getStatus() == 0) {
                                    shareHelper.startShare(context, songName, duration, hasUpload, 1, null);
                                } else {
                                    // The invite id, invite status and record type are cleared in
                                    // the arguments and the cleared invite id is written to the
                                    // database before the dialog, so both of the dialog's buttons
                                    // leave the stored row already converted.
                                    args.putInt("inviteStatus", 0);
                                    args.putLong("inviteId", 0);
                                    args.putInt(KtvIntent.KEY_RECORD_TYPE, 0);
                                    shareHelper.setShareArgs(args);
                                    BackgroundServiceUtil.updateLocalSongInviteId(song.getLocalSongId(),
                                            song.getInviteId(),
                                            0);
                                    showInviteExpiredDialog("约歌已过期，继续分享将作为普通作品上传", song, hasUpload, isUpload);
                                }
                            }
                        });
            } else if (inviteId > 0) {
                KtvDialogs.showMessageDialog(context,
                        "约歌作品已上传，继续分享将作为普通作品上传", "继续分享",
                        new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 仅仅分享操作
                                if (inviteId > 0
                                        && inviteStatus != 2002
                                        && inviteStatus != 2008
                                        && inviteStatus != 2009
                                        && inviteStatus != 2010
                                        && inviteStatus != 2004
                                        && inviteStatus != 2100) {
                                    new InviteOpusStatusProtocol(context).inviteOpusStatus(
                                            AccountManager.getUserId(), inviteId,
                                            new InviteOpusStatusProtocol.InviteOpusStatusCallback() {

                                                @Override
                                                public void onError(int i, String s, ProtocolError protocolError) {
                                                    if (DebugLog.enabled) {
                                                        DebugLog.error("LocalSong GetInviteOpusStatusProtocol fail " + s);
                                                    }
                                                    // If the status query fails, the invite id is
                                                    // dropped from the arguments, so the share goes out
                                                    // as a normal recording.
                                                    args.putLong("inviteId", 0);
                                                    shareHelper.setShareArgs(args);
                                                    if (isUpload) {
                                                        shareHelper.startShare(context, songName, duration,
                                                                hasUpload, 1, null);
                                                    } else {
                                                        showShareDialog(2, song, duration, hasUpload);
                                                    }
                                                }

                                                @Override
                                                public void onSuccess(SInviteOpusStatus sInviteOpusStatus) {
                                                    // 更新数据库以及ui
                                                    BackgroundServiceUtil.updateInviteStatus(song.getLocalSongId(),
                                                            sInviteOpusStatus.getStatus());
                                                    // A positive opus id means the server already holds
                                                    // an opus for this invite. It is stored locally, the
                                                    // invite is cleared in the database, the arguments
                                                    // and the row, and the share uses that opus id with
                                                    // dialog mode 2. Without one, only the invite id is
                                                    // dropped and dialog mode 3 is used.
                                                    if (sInviteOpusStatus.getOpusId() > 0) {
                                                        BackgroundServiceUtil.insertOpusId(song.getLocalSongId(), sInviteOpusStatus.getOpusId());
                                                        BackgroundServiceUtil.updateLocalSongInviteId(song.getLocalSongId(),
                                                                song.getInviteId(),
                                                                0);
                                                        args.putInt("inviteStatus", 0);
                                                        args.putLong("inviteId", 0);
                                                        args.putLong("opusid", sInviteOpusStatus.getOpusId());
                                                        song.setInviteId(0L);
                                                        song.setInviteStatus(0);
                                                        song.setRecordType(0);
                                                        localSongAdapter.notifyDataSetChanged();
                                                        shareHelper.setShareArgs(args);
                                                        if (isUpload) {
                                                            shareHelper.startShare(context, songName, duration, hasUpload, 1, null);
                                                        } else {
                                                            showShareDialog(2, song, duration, hasUpload);
                                                        }
                                                    } else {
                                                        args.putLong("inviteId", 0);
                                                        shareHelper.setShareArgs(args);
                                                        if (isUpload) {
                                                            shareHelper.startShare(context, songName, duration, hasUpload, 1, null);
                                                        } else {
                                                            showShareDialog(3, song, duration, hasUpload);
                                                        }
                                                    }
                                                }
                                            });
                                } else {
                                    // Clears the invite in the arguments, the database and the
                                    // in-memory row, then refreshes the list before sharing, so
                                    // the row immediately stops showing as an invite recording.
                                    args.putInt("inviteStatus", 0);
                                    args.putLong("inviteId", 0);
                                    // 更新inviteId和inviteStatus
                                    shareHelper.setShareArgs(args);
                                    BackgroundServiceUtil.updateLocalSongInviteId(song.getLocalSongId(),
                                            song.getInviteId(),
                                            0);
                                    song.setInviteId(0L);
                                    song.setInviteStatus(0);
                                    song.setRecordType(0);
                                    localSongAdapter.notifyDataSetChanged();
                                    if (isUpload) {
                                        shareHelper.startShare(context, song.getSongName(), song.getDuration(), hasUpload, 1, null);
                                    } else {
                                        showShareDialog(2, song, song.getDuration(), hasUpload);
                                    }
                                }
                            }
                        }, "取消", new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                if (isUpload) {
                    shareHelper.startShare(context, songName, duration, hasUpload, 1, null);
                } else {
                    showShareDialog(2, song, duration, hasUpload);
                }
            }
        }
    }

    /**
     * When a target is picked, the dialog closes and the same grade, match and audition checks as
     * for upload run, with the picked share type as the scene. It returns true for every item, so
     * the item is always treated as handled here.
     */
    private void showShareDialog(final int mode, final LocalSongInfo song, final long duration, final boolean hasUpload) {
        ItemShareHelper helper = new ItemShareHelper(getActivity(), mode, 1, null) {
            @Override
            public boolean handleShareItem(ShareItem item) {
                dismiss();
                int shareType = item.getShareType();
                if (shareType == 1) {
                    KtvStatistics.recordEvent(context, "ktv_click_share_kugou", String.valueOf(1));
                }
                if (song.getRecordType() == RecordType.MATCH.getCode() || song.getRecordType() == RecordType.AUDITIONS.getCode()) {
                    String decryptScore = decryptScore(song.getAverageScore());
                    if (TextUtils.isEmpty(decryptScore) || decryptScore.equalsIgnoreCase("C")
                            || decryptScore.equalsIgnoreCase("B")) {
                        // A missing, C or B grade for a match or audition recording must be
                        // confirmed as a normal recording before the share continues.
                        showNormalSongConfirm(song, duration, hasUpload, shareType, false);
                        return true;
                    }
                }
                if (song.getRecordType() == RecordType.MATCH.getCode()) {
                    checkMatchAndShare(song, duration, hasUpload, shareType, false);
                } else if (song.getRecordType() == RecordType.AUDITIONS.getCode()) {
                    checkAuditionAndShare(song, duration, hasUpload, shareType, false);
                } else {
                    shareHelper.startShare(context, song.getSongName(), duration, hasUpload, shareType, null);
                }
                return true;
            }
        };
        helper.setReportTask(true);
        helper.show(getActivity());
    }

    /**
     * Both buttons clear the invite fields in memory and refresh the list, because the caller has
     * already cleared them in the database. Only "continue" goes on to share, with a direct start
     * when uploading or the share dialog otherwise.
     */
    private void showInviteExpiredDialog(String message, final LocalSongInfo song, final boolean hasUpload, final boolean isUpload) {
        KtvDialogs.showMessageDialog(context, message,
                "继续分享", new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        song.setInviteId(0L);
                        song.setInviteStatus(0);
                        song.setRecordType(0);
                        localSongAdapter.notifyDataSetChanged();
                        if (isUpload) {
                            shareHelper.startShare(context, song.getSongName(), song.getDuration(), hasUpload, 1, null);
                        } else {
                            showShareDialog(2, song, song.getDuration(), hasUpload);
                        }

                    }
                }, "取消", new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        song.setInviteId(0L);
                        song.setInviteStatus(0);
                        song.setRecordType(0);
                        localSongAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Starts from SongBundleBuilder's share bundle. For chorus recordings with a positive opus id,
     * it adds the stored opus info and the parsed chorus lyric, but only when that opus is found.
     */
    private Bundle buildRecordArgs(LocalSongInfo song) {
        Bundle bundle = SongBundleBuilder.toShareBundle(song, 1);
        if (song.getRecordType() == RecordType.CHORUS.getCode() && song.getChorusOpusId() > 0) {
            ChorusOpusInfo chorusOpusInfo = ChorusOpusConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(song.getChorusOpusId()));
            if (chorusOpusInfo != null) {
                bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, chorusOpusInfo);
                ChorusLyricEntity chorusLyricEntity =
                        new Gson().fromJson(song.getChorusLyric(), ChorusLyricEntity.class);
                bundle.putParcelable(KtvIntent.KEY_CHORUS_LYRIC, chorusLyricEntity);
            }
        }
        return bundle;

    }

    /**
     * Copies the invite details stored on the recording into the invite message form that
     * RecordFragment takes for re-recording an invite.
     */
    private InviteMsgSongInfo toInviteMsgSongInfo(LocalSongInfo song) {
        InviteMsgSongInfo inviteMsgSongInfo = new InviteMsgSongInfo();
        inviteMsgSongInfo.setInviteId(song.getInviteId());
        inviteMsgSongInfo.setAwardKCoin(song.getAwardKCoin());
        inviteMsgSongInfo.setGiftName(song.getGiftName());
        inviteMsgSongInfo.setInvitePlayerId(song.getInvitePlayerId());
        inviteMsgSongInfo.setInviteSongId((int) song.getSongId());
        inviteMsgSongInfo.setNickName(song.getInviteNickName());
        inviteMsgSongInfo.setSex(song.getInviteSex());
        return inviteMsgSongInfo;
    }


    /**
     * Opens RecordPlayFragment to adjust a saved recording, and refuses without a file path. Song
     * info is added only when songId is not -1. The recorded range is added for snippets, chorus
     * data only when both the opus and the lyric JSON exist, and the score collection only when
     * score JSON is present.
     */
    @Override
    public void onToning(LocalSongInfo song) {
        if (song == null
                || TextUtils.isEmpty(song.getFilePath())) {
            if (DebugLog.enabled) {
                DebugLog.log("loclasong tiaoyin recordFilePath error");
            }
            ToastUtils.show(context, "歌曲信息错误");
            return;
        }
        Bundle bundle = new Bundle();
        if (song.getSongId() != -1L) {
            SongInfo mSongInfo = SongConverter.toSongInfo(song);
            bundle.putParcelable(KtvIntent.KEY_SONG_INFO, mSongInfo);
        }

        bundle.putString(KtvIntent.KEY_RECORD_FILE, song.getFilePath());
        bundle.putFloat(KtvIntent.KEY_RECORD_VOLUME_RATE, song.getRecordVolumeRate());
        bundle.putFloat(KtvIntent.KEY_PLAY_VOLUME_RATE, song.getPlayVolumeRate());
        bundle.putParcelable(KtvIntent.KEY_LOCAL_SONG_INFO, song);

        bundle.putInt("come_from", 2);
        bundle.putInt(KtvIntent.KEY_SING_MODE, song.getSingMode());

        if (song.isSnippet()) {
            bundle.putLong("record_start", song.getRecordStart());
            bundle.putLong("record_end", song.getRecordEnd());
            bundle.putInt("isSnippet", song.getSnippetType());
        }
        //如果是合唱歌曲，则需要合唱信息
        if (song.getRecordType() == RecordType.CHORUS.getCode() && song.getChorusOpusId() > 0) {
            ChorusOpusInfo opus = ChorusOpusConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(song.getChorusOpusId()));
            String chorusLyric = song.getChorusLyric();
            if (opus != null && !TextUtils.isEmpty(chorusLyric)) {
                bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, opus);
                ChorusLyricEntity chorusLyricEntity =
                        new Gson().fromJson(chorusLyric, ChorusLyricEntity.class);
                bundle.putParcelable(KtvIntent.KEY_CHORUS_LYRIC, chorusLyricEntity);
            }
        }
        bundle.putInt(KtvIntent.KEY_RECORD_TYPE, song.getRecordType());
        String scoreJson = song.getScoreJson();
        if (!StringUtils.isEmpty(scoreJson)) {
            SongScoreCollectEntity scoreEntity = SongScoreHelper.toSongScoreCollectFromJson(scoreJson);
            bundle.putParcelable(KtvIntent.KEY_SCORE_COLLECT, scoreEntity);
        }
        // The completion flag is stored as an int, and only the value 1 counts as a complete
        // recording.
        bundle.putBoolean("is_record_complete", song.getCompleteFlag() == 1);
        bundle.putInt("isPartlyRecord", song.getPartlyFlag());
        startFragment(RecordPlayFragment.class, bundle);
    }

    /**
     * Stops this page's playback first so the recording screen does not compete with it. Invite
     * info is attached only for a pending invite (status 0). A songId of -1 opens RecordFragment
     * with just that info. Otherwise the song, its pitch shift, the come_from value 3, the snippet
     * range and any chorus data are added.
     */
    @Override
    public void onRerecord(LocalSongInfo song) {
        if (song == null) {
            ToastUtils.show(context, "歌曲信息错误");
            return;
        }
        releasePlayer();
        Bundle bundle = new Bundle();
        if (song.getInviteId() > 0 && song.getInviteStatus() == 0) {
            InviteMsgSongInfo inviteMsgSongInfo = toInviteMsgSongInfo(song);
            bundle.putParcelable(KtvIntent.KEY_INVITE_SONG_INFO, inviteMsgSongInfo);
        }
        if (song.getSongId() == -1L) {
            startFragment(RecordFragment.class, bundle);
            return;
        }

        SongInfo mSongInfo = SongConverter.toSongInfo(song);
        bundle.putParcelable(KtvIntent.KEY_SONG_INFO, mSongInfo);
        bundle.putInt(KtvIntent.KEY_PITCH_SEMITONES, song.getPitchSemiTones());
        bundle.putInt("come_from", 3);
        if (song.isSnippet()) {
            bundle.putLong("record_start", song.getRecordStart());
            bundle.putLong("record_end", song.getRecordEnd());
            bundle.putInt("isSnippet", song.getSnippetType());
        }
        if (song.getRecordType() == RecordType.CHORUS.getCode() && song.getChorusOpusId() > 0) {
            ChorusOpusInfo opus = ChorusOpusConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(song.getChorusOpusId()));
            String chorusLyric = song.getChorusLyric();
            if (opus != null && !TextUtils.isEmpty(chorusLyric)) {
                ChorusLyricEntity chorusLyricEntity =
                        new Gson().fromJson(chorusLyric, ChorusLyricEntity.class);
                bundle.putParcelable(KtvIntent.KEY_CHORUS_OPUS_INFO, opus);
                bundle.putParcelable(KtvIntent.KEY_CHORUS_LYRIC, chorusLyricEntity);
            }
        }
        startFragment(RecordFragment.class, bundle);
    }

    @Override
    public void onDelete(final LocalSongInfo song) {

        // Deleting needs the loaded list, because the row is removed from it directly. Before the
        // first load finishes, this only shows an error toast.
        if (song == null || localSongs == null) {
            ToastUtils.show(context, "歌曲信息错误");
            return;
        }

        KtvDialogs.showMessageDialog(getActivity(),
                "确定删除这首作品？",
                getString(R.string.dq),
                new DialogInterface.OnClickListener() {

                    // After confirmation the row is removed in memory and the list or empty view
                    // updated first. Then playback is stopped and the database row, the chorus
                    // local flag, the file and any upload task are all cleared by file path, and
                    // the new count is posted.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes the same object the adapter passed in, from the list the adapter
                        // also holds.
                        localSongs.remove(song);
                        if (localSongs.size() == 0) {
                            songListView.setVisibility(View.GONE);
                            emptyView.setVisibility(View.VISIBLE);
                            if (DebugLog.enabled) {
                                DebugLog.log("local song no data");
                            }
                        } else {
                            if (DebugLog.enabled) {
                                DebugLog.log("LocalSong data size:" + localSongs.size());
                            }
                            songListView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.GONE);
                            localSongAdapter.setItems(localSongs);
                            localSongAdapter.reloadUploadState();
                            localSongAdapter.notifyDataSetChanged();
                        }
                        releasePlayer();

                        localSongDao.deleteLocalSong(song.getFilePath());
                        if (song.getRecordType() == RecordType.CHORUS.getCode() && song.getChorusOpusId() > 0) {
                            // A deleted chorus recording marks its chorus opus as no longer stored
                            // locally.
                            BackgroundServiceUtil.updateChorusOpusLocalStatus(song.getChorusOpusId(), false);
                        }
                        FileUtils.delete(song.getFilePath(), 1);
                        KtvUploadManager.getInstance(getActivity()).cancelUploadTask(song.getFilePath());
                        EventBus.getDefault().post(new SongCountStat(SongCountStat.CountType.COUNT_RECORD, localSongs.size()));
                    }
                },
                getString(R.string.b_),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Ignored unless the base class is listening for phone state. State 1 pauses playback if the
     * service status was 5 and remembers that. State 0 resumes one second later if playback had
     * been active. Other states do nothing, and every handled state refreshes the play icon.
     */
    @Override
    protected void onPhoneStateChanged(final int state, String incomingNumber) {
        super.onPhoneStateChanged(state, incomingNumber);
        if (DebugLog.enabled) {
            DebugLog.log("LocalSong PhoneStateListener state:"
                    + state);
        }
        if (!isPhoneListening) {
            return;
        }
        switch (state) {
            case 0:
                if (wasPlayingBeforeCall) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventRecordServiceOne.getInstance().startPlay();
                        }
                    }, 1000);
                }
                updatePlayButtonState();
                break;
            case 1:
                wasPlayingBeforeCall = EventRecordServiceOne.getInstance().getPlayStatus() == 5;
                if (wasPlayingBeforeCall) {
                    EventRecordServiceOne.getInstance().pausePlay();
                }
                updatePlayButtonState();
                break;
            default:
                break;
        }
    }

    /**
     * Ignored while a load runs or the list is empty, since there would be no rows to update.
     * Status 1 updates a row's progress, 3 marks success and 4 marks failure. After a failure, a
     * missing login shows a toast, and otherwise only a retry count of exactly 4 calls
     * resumeUpload; for example, a failure on retry 3 does nothing more.
     */
    public void onEventMainThread(KtvUploadUpdateInfo event) {
        if (event != null && !isLoading && localSongAdapter != null && localSongAdapter.getCount() > 0) {
            int state = event.getStatus();
            String fileHash = event.getFileHash();
            if (DebugLog.enabled) {
                DebugLog.log("LocalSongFragment uploadReceiver state:" + state);
            }
            if (1 == state) {
                long progress = (long) event.getProgress();
                localSongAdapter.updateUploadProgress(fileHash, progress);
                if (DebugLog.enabled) {
                    DebugLog.log(
                            "LocalSongFragment uploadReceiver progress:"
                                    + progress);
                }
            } else if (3 == state) {
                localSongAdapter.onUploadSuccess(fileHash, event.getFilePath(), event.getUploadUrl());
            } else if (4 == state) {
                localSongAdapter.onUploadFailed(fileHash);

                if (TextUtils.isEmpty(EnvironmentHelper.getUserToken()) || !AccountManager.isNetworkLoggedIn()) {
                    ToastUtils.show(context, getString(R.string.a1t));
                } else {
                    if (event.getRetryCount() == 4) {
                        resumeUpload();
                    }
                }
            }
        }
    }

    /**
     * Uses the same guard as the upload progress event, so the upload sets are refreshed only when
     * rows are present and no load is running.
     */
    public void onEventMainThread(RefreshUploadStatus event) {
        if (!isLoading && localSongAdapter != null && localSongAdapter.getCount() > 0) {
            localSongAdapter.refreshUploadSets();
        }
    }

    /**
     * Always stores the event's clue card for the next immunity dialog dismissal. Type 1 shows the
     * timeout dialog. Otherwise a non-empty match name shows the immunity dialog with that name as
     * its text.
     */
    public void onEventMainThread(MatchResult event) {
        String matchName = event.matchName;
        int matchType = event.matchType;
        clueCard = event.clueKcard;
        if (matchType == 1) {
            //比赛超时
            showMatchTimeoutDialog();
        } else if (!TextUtils.isEmpty(matchName)) {
            showMatchImmunityDialog(matchName);
        }

    }

    /**
     * Unlike the first-load check, any positive result opens the result dialog here.
     */
    public void onEventMainThread(SingleMatchResult event) {
        if (event != null && isAlive()) {
            int matchResult = event.matchResult;
            if (matchResult > 0) {
                showMatchResultDialog(matchResult);
            }
        }
    }

    /**
     * Values 1 to 4 pick a title and message. Any other value leaves the title null and the
     * message empty, but the dialog still shows. Confirming opens AuditionMainFragment from the
     * recent stack.
     */
    private void showMatchResultDialog(int matchResult) {
        String head = null;
        String content = "";
        if (matchResult == 1) {
            head = getString(R.string.b8);
            content = getString(R.string.b7);
        } else if (matchResult == 2) {
            head = getString(R.string.n);
            content = getString(R.string.aj);
        } else if (matchResult == 3) {
            head = getString(R.string.o);
            content = getString(R.string.aj);
        } else if (matchResult == 4) {
            head = getString(R.string.l);
            content = getString(R.string.aj);
        }
        KtvDialogs.showDialog(context, head, content, getString(R.string.qn), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Bundle bundle = new Bundle();
                startFragmentFromRecent(AuditionMainFragment.class, bundle);
            }
        }, null, null);
    }


    /**
     * Informational only: the one button just closes the dialog.
     */
    private void showMatchTimeoutDialog() {
        KtvDialogs.showDialog(context, getString(com.zaltatro.ktv.R.string.r5),
                getString(com.zaltatro.ktv.R.string.r_), getString(com.zaltatro.ktv.R.string.qn), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null);
    }

    // 弹出比赛免死弹框
    private void showMatchImmunityDialog(final String waitTime) {
        matchDialogConfirmed = false;
        final int presetType = ConfigManager.getInt("keyKtvMatchHadImmunity_" + AccountManager.getKugouUserId(), 0);
        if (presetType == 1) {
            KtvDialogs.showDialog(context, getString(R.string.s2),
                    getString(R.string.s6, waitTime), getString(R.string.qn),
                    new OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            matchDialogConfirmed = true;
                            dialog.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putInt("ktvSwipeTabCurrentIndex", 0);
                            bundle.putInt("type", 0);
                            startFragmentFromRecent(MatchMainFragment.class, bundle);
                        }
                    }, null, null).setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showClueCard();
                    // matchDialogConfirmed is reset each time a dialog is shown, so only a
                    // confirmation of this dialog suppresses the event.
                    if (!matchDialogConfirmed) {
                        EventBus.getDefault().post(new MatchDialogDismissEvent());
                    }
                }
            });
        } else {
            immunityDialog = new TextActionDialog(context);
            immunityDialog.setMessage(getString(R.string.vg, waitTime));
            immunityDialog.setListener(new TextActionDialog.OnConfirmListener() {
                @Override
                public void onConfirmClick(View view) {
                    matchDialogConfirmed = true;
                    Bundle bundle = new Bundle();
                    bundle.putInt("ktvSwipeTabCurrentIndex", 0);
                    bundle.putInt("type", 0);
                    startFragmentFromRecent(MatchMainFragment.class, bundle);
                }
            });
            immunityDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    showClueCard();
                    if (!matchDialogConfirmed) {
                        EventBus.getDefault().post(new MatchDialogDismissEvent());
                    }
                }
            });
            immunityDialog.show();
        }
        // Marks the immunity prompt shown under its own key, which is not the key this method
        // reads to pick a dialog.
        ConfigManager.markShown("keyKtvMatchImmunity" + AccountManager.getKugouUserId());
    }

    // 点击分享判断歌曲成绩展示提示框
    private void showNormalSongConfirm(final LocalSongInfo song, final long duration, final boolean hasUpload, final int scene, final boolean isUpload) {
        String message = getString(R.string.rc);
        if (song.getRecordType() == RecordType.AUDITIONS.getCode()) {
            message = getString(R.string.b6);
        }
        KtvDialogs.showDialog(context, null, message, getString(R.string.b_),
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.qy), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        song.setRecordType(RecordType.NORMAL.getCode());
                        if (isUpload) {
                            shareLocalSong(song, true);
                        } else {
                            // This path is reached only from the share dialog, after
                            // shareLocalSong has stored arguments in ShareHelper, so the stored
                            // bundle is re-read and its record type overwritten.
                            Bundle bundle = shareHelper.getShareArgs();
                            bundle.putInt(KtvIntent.KEY_RECORD_TYPE, song.getRecordType());
                            shareHelper.setShareArgs(bundle);
                            shareHelper.startShare(context, song.getSongName(), duration, hasUpload, scene, null);
                        }
                        BackgroundServiceUtil.updateRecordType(song.getLocalSongId(), 0);
                        loadLocalSongs();
                    }
                });
    }

    // 赛歌作品正在参赛时的提示框，确定后作为普通作品分享
    private void showMatchConfirm(final LocalSongInfo song, final long duration, final boolean hasUpload, final int scene, final boolean isUpload) {

        KtvDialogs.showDialog(context, getString(com.zaltatro.ktv.R.string.r9),
                getString(com.zaltatro.ktv.R.string.r8), getString(R.string.b_),
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, getString(R.string.qy), new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        song.setRecordType(RecordType.NORMAL.getCode());
                        if (isUpload) {
                            shareLocalSong(song, true);
                        } else {
                            Bundle bundle = shareHelper.getShareArgs();
                            bundle.putInt(KtvIntent.KEY_RECORD_TYPE, song.getRecordType());
                            shareHelper.setShareArgs(bundle);
                            shareHelper.startShare(context, song.getSongName(), duration, hasUpload, scene, null);
                        }
                        BackgroundServiceUtil.updateRecordType(song.getLocalSongId(), 0);
                        loadLocalSongs();
                    }
                });
    }

    /**
     * Called after the fourth failed upload retry. Without network it does nothing. When not
     * logged in, paused tasks run only after a loading dialog closes with a login in place. When
     * logged in on a mobile network, the user is asked first, and on other networks nothing is
     * done here.
     */
    private void resumeUpload() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        if (!EnvironmentHelper.isLoggedIn()) {
            runWhenNetworkReady(new Runnable() {
                @Override
                public void run() {
                    KtvUploadManager.getInstance(context).runPausedTasks();
                }
            });
        } else {
            if (DisplayUtils.isMobileNetwork(context)) {
                showUploadDialog();
            }
        }
    }

    /**
     * Confirming turns off the upload reminder setting before resuming the paused upload tasks.
     * Cancel only closes the dialog.
     */
    private void showUploadDialog() {
        ConfirmDialog dialog = new ConfirmDialog(context,
                new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onCancel(Dialog d) {
                        d.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog d) {
                        d.dismiss();
                        // 在确认上传后则不再提示
                        SettingsManager.getInstance().setUploadReminder(false);
                        KtvUploadManager.getInstance(context).runPausedTasks();
                    }
                });
        dialog.setConfirmText("上传");
        dialog.show();
    }

    /**
     * Only one loading dialog is created at a time. A call while one is showing drops its action,
     * and the action runs on dismissal only if the user is logged in by then.
     */
    private void runWhenNetworkReady(final Runnable action) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new CommonDialog(context);
            loadingDialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (EnvironmentHelper.isLoggedIn() && action != null) {
                        action.run();
                    }
                }
            });
            loadingDialog.show();
        }
    }

    /**
     * The helper fills a one-element array with the grade. Blank input or any exception gives
     * null, which callers treat like a low grade.
     */
    private String decryptScore(String averageScore) {
        try {
            if (!TextUtils.isEmpty(averageScore)) {
                String[] grade = new String[1];
                SongScoreHelper.decryptAverageScore(averageScore, grade);
                return grade[0];
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Optional fields are added only when non-empty. The activity id, the gender slot and
     * key_frag_from 1 are always sent.
     */
    private void startAuditionInfoSubmit(Organization organization, String realName, String phoneNum, int gender, String headImg) {
        Intent intent = new Intent(context, AuditionInformationSubmitActivity.class);
        intent.putExtra("key_activity_id", AuditionPreference.getInstance().getActivityId());
        if (organization != null) {
            intent.putExtra("key_organization", organization);
        }
        if (!TextUtils.isEmpty(realName)) {
            intent.putExtra("key_real_name", realName);
        }
        if (!TextUtils.isEmpty(phoneNum)) {
            intent.putExtra("key_phone_num", phoneNum);
        }
        intent.putExtra("key_gender", gender);
        if (!TextUtils.isEmpty(headImg)) {
            intent.putExtra("key_head_img", headImg);
        }
        intent.putExtra("key_frag_from", 1);
        context.startActivity(intent);
    }

    /**
     * Type 0 is ignored. Any other type except 1 opens the submit screen, and type 1 does so only
     * with exactly one member. The event's fields fill the name, phone, gender and image slots
     * positionally, and the error log line is written whether or not debug logging is enabled.
     */
    public void onEventMainThread(OrgDetail event) {
        if (event != null && isAlive()) {
            if (event.type == 0) {
                return;
            }
            if (event.type != 1 || event.memberCount == 1) {
                DebugLog.error("LocalSongTitleFragment onEventMainThread OrganizationSearchResultEvent");
                startAuditionInfoSubmit(event.organization, event.name, event.logo, event.level, event.desc);
            }
        }
    }

    /**
     * Only a pair of (1, 1) releases the deferred audition share, and only while a subject is
     * waiting. Nulling the subject afterwards makes repeated events no-ops.
     */
    public void onEventMainThread(IdPair idPair) {
        if (idPair != null && isAlive() && idPair.first == 1 &&
                idPair.second == 1 && matchResultSubject != null) {
            matchResultSubject.onNext(idPair.first);
            matchResultSubject = null;
        }
    }

    /**
     * Only items with count 1 are kept for onFragmentResume to use. The item's name is prefetched
     * into the cache right away.
     */
    public void onEventMainThread(OrgItemInfo info) {
        if (info != null && isAlive() && info.count == 1) {
            pendingOrgItem = info;
            CacheUtils.prefetch(info.name, true);
        }
    }

    /**
     * While visible, the reload is deferred to the next onFragmentResume through needReload. While
     * hidden, it reloads immediately.
     */
    public void onEventMainThread(RecordUpdateRequest requestUpdate) {
        if (isVisible) {
            needReload = true;
        } else {
            loadLocalSongs();
        }
    }

    @Override
    public boolean hasMenu() {
        return false;
    }

    /**
     * Sliding is allowed unless the arguments disabled it.
     */
    public boolean canSlide() {
        return !slideDisabled;
    }

    /**
     * Back is always consumed here and routed through handleBackPressed, matching the title bar's
     * back arrow.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Only cards with a positive id are shown. The delegate is created and registered once, then
     * reused for later cards.
     */
    private void showClueCard() {
        if (clueCard != null && clueCard.getClueCardId() > 0) {
            if (clueCardHelper == null) {
                clueCardHelper = new ClueCardReceiveDelegate(this);
                registerDelegate(clueCardHelper);
            }
            clueCardHelper.showClueDialog(clueCard);
        }
    }

    /**
     * When sliding is disabled, back opens the zone home if logged in or switches to the zone tab
     * otherwise. Otherwise the fragment simply finishes.
     */
    private void handleBackPressed() {
        if (slideDisabled) {
            if (AccountManager.isLoggedIn()) {
                ZoneNavigator2.openZoneHome(context);
            } else {
                ZoneNavigator2.showZoneTab(getMainFragmentContainer());
            }
        } else {
            finish();
        }
    }
}
