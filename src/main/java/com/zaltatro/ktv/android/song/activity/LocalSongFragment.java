/*
 * Lists the current user's saved local recordings, plays them through the shared PlayerManager,
 * and sends upload and share requests through invite, match and chorus checks before they reach
 * ShareHelper. Songs are read from LocalSongDao on an IO thread and delivered on the main thread,
 * and the loading flag keeps a second load from starting while one is running. Player events come
 * back through four static stub listeners that hold the fragment weakly; they are registered again
 * on resume and on a new bundle. While playing, a 300 ms handler loop copies the player position
 * into the adapter. Upload progress, record state and match results arrive as EventBus main-thread
 * events.
 */
package com.zaltatro.ktv.android.song.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.gson.Gson;
import com.zaltatro.common.base.LoadingDialog;
import com.zaltatro.common.environment.AppEnvironment;
import com.zaltatro.common.setting.SettingManager;
import com.zaltatro.common.share.ui.ShareItem;
import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.NetworkPolicy;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.common.utils.env.EnvChecker;
import com.zaltatro.common.widget.ListViewCompat;
import com.zaltatro.dto.sing.invite.SCheckOpusExpire;
import com.zaltatro.dto.sing.invite.SInviteOpusStatus;
import com.zaltatro.dto.sing.match.MatchState;
import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.app.event.AdapterRefreshEvent;
import com.zaltatro.ktv.android.app.event.MatchResultEvent;
import com.zaltatro.ktv.android.common.account.UserManager;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.dialog.UploadConfirmDialog;
import com.zaltatro.ktv.android.common.upload.KtvUploadUpdateInfo;
import com.zaltatro.ktv.android.common.upload.UploadManager;
import com.zaltatro.ktv.android.common.user.LoginHelper;
import com.zaltatro.ktv.android.common.util.SongBundleBuilder;
import com.zaltatro.ktv.android.common.util.UrlUtils;
import com.zaltatro.ktv.android.dynamic.KtvSwipeBaseFragment;
import com.zaltatro.ktv.android.match.activity.MatchMainFragment;
import com.zaltatro.ktv.android.match.event.MatchDismissEvent;
import com.zaltatro.ktv.android.notify.ShareNotifier;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.invite.CheckInviteOpusExpireProtocol;
import com.zaltatro.ktv.android.protocol.invite.GetInviteOpusStatusProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.ChorusLyricEntity;
import com.zaltatro.ktv.android.protocol.match.MatchStateProtocol;
import com.zaltatro.ktv.android.record.activity.RecordFragment;
import com.zaltatro.ktv.android.record.activity.RecordPlayFragment;
import com.zaltatro.ktv.android.record.dialog.MatchCompleteDialog;
import com.zaltatro.ktv.android.record.effect.SoundEffectManager;
import com.zaltatro.ktv.android.record.entity.SongScoreCollectEntity;
import com.zaltatro.ktv.android.record.entity.RecordType;
import com.zaltatro.ktv.android.record.event.RecordStateEvent;
import com.zaltatro.ktv.android.record.helper.ChorusInfoConverter;
import com.zaltatro.ktv.android.record.helper.RecordParamBuilder;
import com.zaltatro.ktv.android.record.util.PitchUtils;
import com.zaltatro.ktv.android.record.util.ScoreParser;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.widget.SharePanel;
import com.zaltatro.ktv.android.song.SongRef;
import com.zaltatro.ktv.android.song.SongUtils;
import com.zaltatro.ktv.android.song.adapter.LocalSongAdapter;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.android.song.event.LocalSongCountEvent;
import com.zaltatro.ktv.android.song.event.SongTabEvent;
import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.framework.common.util.SongInfoConverter;
import com.zaltatro.ktv.framework.common.util.TimeUtils;
import com.zaltatro.ktv.framework.common.entity.InviteMsgSongInfo;
import com.zaltatro.ktv.framework.common.entity.RecordParam;
import com.zaltatro.ktv.framework.dao.LocalSongDao;
import com.zaltatro.ktv.framework.service.AskStopCallback;
import com.zaltatro.ktv.framework.service.BackgroundServiceUtil;
import com.zaltatro.ktv.framework.service.KtvServiceUtil;
import com.zaltatro.ktv.framework.service.PlayerManager;
import com.zaltatro.ktv.framework.service.PlayCompletionCallback;
import com.zaltatro.ktv.framework.service.PlayErrorCallback;
import com.zaltatro.ktv.framework.service.PlaybackPreparedListener;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the adapter's action listener, so the row controls (play, preview, seek, record,
 * upload and delete) call back into this fragment, which owns playback and the upload flows.
 */
public class LocalSongFragment extends KtvSwipeBaseFragment implements
        LocalSongAdapter.LocalSongActionListener {

    private ShareHelper shareHelper;
    private Button gotoSelectSongButton;
    /**
     * Holds the prepared-event listener despite its name. It is created once by
     * registerPlayerCallbacks and set to null in onDestroyView, so the next registration builds a
     * new one.
     */
    private PreparedListener phoneListener;
    private CompletionListener playerCompletionListener;
    private ErrorCodeListener errorListener;
    private AskStopListener askStopListener;
    /**
     * Main-looper handler created in onActivityCreated. It is null before then, which is why
     * loadLocalSongs, onFragmentResume and stopPlaying2 check it.
     */
    protected  Handler handler;
    private LocalSongDao localSongDao;
    private ListViewCompat listView;
    private LocalSongAdapter adapter;
    private View emptyView;
    /**
     * The list last returned by queryLocalSongs. onDeleteClick removes entries from it directly
     * instead of reloading.
     */
    private List<LocalSongInfo> localSongs;
    /**
     * Set by playSong only when a new source is started. onPrepared reads its stored volume and
     * effect settings and applies them to the player.
     */
    private LocalSongInfo currentSong;
    /**
     * Seek target requested through seekTo before the player is prepared. onPrepared applies it
     * before start and gives the adapter this value divided by 1000 as its first progress. It is
     * reset to 0 on completion and whenever a new source starts.
     */
    private int pendingSeekPosition = 0;
    /**
     * Set true in onPrepared and false in onCompletion. It keeps progressUpdater running and
     * decides whether seekTo goes to the player now or is saved for later.
     */
    private boolean playing = false;
    /**
     * Set by a RecordStateEvent that arrives while the fragment is paused, so the reload waits
     * until onFragmentResume.
     */
    private boolean needRefresh = false;
    private LoadingDialog loadingDialog;
    /**
     * Set when the user confirms a match-result dialog, so that dialog's dismiss listener does not
     * also post MatchDismissEvent.
     */
    private boolean matchJumped = false;

    /**
     * Re-posts itself every 300 ms for as long as playing is true and the fragment is alive. Once
     * playing is false it is not re-posted, so the loop ends by itself.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (playing) {
                long progress = 0;
                // While the user drags the seek bar, the player position is not pushed into the
                // adapter, so the drag is not overwritten. The loop is still re-posted.
                if (!adapter.isSeeking()) {
                    progress = PlayerManager.getInstance().getCurrentPosition();
                    adapter.setProgress((int) progress);
                    updatePlayState();
                }
                if (isAlive()) {
                    handler.postDelayed(this, 300L);
                }
            }
        }
    };
    /**
     * Remembers whether the player was in state 5 when a call started ringing, so the idle state
     * can restart playback.
     */
    private boolean resumeAfterCall = false;
    private LyricData lyricData;
    /**
     * Author id taken from the song key on the last playSong call that reset the source. The
     * non-reset chorus branch of playSong uses it again.
     */
    private long songAuthorId;
    private long userId = 0;
    /**
     * Guards loadLocalSongs against overlapping loads. It is cleared only in updateSongList, which
     * runs on both success and error.
     */
    private boolean loading = false;
    /**
     * Both come from the fragment arguments. onActivityCreated uses them to show a match dialog
     * once the list is set up.
     */
    private String waitTime;
    private int matchTimeout;
    /**
     * Built only for recordings with effect type 9. It is passed to the player on every
     * onPrepared, so otherwise the value from an earlier song stays in place.
     */
    private int[] pitchData;
    private LyricManager lyricManager;
    private MatchCompleteDialog matchCompleteDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the root layout params in the XML are not resolved
        // against the container.
        return inflater.inflate(R.layout.ktv_local_song_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DebugLog.debug("LocalSong onViewCreated()");
        if (!EnvChecker.isReady()) {
            finish();
        }
        // The arguments must be read here, before onActivityCreated checks waitTime and
        // matchTimeout.
        readArguments();
        initViews(view);
        registerPlayerCallbacks();
        // The user id is captured before the first load in onActivityCreated, because
        // queryLocalSongs filters by it.
        userId = UserManager.getUserId();
        lyricManager = LyricManager.getInstance();
    }

    /**
     * Both keys are optional. A missing key leaves waitTime null and matchTimeout 0, and then no
     * dialog is shown.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if(args.containsKey("waitTime")) {
            waitTime = args.getString("waitTime");
        }
        if(args.containsKey("matchTimeout")) {
            matchTimeout = args.getInt("matchTimeout");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        localSongDao = new LocalSongDao(getActivity());
        // The handler must exist before loadLocalSongs, which does nothing at all without one. It
        // uses the main looper, so every posted task runs on the UI thread.
        handler = new Handler(getActivity().getMainLooper());
        // The adapter gets this fragment both in its constructor and through setOnActionListener,
        // and it shares the same handler.
        adapter = new LocalSongAdapter(getActivity(), listView, this, handler);
        adapter.setOnActionListener(this);
        listView.setAdapter(adapter);
        loadLocalSongs();
        // ShareHelper is created here, before any upload click can reach uploadOpus or shareOpus,
        // both of which use it.
        initShare();

        // A timeout flag of 1 wins over a wait time. The same precedence is used in
        // onEventMainThread(MatchResultEvent).
        if (matchTimeout == 1) {
            showMatchTimeoutDialog();
        } else if(!TextUtils.isEmpty(waitTime)) {
            showMatchResultDialog(waitTime);
        }
    }

    @Override
    public void onNewBundle(Bundle args) {
        super.onNewBundle(args);
        DebugLog.debug("LocalSong onNewBundle...");
        loadLocalSongs();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                registerPlayerCallbacks();
            }
        }, 1000);
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // The adapter is null before onActivityCreated, so a skin change that comes earlier is
        // ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void initViews(View view) {
        listView = (ListViewCompat) view.findViewById(R.id.ktv_list_view);
        emptyView = view.findViewById(R.id.ktv_empty_view);
        gotoSelectSongButton = (Button) view.findViewById(R.id.ktv_goto_selectsong_tab);
        // Posts SongTabEvent on the default EventBus and leaves the tab switch to whoever
        // subscribes.
        gotoSelectSongButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                EventBus.getDefault().post(new SongTabEvent());
            }
        });
    }

    /**
     * Reached through PreparedListener. Like other AIDL stub callbacks it may run off the main
     * thread, which is why the UI work below goes through runOnUiThread.
     */
    public void onPrepared() {
        DebugLog.debug("onPrepared...");
        // Applies the recording's saved mix, effects, delay, equalizer, echo and tone shift before
        // start, so playback matches how the recording was saved.
        if (currentSong != null) {
            PlayerManager.getInstance().setVolume(currentSong.getVoiceVolume(), currentSong.getAccompanyVolume());
            PlayerManager.getInstance().setEffectType(currentSong.getEffectType());
            PlayerManager.getInstance().setReverbLevel(currentSong.getReverbLevel());
            PlayerManager.getInstance().setVoiceDelay(currentSong.getVoiceDelay());
            PlayerManager.getInstance().setEqualizerType(currentSong.getEqualizerType());
            PlayerManager.getInstance().setEchoLevel(currentSong.getEchoLevel());
            PlayerManager.getInstance().setToneShift(currentSong.getToneShift());
            PlayerManager.getInstance().setPitchData(pitchData);
            // For chorus recordings, the sound effects stored with the chorus opus are looked up
            // and applied again. Nothing is applied if the converter returns null.
            if(currentSong.getRecordType() == RecordType.CHORUS.value()) {
                ChorusOpusInfo info = ChorusInfoConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(currentSong.getChorusOpusId()));
                if(info != null) {
                    SoundEffectManager.getInstance().applyEffects(info.getSoundEffects(), 1);
                }
            }
        }
        // Set before the seek, so a seekTo arriving from the UI during the next steps goes
        // straight to the player instead of becoming pending.
        playing = true;
        
        // A pending seek of 0 or less is skipped and playback starts from the beginning.
        if (pendingSeekPosition > 0) {
            PlayerManager.getInstance().seekTo(pendingSeekPosition);
        }
        PlayerManager.getInstance().start();

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                int totalTime = PlayerManager.getInstance().getDuration();
                DebugLog.debug("mTotalTime: " + totalTime);
                adapter.setDuration(totalTime);
                adapter.setProgress(pendingSeekPosition / 1000);
                // Durations of 1 or less are clamped to 1 before formatting, so the shown duration
                // is never zero or negative.
                adapter.setDurationText(String.format("", TimeUtils.formatDuration(totalTime > 1 ? totalTime : 1L)));
                if (isAlive()) {
                    // Clears every pending task on the handler before starting the loop. This
                    // includes delayed callback registrations and a pending post-call resume, and
                    // it guarantees only one progressUpdater chain runs.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(progressUpdater, 300L);
                }
                // Refreshes the share notification with the song now playing.
                updateShareInfo();
            }
        });

    }

    /**
     * Reached through CompletionListener. It stops the progress loop, forgets any pending seek,
     * and sets the row back to adapter state 1001 with progress 0.
     */
    public void onCompletion() {
        DebugLog.debug("onCompletion...");

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                playing = false;
                handler.removeCallbacksAndMessages(null);
                pendingSeekPosition = 0;
                adapter.setPlayState(1001);
                adapter.setProgress(0);
            }
        });

    }

    /**
     * Reached through ErrorCodeListener. Only error types 1, 2, 5 and 7 show a toast, and type 1
     * reports that the recording cannot be found. Any other type is ignored.
     */
    public void showErrorMessage(final int errorType, int extra) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (errorType == 1) {
                    ToastUtil.show(mContext, "找不到这首作品啦");
                } else if (errorType == 2) {
                    ToastUtil.show(mContext, "");
                } else if (errorType == 5) {
                    ToastUtil.show(mContext, "");
                } else if (errorType == 7) {
                    ToastUtil.show(mContext, "");
                }
            }
        });

    }

    /**
     * Reached through AskStopListener, and it only logs.
     */
    public void onAskStop() {
        DebugLog.info("LocalSongFragment changPlayBtn :askStop");
    }

    /**
     * Each listener is created on the first call and reused afterwards. Every call registers the
     * same four objects with PlayerManager again, so the method is called after view creation, on
     * new bundles and on each resume.
     */
    private void registerPlayerCallbacks() {
        if (null == phoneListener) {
            phoneListener = new PreparedListener(this);
        }

        PlayerManager.getInstance().registerPreparedListener(phoneListener);

        if (null == playerCompletionListener) {
            playerCompletionListener = new CompletionListener(this);
        }

        PlayerManager.getInstance().registerCompletionCallback(playerCompletionListener);

        if (null == errorListener) {
            errorListener = new ErrorCodeListener(this);
        }

        PlayerManager.getInstance().registerErrorCallback(errorListener);

        if (null == askStopListener) {
            askStopListener = new AskStopListener(this);
        }
        PlayerManager.getInstance().registerAskStopCallback(askStopListener);

    }

    /**
     * Static, and holding the fragment only through a WeakReference, so a player service that
     * keeps the stub does not keep the fragment alive. Once the fragment has been collected, the
     * callback is dropped without effect. The three classes below follow the same pattern.
     */
    public static class PreparedListener extends PlaybackPreparedListener.Stub {

        private WeakReference<LocalSongFragment> fragmentRef;

        public PreparedListener(LocalSongFragment fragment) {
            fragmentRef = new WeakReference<LocalSongFragment>(fragment);
        }

        @Override
        public void onPrepared() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onPrepared();
            }

        }
    }

    /**
     * Forwards play completion to LocalSongFragment.onCompletion while the fragment is still
     * reachable.
     */
    public static class CompletionListener extends PlayCompletionCallback.Stub {

        private WeakReference<LocalSongFragment> fragmentRef;

        public CompletionListener(LocalSongFragment fragment) {
            fragmentRef = new WeakReference<LocalSongFragment>(fragment);
        }

        @Override
        public void onCompletion() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onCompletion();
            }

        }
    }

    /**
     * Forwards player errors, both codes included, to showErrorMessage.
     */
    public static class ErrorCodeListener extends PlayErrorCallback.Stub {

        private WeakReference<LocalSongFragment> fragmentRef;

        public ErrorCodeListener(LocalSongFragment fragment) {
            fragmentRef = new WeakReference<LocalSongFragment>(fragment);
        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().showErrorMessage(what, extra);
            }

        }
    }

    /**
     * Forwards stop requests to LocalSongFragment.onAskStop.
     */
    public static class AskStopListener extends AskStopCallback.Stub {

        private WeakReference<LocalSongFragment> fragmentRef;

        public AskStopListener(LocalSongFragment fragment) {
            fragmentRef = new WeakReference<LocalSongFragment>(fragment);
        }

        @Override
        public void onAskStop() throws RemoteException {
            if (fragmentRef.get() != null) {
                fragmentRef.get().onAskStop();
            }
        }

    }

    /**
     * Maps player state 5 to adapter state 1000 and every other state to 1001. playSong pauses on
     * the same state 5.
     */
    private void updatePlayState() {
        if (PlayerManager.getInstance().getState() != 5) {
            adapter.setPlayState(1001);
        } else {
            adapter.setPlayState(1000);
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        DebugLog.debug("LocalSong onFragmentResume()");
        if (needRefresh) {
            loadLocalSongs();
            needRefresh = false;
        }
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerPlayerCallbacks();
                }
            }, 100);
        }
    }

    @Override
    public void onFragmentPause() {
        // Leaving the fragment always stops preview playback.
        super.onFragmentPause();
        DebugLog.debug("LocalSong onFragmentPause()");
        stopPlaying2();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        boolean isHide = !isVisibleToUser;
        if (isHide) {
            DebugLog.debug("LocalSong hidden");
            stopPlaying2();
        } else {
            DebugLog.debug("LocalSong show");
            if (adapter != null) {
                adapter.resetView();
                loadLocalSongs();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.debug("LocalSong onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.debug("LocalSong onPause()");
    }

    /**
     * Stops the progress loop, clears the highlighted playing row (-1) and tells PlayerManager to
     * stop. onFragmentPause, hiding, onDestroyView, deletion, recording and logout all use it.
     */
    private void stopPlaying2() {
        if (handler != null) {
            handler.removeCallbacks(progressUpdater);
        }
        if (adapter != null) {
            adapter.setPlayingPosition(-1);
            adapter.notifyDataSetChanged();
        }
        DebugLog.debug("LocalSong stopPlaying()");
        PlayerManager.getInstance().stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DebugLog.debug("LocalSong onDestroyView()");
        phoneListener = null;
        playerCompletionListener = null;
        errorListener = null;
        askStopListener = null;
        stopPlaying2();
        handler.removeCallbacks(progressUpdater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns at once if a load is already running. Otherwise the query runs on an RxJava IO
     * thread and its result is delivered on the main thread. Both success and error end in
     * updateSongList, which clears the flag, and an error is treated like an empty list.
     */
    public void loadLocalSongs() {
        DebugLog.debug("LocalSong getLocalSongData");

        if (loading) {
            return;
        }
        loading = true;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Observable.create(new Observable.OnSubscribe<List<LocalSongInfo>>() {

                        @Override
                        public void call(Subscriber<? super List<LocalSongInfo>> t) {
                            t.onNext(queryLocalSongs());
                            t.onCompleted();
                        }

                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<LocalSongInfo>>() {

                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    updateSongList(null);
                                }

                                @Override
                                public void onNext(List<LocalSongInfo> list) {
                                    updateSongList(list);
                                }
                            });
                }
            });
        }
    }

    /**
     * Runs on the IO thread. A missing DAO or an OutOfMemoryError while reading leaves an empty
     * list instead of throwing. The result is also stored in localSongs for onDeleteClick.
     */
    private List<LocalSongInfo> queryLocalSongs() {
        List<LocalSongInfo> songs = new ArrayList<LocalSongInfo>();
        if (localSongDao != null) {
            try {
                songs = localSongDao.getLocalSongList(userId);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        localSongs = songs;
        return localSongs;
    }

    private void updateSongList(List<LocalSongInfo> songs) {
        // The loading flag is cleared before the view check, so a load that finishes after the
        // views are gone still allows later loads.
        loading = false;
        if (listView == null || emptyView == null) {
            return;
        }
        // A null or empty list hides the list view and shows the empty view. The adapter keeps its
        // old data in that case.
        if (songs != null && songs.size() != 0) {
            DebugLog.debug("LocalSong data size:" + songs.size());
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.resetItemStates();
            adapter.setData(songs);
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            DebugLog.debug("local song no data");
        }
        // The count event always fires. Null counts as 0, so a listener (for example a tab badge)
        // gets a number even after a failed load.
        EventBus.getDefault().post(
                new LocalSongCountEvent(LocalSongCountEvent.KeysEnum.COUNT_RECORD, songs != null ? songs.size() : 0));
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        DebugLog.debug("userLoginSuccess:" + UserManager.getUserId());
        userId = UserManager.getUserId();
        // After login, playback is stopped only when KtvServiceUtil.getCurrentPlayer() returns 1.
        // The list is reloaded for the new user id either way.
        if (KtvServiceUtil.getCurrentPlayer() == 1) {
            stopPlayback();
        }
        loadLocalSongs();
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        DebugLog.debug("userLogoutSuccess:" + UserManager.getUserId());
        // Logout resets the user id to 0 and always stops playback before reloading, so the next
        // query runs with id 0.
        userId = 0;
        stopPlayback();
        loadLocalSongs();
    }

    @Override
    public void scrollToTop() {
        // Only scrolls when the list has child views, so an empty or not yet laid out list is left
        // alone.
        if (listView != null && listView.getChildCount() > 0) {
            listView.setSelection(0);
        }
    }

    @Override
    public void refreshSkin() {
        onSkinAllChanged();

    }

    @Override
    public void playSong(String recordFilePath, boolean isNeedResetSource, LocalSongInfo info) {
        DebugLog.debug("play :" + recordFilePath + ",isNeedResetSource:" + isNeedResetSource);
        if (isNeedResetSource) {
            // The lyric is loaded only for effect type 9 or chorus recordings, and pitch data is
            // built only for type 9, from the lyric and the recording's start and end. Both happen
            // before the empty-path check below.
            if (info != null && (info.getEffectType() == 9 || info.getRecordType() == RecordType.CHORUS.value())) {
                SongRef songRef = SongUtils.getSongRef(info.getSongKey());
                songAuthorId = SongUtils.getAuthorId(info.getSongKey());
                lyricData = lyricManager.loadLyric(songRef.lyricPath).lyricData;
                if(info.getEffectType() == 9) {
                    pitchData = PitchUtils.buildPitchData(lyricData, songAuthorId, info.getRecordStart(), info.getRecordEnd());
                }
            }

            pendingSeekPosition = 0;
            if (TextUtils.isEmpty(recordFilePath)) {
                ToastUtil.show(mContext, "作品地址不能空");
                return;
            }
            // currentSong changes only after the path check, so an empty path leaves the previous
            // song's settings for onPrepared.
            currentSong = info;
            if(info != null && info.getRecordType() == RecordType.CHORUS.value()) {
                ChorusOpusInfo opusInfo = ChorusInfoConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(info.getChorusOpusId()));
                // A chorus recording is played through a RecordParam built from the stored
                // chorus-lyric JSON (parsed with Gson), the author id, the chorus opus info and
                // the file path. If the builder returns null, nothing plays.
                RecordParam recordParam = RecordParamBuilder.build((ChorusLyricEntity)new Gson().fromJson(info.getChorusLyric(),ChorusLyricEntity.class),songAuthorId,opusInfo,recordFilePath);
                if(recordParam != null){
                    PlayerManager.getInstance().playWithParam(recordFilePath,recordParam);
                }
                KtvStatistics.onEvent(mContext,"ktv_click_play_chorus_works");

            }else{
                PlayerManager.getInstance().play(recordFilePath);
            }
        } else if (PlayerManager.getInstance().getState() == 6) {
            PlayerManager.getInstance().start();
            // Resuming from state 6 refreshes the share notification, because onPrepared does not
            // run again for a resume.
            updateShareInfo();
        } else if (PlayerManager.getInstance().getState() == 5) {
            PlayerManager.getInstance().pause();
        } else {
            if (!TextUtils.isEmpty(recordFilePath)) {
                // This branch reads info without a null check and uses songAuthorId from the last
                // playSong call that reset the source.
                if(info.getRecordType() == RecordType.CHORUS.value()) {
                    ChorusOpusInfo opusInfo = ChorusInfoConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(info.getChorusOpusId()));
                    RecordParam recordParam = RecordParamBuilder.build((ChorusLyricEntity)new Gson().fromJson(info.getChorusLyric(),ChorusLyricEntity.class),songAuthorId,opusInfo,recordFilePath);
                    if(recordParam != null){
                        PlayerManager.getInstance().playWithParam(recordFilePath,recordParam);
                    }
                }else{
                    PlayerManager.getInstance().play(recordFilePath);
                }
            } else {
                ToastUtil.show(mContext, "作品地址不能空");
            }
        }
    }

    /**
     * When logged in, the notification shows the user's avatar URL and "nickname - song name"
     * (nickname N and song S give "N - S"). Otherwise it shows only the song name and an empty
     * photo URL. Nothing happens without a current song.
     */
    private void updateShareInfo() {
        if (currentSong != null) {
            String photoUrl = UserManager.isLoggedIn() ?  UrlUtils.getImageUrl(UserManager.getUserInfo().headImg) : "";
            String nickName = UserManager.isLoggedIn() ? UserManager.getUserInfo().nickname  + " - " +currentSong.getSongName() : currentSong.getSongName();
            ShareNotifier.getInstance().updateNotification(nickName, photoUrl, true);
        }
    }

    @Override
    public void stopPlayback() {
        stopPlaying2();
    }

    /**
     * While playing, the seek goes straight to the player. Before prepare, the target is saved for
     * onPrepared.
     */
    @Override
    public void seekTo(int seekWhenPrepared) {
        if (playing) {
            PlayerManager.getInstance().seekTo(seekWhenPrepared);
        } else {
            pendingSeekPosition = seekWhenPrepared;
        }
    }

    /**
     * Only the share result does anything: it reloads the list, so upload and invite state written
     * elsewhere shows up.
     */
    public void initShare() {
        shareHelper = new ShareHelper(getActivity(), this,
                new ShareHelper.ShareCallback() {

                    @Override
                    public void onUploadFailed() {
                    }

                    @Override
                    public void onUploadSuccess() {
                    }

                    @Override
                    public void onShareResult(long opusId, int resultCode, String resultMessage   , final int status, final String shareContent){
                        loadLocalSongs();
                    }
                });
    }

    @Override
    public void onUploadClick(final LocalSongInfo info) {
        // Runs only after login. Match recordings go through the score-file and match-state
        // checks, and all other recordings upload directly through uploadOpus.
        LoginHelper.runWithLogin(mContext, new Runnable() {
                    @Override
                    public void run() {
                        if(info.getRecordType() == RecordType.MATCH.value()){
                            // getSongFilePath is given the average-score string. If it yields no
                            // path, the user must first agree to upload as a normal recording.
                            String tailFilePath = getSongFilePath(info.getAverageScore());
                            // A recording that already has an opus URL is sent as an update of
                            // that opus.
                            boolean isUpdateOpus = !TextUtils.isEmpty(info.getOpusUrl()) ? true : false;
                            if (TextUtils.isEmpty(tailFilePath) || tailFilePath.equalsIgnoreCase("")
                                    || tailFilePath.equalsIgnoreCase("")) {
                                showContinueUploadDialog(info, info.getOpusId(), isUpdateOpus, 1, true);
                                return;
                            }
                            uploadMatchOpus(info, info.getOpusId(), isUpdateOpus, 1,true);
                        }else{
                            uploadOpus(info, true);
                        }
                    }
                }
        );
    }

    /**
     * Asks the server for the user's match state. While getIsCompetitioning() is 1, the user must
     * confirm in showRepeatUploadDialog. Otherwise a direct upload goes through uploadOpus and a
     * panel choice goes straight to ShareHelper with the chosen type. A failed request only shows
     * the server message.
     */
    private void uploadMatchOpus(final LocalSongInfo info,final long opusId,final boolean isUpdateOpus,final int uploadType ,final boolean isDirectUpload ){
        MatchStateProtocol protocol = new MatchStateProtocol(mContext);
        protocol.request(UserManager.getUserId(), new MatchStateProtocol.Callback() {
            @Override
            public void onSuccess(MatchState state) {
               if(state.getIsCompetitioning() == 1){
                   //竞演中
                   showRepeatUploadDialog(info,opusId,isUpdateOpus,uploadType,isDirectUpload);
               }else{
                   //非竞演，直接上传
                   if(isDirectUpload){
                       uploadOpus(info,isDirectUpload);
                   }else{
                       shareHelper.share(mContext, info.getSongName(), opusId, isUpdateOpus, uploadType, null);
                   }
               }
            }

            @Override
            public void onFail(int errorCode, String message, ProtocolError error) {
                  ToastUtil.showError(mContext,message);
            }
        });
    }

    @Override
    public void onRecordUploadClick(final LocalSongInfo info) {
        LoginHelper.runWithLogin(mContext,
                new Runnable() {
                    @Override
                    public void run() {
                        uploadOpus(info, false);
                    }
                });
    }

    /**
     * Stops early when the recording was never uploaded and its file is gone, or when the token is
     * empty or invalid. After that, the route depends on the bundle's invite id and invite status:
     * a live invite is checked for expiry, an invite in another state needs confirmation, and no
     * invite shares or opens the panel.
     */
    private void uploadOpus(final LocalSongInfo info, final boolean isDirectUpload) {
        final Bundle bundle = buildPlayBundle(info);
        if (!bundle.getBoolean("hasUploaded") && !FileUtils.isFileExist(bundle.getString("recordFile"))) {
            ToastUtil.show(mContext, getString(R.string.ktv_localsong_file_not_exist));
            return;
        }
        if (TextUtils.isEmpty(AppEnvironment.getToken()) || !UserManager.isTokenValid()) {
            ToastUtil.show(mContext, getString(R.string.ktv_token_invalid));
            return;
        }
        // The bundle is handed to ShareHelper before the asynchronous checks. Later branches
        // change it and set it again, so ShareHelper ends up with the cleared invite fields.
        shareHelper.setBundle(bundle);
        final String songName = info.getSongName();
        final long opusId = info.getOpusId();
        final boolean isUpdate = bundle.getBoolean("hasUploaded");
        final long inviteId = bundle.getLong("inviteId");
        final int inviteStatus = bundle.getInt("inviteStatus");
        bundle.putString("song_averageScore", info.getAverageScore());
        // Invite with status 0. The server checks expiry. Status 0 in the reply shares with the
        // invite kept. Any other status clears the invite in the bundle and in the local database,
        // then asks in showExpiredDialog. If the request fails, the share goes ahead with the
        // invite data unchanged.
        if (inviteId > 0 && inviteStatus == 0) {
            CheckInviteOpusExpireProtocol protocol = new CheckInviteOpusExpireProtocol(
                    mContext);
            protocol.request(inviteId, UserManager.getUserId(),
                    new CheckInviteOpusExpireProtocol.Callback() {

                        @Override
                        public void onSuccess(SCheckOpusExpire entity) {
                            if (entity.getStatus() == 0) {
                                shareHelper.share(mContext, songName, opusId, isUpdate, 1, null);
                            } else {
                                bundle.putInt("inviteStatus", 0);
                                bundle.putLong("inviteId", 0);
                                shareHelper.setBundle(bundle);
                                BackgroundServiceUtil.updateLocalSongInviteId(info.getId(), info.getInviteId(), 0);
                                showExpiredDialog("约歌已过期，继续分享将作为普通作品上传", info, isUpdate, isDirectUpload);
                            }
                        }

                        @Override
                        public void onFail(int resultCode, String errorMessage,
                                ProtocolError error) {
                            DebugLog.error("LocalSong CheckInviteOpusExpireProtocol fail "
                                    + errorMessage);
                            shareHelper.share(mContext, songName, opusId, isUpdate, 1, null);
                        }

                    });
        } else if (inviteId > 0) {

            // Invite with any other status. The user is first told the share will go out as a
            // normal recording. Confirming continues below, and the second button only closes the
            // dialog.
            KtvDialogs
                    .showDialog(mContext,
                            "约歌作品已上传，继续分享将作为普通作品上传",
                            "", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    // For statuses outside the listed set, the server is asked for
                                    // the invite's current status and opus. For the listed
                                    // statuses the invite is cleared locally at once.
                                    if (inviteId > 0 && inviteStatus != 2002
                                            && inviteStatus != 2008
                                            && inviteStatus != 2009
                                            && inviteStatus != 2010
                                            && inviteStatus != 2004
                                            && inviteStatus != 2100) {
                                        GetInviteOpusStatusProtocol protocol = new GetInviteOpusStatusProtocol(
                                                mContext);
                                        protocol.request(UserManager.getUserId(), inviteId,
                                                new GetInviteOpusStatusProtocol.Callback() {

                                                    @Override
                                                    public void onSuccess(SInviteOpusStatus entity) {
                                                        // The server status is always stored. A returned
                                                        // opus id greater than 0 is saved for the row, the
                                                        // invite is cleared in the database, bundle and
                                                        // in-memory info, and the record type is set to 0.
                                                        // The bundle then carries that new opus id.
                                                        BackgroundServiceUtil.updateInviteStatus(info.getId(), entity.getStatus());
                                                        if (entity.getOpusId() > 0) {
                                                            BackgroundServiceUtil
                                                                    .insertOpusId(info.getId(), entity.getOpusId());
                                                            BackgroundServiceUtil.updateLocalSongInviteId(info.getId(), info.getInviteId(), 0);
                                                            bundle.putInt("inviteStatus", 0);
                                                            bundle.putLong("inviteId", 0);
                                                            bundle.putLong("opusid", entity.getOpusId());
                                                            info.setInviteId(0);
                                                            info.setInviteStatus(0);
                                                            info.setRecordType(0);
                                                            adapter.notifyDataSetChanged();
                                                            shareHelper.setBundle(bundle);
                                                            if(isDirectUpload){
                                                                shareHelper.share(mContext, songName, opusId, isUpdate, 1, null);
                                                            }else{
                                                                // Only the panel path uses the server's opus id in
                                                                // the call. The direct path passes the opusId
                                                                // captured before the request.
                                                                shareOpus(2, info, entity.getOpusId(), isUpdate);
                                                            }
                                                        } else {
                                                            // Without a server opus, only the bundle's invite id
                                                            // is cleared. The panel then opens with share type 3
                                                            // instead of 2.
                                                            if(isDirectUpload){
                                                                bundle.putLong("inviteId", 0);
                                                                shareHelper.setBundle(bundle);
                                                                shareHelper.share(mContext, songName, opusId, isUpdate, 1, null);
                                                            }else{
                                                                bundle.putLong("inviteId", 0);
                                                                shareHelper.setBundle(bundle);
                                                                shareOpus(3, info, opusId, isUpdate);
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void onFail(int resultCode,
                                                            String errorMessage,
                                                            ProtocolError error) {
                                                        DebugLog.error("LocalSong GetInviteOpusStatusProtocol fail " + errorMessage);
                                                        // A failed status request clears the bundle's invite
                                                        // id and goes on as for a normal recording.
                                                        if(isDirectUpload){
                                                            bundle.putLong("inviteId", 0);
                                                            shareHelper.setBundle(bundle);
                                                            shareHelper.share(mContext, songName, opusId, isUpdate, 1, null);
                                                        }else{
                                                            bundle.putLong("inviteId", 0);
                                                            shareHelper.setBundle(bundle);
                                                            shareOpus(2, info, opusId, isUpdate);
                                                        }
                                                    }

                                                });
                                    } else {
                                        // Listed statuses: the invite is cleared in the bundle,
                                        // the database and the in-memory info, which also gets
                                        // record type 0, and the row is redrawn before sharing.
                                        bundle.putInt("inviteStatus", 0);
                                        bundle.putLong("inviteId", 0);
                                        shareHelper.setBundle(bundle);
                                        BackgroundServiceUtil.updateLocalSongInviteId(info.getId(), info.getInviteId(), 0);
                                        info.setInviteId(0);
                                        info.setInviteStatus(0);
                                        info.setRecordType(0);
                                        adapter.notifyDataSetChanged();

                                        if(isDirectUpload){
                                            shareHelper.share(mContext, info.getSongName(), info.getOpusId(), isUpdate, 1, null);
                                        }else{
                                            shareOpus(2, info, info.getOpusId(), isUpdate);
                                        }
                                    }
                                }
                            }, "", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();

                                }
                            });
        } else {
            // No invite: direct uploads share at once with type 1, and the rest open the panel
            // with share type 2.
            if(isDirectUpload){
                shareHelper.share(mContext, songName, opusId, isUpdate, 1, null);
            }else{
                shareOpus(2, info, opusId, isUpdate);
            }
        }

    }
    
    /**
     * Opens a SharePanel. Choosing an item closes it, logs a statistic for platform 1, and passes
     * the platform to the share as the upload type. Match recordings repeat the score-file and
     * match-state checks with that platform. Returning true marks the click as handled.
     */
    private void shareOpus(int shareType,final LocalSongInfo info,final long opusId,final boolean isUpdate){
        SharePanel mSharePanel = new SharePanel(getActivity(),shareType,1,null) {
            
            @Override
            public boolean onItemClick(ShareItem shareFamily_item) {
                dismissPanel();
                int whichPlatform = shareFamily_item.getPlatform();
                if (whichPlatform == 1) {
                    KtvStatistics.onEventValue(mActivity, "",String.valueOf(1));
                }
                if(info.getRecordType() == RecordType.MATCH.value()){
                    String tailFilePath = getSongFilePath(info.getAverageScore());
                    if (TextUtils.isEmpty(tailFilePath) || tailFilePath.equalsIgnoreCase("")
                            || tailFilePath.equalsIgnoreCase("")) {
                        showContinueUploadDialog(info, opusId, isUpdate, whichPlatform, false);
                        return true;
                    }
                    uploadMatchOpus(info, opusId, isUpdate, whichPlatform,false);
                }else{
                    shareHelper.share(mActivity, info.getSongName(), opusId, isUpdate, whichPlatform, null);
                }
                return true;
            }
        };
        mSharePanel.showPanel(getActivity());
    }

    /**
     * Both buttons reset the in-memory invite id, invite status and record type to 0 and redraw
     * the row. The database invite id was already cleared before the dialog. Only the confirm
     * button goes on to share, directly or through the panel.
     */
    private void showExpiredDialog(String text,final LocalSongInfo info,final boolean isUpdate ,final boolean isDirectUpload){
        KtvDialogs.showDialog(mContext, text, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                info.setInviteId(0);
                info.setInviteStatus(0);
                info.setRecordType(0);
                adapter.notifyDataSetChanged();

                if(isDirectUpload){
                    shareHelper.share(mContext, info.getSongName(), info.getOpusId(), isUpdate, 1, null);
                }else{
                    shareOpus(2, info, info.getOpusId(), isUpdate);
                }

            }
        }, "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                info.setInviteId(0);
                info.setInviteStatus(0);
                info.setRecordType(0);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Starts from SongBundleBuilder's bundle for the recording, which uploadOpus reads for
     * hasUploaded, recordFile, inviteId and inviteStatus. Chorus recordings with an opus id
     * greater than 0 also get the chorus opus info and the parsed chorus lyric, but only when the
     * opus info is found.
     */
    private Bundle buildPlayBundle(LocalSongInfo info) {
    	Bundle bundle = SongBundleBuilder.build(info, 1);
        if(info.getRecordType() == RecordType.CHORUS.value() && info.getChorusOpusId() > 0) {
            ChorusOpusInfo opusInfo = ChorusInfoConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(info.getChorusOpusId()));
            if(opusInfo != null)  {
                bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO,opusInfo);
                ChorusLyricEntity lyricJson = new Gson().fromJson(info.getChorusLyric(), ChorusLyricEntity.class);
                bundle.putParcelable(KtvIntent.CHORUS_LYRIC, lyricJson);
            }
        }
        return bundle;
    }
    
    /**
     * Copies the recording's invite fields into the message object RecordFragment receives. The
     * long song id is narrowed to int with a cast.
     */
    private InviteMsgSongInfo buildInviteMsgInfo(LocalSongInfo localSongInfo) {
    	InviteMsgSongInfo msgSongInfo = new InviteMsgSongInfo();
    	msgSongInfo.setInviteId(localSongInfo.getInviteId());
    	msgSongInfo.setAwardKCoin(localSongInfo.getAwardKCoin());
    	msgSongInfo.setGiftName(localSongInfo.getGiftName());
    	msgSongInfo.setInvitePlayerId(localSongInfo.getInvitePlayerId());
    	msgSongInfo.setInviteSongId((int)localSongInfo.getSongId());
    	msgSongInfo.setNickName(localSongInfo.getInviteNickName());
    	msgSongInfo.setSex(localSongInfo.getInviteSex());
    	return msgSongInfo;
    }

    @Override
    public void onPlayClick(LocalSongInfo info) {
        if (info == null || TextUtils.isEmpty(info.getRecordFilePath())) {
            DebugLog.debug("loclasong tiaoyin recordFilePath error");
            ToastUtil.show(mContext, "");
            return;
        }
        Bundle bundle = new Bundle();
        if (info.getSongId() != -1L) {
            com.zaltatro.ktv.framework.common.entity.SongInfo songInfo = SongInfoConverter.convert(info);
            bundle.putParcelable(KtvIntent.SONG_INFO, songInfo);
        }
        bundle.putString(KtvIntent.RECORD_FILE_PATH, info.getRecordFilePath());
        bundle.putFloat(KtvIntent.VOICE_VOLUME, info.getVoiceVolume());
        bundle.putFloat(KtvIntent.ACCOMPANY_VOLUME, info.getAccompanyVolume());
        bundle.putParcelable(KtvIntent.LOCAL_SONG_INFO, info);
        bundle.putInt("come_from", 2);
        bundle.putInt(KtvIntent.THRESHOLD, info.getThreshold());
        
        // Clipped recordings also pass their start and end times and the snippet flag, so the
        // player page works on the same section.
        if(info.isClipped()) { //截取信息
            bundle.putLong("record_start", info.getRecordStart());
            bundle.putLong("record_end", info.getRecordEnd());
            bundle.putInt("isSnippet", info.getSnippetFlag());
        }

        // Chorus extras are added only when the opus info is found and the stored lyric JSON is
        // non-empty. buildPlayBundle checks only the opus info.
        if(info.getRecordType() == RecordType.CHORUS.value() && info.getChorusOpusId() > 0) {
            ChorusOpusInfo opusInfo = ChorusInfoConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(info.getChorusOpusId()));
            String lyricJson = info.getChorusLyric();
            if(opusInfo != null && !TextUtils.isEmpty(lyricJson)) {
                bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO,opusInfo);
                ChorusLyricEntity  entity = new Gson().fromJson(lyricJson,ChorusLyricEntity.class);
                bundle.putParcelable(KtvIntent.CHORUS_LYRIC,entity);
            }
        }
        
        bundle.putInt(KtvIntent.RECORD_TYPE, info.getRecordType());
        //本地听歌获取分数
        String averageScore = info.getScoreCollect();
        // The stored score collection string is parsed into an entity only when non-empty, so the
        // play page can show scores for the local recording.
        if (!StringUtils.isEmpty(averageScore)) {
            SongScoreCollectEntity scoreEntity = ScoreParser.parseScoreCollect(averageScore);
            bundle.putParcelable(KtvIntent.SCORE_COLLECT, scoreEntity);
        }
        // The stored completion flag counts as complete only when it equals 1.
        bundle.putBoolean("is_record_complete", info.getRecordComplete() == 1);
        bundle.putInt("isPartlyRecord", info.getPartlyRecord());
        
        startFragment(RecordPlayFragment.class, bundle);
    }

    @Override
    public void onRecordClick(LocalSongInfo info) {
        if (info == null) {
            ToastUtil.show(mContext, "");
            return;
        }
        stopPlaying2();
        Bundle bundle = new Bundle();
        if (info.getInviteId() > 0 && info.getInviteStatus() == 0) {
        	InviteMsgSongInfo inviteMsgSongInfo = buildInviteMsgInfo(info);
            bundle.putParcelable(KtvIntent.INVITE_MSG_SONG_INFO, inviteMsgSongInfo); // 约歌信息
        }
        if (info.getSongId() == -1L) {
            startFragment(RecordFragment.class, bundle);
        } else {
            // Known songs carry their SongInfo, saved tone shift, come_from 3, any clip range, and
            // the chorus extras when both the opus info and the lyric JSON exist.
            com.zaltatro.ktv.framework.common.entity.SongInfo songInfo = SongInfoConverter.convert(info);
            bundle.putParcelable(KtvIntent.SONG_INFO, songInfo);
            bundle.putInt(KtvIntent.TONE_SHIFT, info.getToneShift());
            bundle.putInt("come_from", 3);
            
            if(info.isClipped()) { //截取信息
                bundle.putLong("record_start", info.getRecordStart());
                bundle.putLong("record_end", info.getRecordEnd());
                bundle.putInt("isSnippet", info.getSnippetFlag());
            }
            
            if (info.getRecordType() == RecordType.CHORUS.value() && info.getChorusOpusId() > 0) {
                ChorusOpusInfo opusInfo = ChorusInfoConverter.convert(BackgroundServiceUtil.queryChorusOpusInfoByOpusId(info.getChorusOpusId()));
                String lyricJson = info.getChorusLyric();
                if(opusInfo != null && !TextUtils.isEmpty(lyricJson)) {
                    ChorusLyricEntity entity = new Gson().fromJson(lyricJson, ChorusLyricEntity.class);
                    bundle.putParcelable(KtvIntent.CHORUS_OPUS_INFO, opusInfo);
                    bundle.putParcelable(KtvIntent.CHORUS_LYRIC, entity);
                }

            }
            startFragment(RecordFragment.class, bundle);
        }
    }

    @Override
    public void onDeleteClick(final LocalSongInfo info) {

        if (info != null && localSongs != null) {
            KtvDialogs.showDialog(getActivity(), "确定删除这首作品？",
                    getString(R.string.ktv_delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Removal from the list uses the list's equality test. The adapter
                            // gets the same list object again only when entries remain.
                            localSongs.remove(info);
                            if (localSongs.size() == 0) {
                                listView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                DebugLog.debug("local song no data");
                            } else {
                                DebugLog.debug("LocalSong data size:" + localSongs.size());
                                listView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                adapter.setData(localSongs);
                                adapter.resetItemStates();
                                adapter.notifyDataSetChanged();
                            }
                            stopPlaying2();
                            localSongDao.deleteLocalSong(info.getRecordFilePath());
                            // Only chorus recordings with an opus id greater than 0 also mark
                            // their chorus opus as not stored locally.
                            if (info.getRecordType() == RecordType.CHORUS.value() && info.getChorusOpusId() > 0) {
                                BackgroundServiceUtil.updateChorusOpusLocalStatus(info.getChorusOpusId(), false);
                            }
                            FileUtils.deleteFile(
                                    info.getRecordFilePath(),
                                    1);
                            UploadManager.getInstance(getActivity()).remove(info.getRecordFilePath());
                            EventBus.getDefault().post(
                                    new LocalSongCountEvent(LocalSongCountEvent.KeysEnum.COUNT_RECORD,
                                            localSongs.size()));
                        }
                    }, getString(R.string.ktv_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            ToastUtil.show(mContext, "");
        }
    }

    @Override
    protected void onPhoneStateChanged(int state, String incomingNumber) {
        super.onPhoneStateChanged(state, incomingNumber);
        DebugLog.debug("LocalSong PhoneStateListener state:" + state);

        if (isFragmentVisible) {
            switch (state) {

                case TelephonyManager.CALL_STATE_IDLE:
                    if (resumeAfterCall) {
                        resumeAfterCall = false;
                        // The restart is delayed by one second after the call ends. onPrepared's
                        // removeCallbacksAndMessages(null) would drop it if a new source prepares
                        // first.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                PlayerManager.getInstance().start();
                            }
                        }, 1000);

                    }

                    updatePlayState();
                    break;

                case TelephonyManager.CALL_STATE_RINGING:

                    resumeAfterCall = (PlayerManager.getInstance().getState() == 5);
                    if (resumeAfterCall) {
                        PlayerManager.getInstance().pause();
                    }
                    updatePlayState();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Ignores upload updates while a load is running or the list is empty, because the keys may
     * not match any row yet. State 1 updates the row's progress, state 3 shows the error, and
     * state 4 completes the row. Other states are ignored.
     */
    public void onEventMainThread(KtvUploadUpdateInfo info) {
        if (info == null) {
            return;
        }

        if (loading || adapter == null || adapter.getCount() <= 0) {
            return;
        }
        final int entryState = info.getState();
        String key = info.getKey();
        DebugLog.debug("LocalSongFragment uploadReceiver state:" + entryState);
        if (1 == entryState) {
            long progress = (long) info.getProgress();
            adapter.updateProgress(key, progress);

            DebugLog.debug("LocalSongFragment uploadReceiver progress:" + progress);
        } else if (3 == entryState) {
            adapter.showUploadError(key, info.getErrorInfo(), info.getErrorMessage());

        } else if (4 == entryState) {
            adapter.completeUpload(key);
            // After completion the token is checked again. Only step 4 with a valid token goes on
            // to checkUploadStatus.
            if(TextUtils.isEmpty(AppEnvironment.getToken())
                    || !UserManager.isTokenValid()) {
                ToastUtil.show(mContext, getString(R.string.ktv_token_invalid));
            } else {
                int step = info.getStep();
                if(step == 4) {
                    checkUploadStatus();
                }
            }
        }
    }

    /**
     * Asks the adapter to refresh its upload states, with the same guard against loading or an
     * empty list.
     */
    public void onEventMainThread(AdapterRefreshEvent event) {
        if (loading || adapter == null || adapter.getCount() <= 0) {
            return;
        }
        adapter.refreshUploadStates();
    }
    
    /**
     * Match results that arrive while the fragment is alive use the same dialogs and precedence as
     * the launch arguments.
     */
    public void onEventMainThread(MatchResultEvent event) {
    	String waitTime = event.waitTime;
    	boolean isTimeout = event.timeoutFlag == 1;
    	if(isTimeout) {
    		showMatchTimeoutDialog();
    	} else if(!TextUtils.isEmpty(waitTime)) {
    		showMatchResultDialog(waitTime);
    	}
    }
    
    /**
     * Shows a single-button notice that only closes itself.
     */
    private void showMatchTimeoutDialog() {
    	KtvDialogs.showTitleDialog(mContext,getString(R.string.ktv_match_pk_time_out_title),
    			getString(R.string.ktv_match_pk_upload_time_out_tip),getString(R.string.ktv_match_i_know_msg),
    			new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                }, 
    			null, null);
    }

    /**
     * The per-player preference read first picks the dialog. A value of 1 gives a title dialog,
     * and any other value gives MatchCompleteDialog. In both, confirming opens MatchMainFragment
     * at tab index 0 with type 0. Closing without confirming posts MatchDismissEvent.
     */
    private void showMatchResultDialog(String waitTime) {
        int matchHadImmunity = KtvPreferences.getInt("keyKtvMatchHadImmunity_" + UserManager.getPlayerId(), 0);
        if(1 == matchHadImmunity) {
            KtvDialogs.showTitleDialog(mContext, getString(R.string.ktv_match_upload_success),
                    getString(R.string.ktv_match_wait_time, waitTime), getString(R.string.ktv_match_i_know_msg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            matchJumped = true;
                            dialog.dismiss();
                            Bundle args = new Bundle();
                            args.putInt("ktvSwipeTabCurrentIndex", 0);
                            args.putInt("type", 0);
                            startFragmentFromRecent(MatchMainFragment.class, args);
                        }
                    }, null, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if (!matchJumped)
                                EventBus.getDefault().post(new MatchDismissEvent());
                        }
                    });
        }else{
            matchCompleteDialog = new MatchCompleteDialog(mContext);
            matchCompleteDialog.setMessage(getString(R.string.ktv_pk_complete_dialog_title,waitTime));
            matchCompleteDialog.setOnConfirmListener(new MatchCompleteDialog.OnConfirmListener() {
                @Override
                public void onConfirm(View v) {
                    matchJumped = true;
                    Bundle args = new Bundle();
                    args.putInt("ktvSwipeTabCurrentIndex", 0);
                    args.putInt("type", 0);
                    startFragmentFromRecent(MatchMainFragment.class, args);
                }
            });
            matchCompleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (!matchJumped)
                        EventBus.getDefault().post(new MatchDismissEvent());
                }
            });
            matchCompleteDialog.show();
        }
        // Removes the preference entry "keyKtvMatchImmunity" plus the player id, after either
        // dialog is shown.
        KtvPreferences.remove("keyKtvMatchImmunity" + UserManager.getPlayerId());
    }

    /**
     * Cancel only closes the dialog. Continue turns the recording into a normal recording in
     * memory first, so the upload no longer takes the match path, then uploads directly or shares
     * with the chosen type. The change is saved with record type 0 and the list is reloaded.
     */
    private void showContinueUploadDialog(final LocalSongInfo info, final long opusId,final boolean isUpdateOpus,final  int uploadType, final boolean isDirectUpload) {

        KtvDialogs.showTitleDialog(mContext, null,
                getString(R.string.ktv_match_record_upload_tip2),
                getString(R.string.ktv_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.ktv_match_opus_continue_upload),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();

                        // 修改作品状态为普通作品
                        info.setRecordType(RecordType.NORMAL.value());
                        if(isDirectUpload){
                            uploadOpus(info,true);
                        }else{
                            // The panel path changes the bundle uploadOpus gave ShareHelper
                            // earlier. onRecordUploadClick always runs uploadOpus before
                            // shareOpus, so the bundle is there.
                            Bundle bundle = shareHelper.getBundle();
                            bundle.putInt(KtvIntent.RECORD_TYPE, info.getRecordType());
                            shareHelper.setBundle(bundle);
                            shareHelper.share(mContext, info.getSongName(), opusId, isUpdateOpus, uploadType, null);
                        }
                        BackgroundServiceUtil.updateRecordType(info.getId(), 0);
                        loadLocalSongs();

                    }
                }
        );
    }

    /**
     * Shown while the user is in a match. Continuing follows the same steps as
     * showContinueUploadDialog, so the recording is saved as record type 0 and uploaded as a
     * normal recording.
     */
    private void showRepeatUploadDialog(final LocalSongInfo info,final long opusId,final boolean isUpdateOpus,final int uploadType,final boolean isDirectUpload) {
        
        KtvDialogs.showTitleDialog(mContext, getString(R.string.ktv_match_pk_upload_repeat_title), getString(R.string.ktv_match_pk_upload_repeat_tip),
                getString(R.string.ktv_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                },
                getString(R.string.ktv_match_opus_continue_upload),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // 修改作品状态为普通作品
                        info.setRecordType(RecordType.NORMAL.value());
                        if(isDirectUpload){
                            uploadOpus(info,true);
                        }else{
                            Bundle bundle = shareHelper.getBundle();
                            bundle.putInt(KtvIntent.RECORD_TYPE, info.getRecordType());
                            shareHelper.setBundle(bundle);
                            shareHelper.share(mContext, info.getSongName(), opusId, isUpdateOpus, uploadType, null);
                        }
                        BackgroundServiceUtil.updateRecordType(info.getId(), 0);
                        loadLocalSongs();
                        
                    }
                });
    }

    /**
     * With no network it does nothing. When the app is not online, it waits for login behind a
     * loading dialog and then starts the upload queue. When online, it only asks for confirmation
     * on a mobile network, and any other network does nothing here.
     */
    private void checkUploadStatus() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        if (!AppEnvironment.isOnline()) {
            checkLoginAndRun(new Runnable() {

                @Override
                public void run() {
                    UploadManager.getInstance(mContext).startUpload();
                }
            });
        } else {
            if (NetworkPolicy.isMobileNetwork(mContext)) {
                showUploadDialog();
            }
        }
    }

    private void showUploadDialog() {
        // Confirming turns off the mobile-upload tip setting and starts the upload queue.
        // Cancelling only closes the dialog.
        UploadConfirmDialog dialog = new UploadConfirmDialog(mContext,
                new UploadConfirmDialog.OnUploadConfirmListener() {

                    @Override
                    public void onCancel(Dialog dlg) {
                        dlg.dismiss();
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        dlg.dismiss();
                        SettingManager.getInstance().setMobileUploadTip(false);
                        UploadManager.getInstance(mContext).startUpload();
                    }
                });
        dialog.setTip("");
        dialog.show();
    }

    /**
     * Creates a new loading dialog only if none is showing, so a call made while one is visible
     * drops its action. On dismiss, the action runs only if the app is online by then.
     */
    private void checkLoginAndRun(final Runnable action) {
        if (loadingDialog == null || !loadingDialog.isShowingDialog()) {
            loadingDialog = new LoadingDialog(mContext);
            loadingDialog.setDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (AppEnvironment.isOnline()) {
                        if (action != null) {
                            action.run();
                        }
                    }
                }
            });
            loadingDialog.showDialog();
        }

    }
    
    /**
     * Callers pass the average-score string, not a file path. ScoreParser writes the path into
     * slot 0 of a one-element array. An empty input, a parse exception or an unfilled slot gives
     * null.
     */
    private String getSongFilePath(String recordFilePath) {

        try {
            if (!TextUtils.isEmpty(recordFilePath)) {
                String[] recordRilePaths = new String[1];
                ScoreParser.parseFilePath(recordFilePath, recordRilePaths);
                return recordRilePaths[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Record changes reload the list at once while active. While paused they only set needRefresh,
     * which onFragmentResume acts on.
     */
    public void onEventMainThread(RecordStateEvent event) {
        if(isFragmentPaused) {
            needRefresh = true;
        } else {
            loadLocalSongs();
        }
    }

}
