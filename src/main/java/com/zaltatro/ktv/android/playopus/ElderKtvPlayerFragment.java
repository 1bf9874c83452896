/*
 * Shows one karaoke work for playback. It fetches the work's details, starts the work through the
 * shared global play delegate and loads the song's lyrics. It also keeps a seek bar, time labels,
 * the play icon and the lyric view in step with the playback service. Setup follows the lifecycle:
 * onCreateView stores the activity, onViewCreated binds views and reads arguments,
 * onActivityCreated starts the progress loop, and onFragmentFirstStart requests the work info,
 * which flows through applyOpusInfo into playback and then into loadSongInfo and loadLyric.
 * Progress is polled on a worker looper by ProgressHandler and handed to FragmentHandler on the
 * main thread, which redraws and schedules the next poll. Buttons also delete the work after
 * confirmation, or share a shortened link to WeChat or QQ targets.
 */
package com.zaltatro.ktv.android.playopus;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.utils.ActivityStateUtils;
import com.zaltatro.common.base.annotation.FragmentId;
import com.zaltatro.common.business.BusinessConfig;
import com.zaltatro.common.flutter.event.FlutterPageEvent;
import com.zaltatro.common.flutter.helper.FlutterConfig;
import com.zaltatro.common.flutter.helper.FlutterTraceHelper;
import com.zaltatro.common.flutter.helper.PageVisibilityHelper;
import com.zaltatro.common.msgcenter.utils.MsgTimeUtils;
import com.zaltatro.common.share.model.QQShareModel;
import com.zaltatro.common.share.model.ShareCancelResult;
import com.zaltatro.common.share.model.ShareErrorResult;
import com.zaltatro.common.share.model.ShareListener;
import com.zaltatro.common.share.model.ShareSuccessResult;
import com.zaltatro.common.statistics.easytrace.entity.EasyTraceEvent;
import com.zaltatro.common.statistics.easytrace.entity.EasyTraceKey;
import com.zaltatro.common.utils.DateUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGCornerImageView;
import com.zaltatro.common.widget.KGProgressDialog;
import com.zaltatro.common.widget.KGSeekBar;
import com.zaltatro.dto.sing.opus.OpusBaseInfo;
import com.zaltatro.dto.sing.opus.SGetOpusInfo_V3;
import com.zaltatro.dto.sing.opus.SShareOpus;
import com.zaltatro.dto.sing.opus.ShortLinkData;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.framework.common.utils.stacktrace.TraceHandler;
import com.zaltatro.framework.lyric.LyricController;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricLoadResult;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.dialog.KtvDialogs;
import com.zaltatro.ktv.android.common.util.ImageUrlUtils;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView3;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.playopus.event.OpusCountEvent;
import com.zaltatro.ktv.android.playopus.event.OpusDeletedEvent;
import com.zaltatro.ktv.android.playopus.event.OpusHashChangedEvent;
import com.zaltatro.ktv.android.playopus.event.PlayProgressEvent;
import com.zaltatro.ktv.android.playopus.event.SongInfoEvent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.opus.DeleteOpusProtocol;
import com.zaltatro.ktv.android.protocol.opus.OpusInfoRequest;
import com.zaltatro.ktv.android.protocol.opus.ShortLinkRequest;
import com.zaltatro.ktv.android.protocol.song.SongInfoRequest;
import com.zaltatro.ktv.android.share.ShareContent;
import com.zaltatro.ktv.android.share.ShareHelper;
import com.zaltatro.ktv.android.share.entry.KTVWXEventHandler;
import com.zaltatro.ktv.android.share.entry.ShareEntryHelper;
import com.zaltatro.ktv.android.song.SongHelper;
import com.zaltatro.ktv.android.zone.event.OpusDeleteEvent;
import com.zaltatro.ktv.framework.common.util.CountFormatter;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.PlaybackService;
import com.zaltatro.ktv.statistics.KtvStatistics;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

@FragmentId(value = 713186261)
public class ElderKtvPlayerFragment extends DelegateFragment implements View.OnClickListener {

    private final String TAG = "ElderKtvPlayerFragment";

    /**
     * Only dismissed in this class; dismissProgressDialog copes with it being null or not showing.
     */
    protected KGProgressDialog progressDialog;

    /**
     * Main-thread handler that applies ProgressInfo to the views; it is created in
     * onActivityCreated, so it is null before then and finishDelayed does nothing in that window.
     */
    private FragmentHandler uiHandler;
    /**
     * Bound to the looper from getWorkLooper, so playback state is read off the main thread.
     */
    private ProgressHandler progressHandler;

    /**
     * Shared instance from LyricController.getInstance; bindViews registers lyricView with it, and
     * both the progress loop and the seek bar drive its time.
     */
    private LyricController lyricManager;
    private long lastPositionMs = -1L;
    private long lastDurationMs = -1L;

    /**
     * Told that the page is shown or hidden from both the fragment-level callbacks and the plain
     * onResume/onPause callbacks.
     */
    private PageVisibilityHelper pageHelper = new PageVisibilityHelper();
    private Song song;
    /**
     * Set by applyOpusInfo: 1 when an inviter player with a nonzero id exists, 2 when only a
     * chorus player with a nonzero id exists, otherwise 0.
     */
    private int chorusType;
    private int songId;
    /**
     * Starts as "kgsingqc", which applyOpusInfo treats as having no valid song; it is replaced
     * first by the argument and then by the work's own song hash.
     */
    private String songHash;
    private int ownerId;
    /**
     * Passed unchanged to OpusInfoRequest; only the constructor sets it, to 0.
     */
    private int requestType;
    /**
     * Guards loadOpusInfo against overlapping requests; both the success callback and the fail
     * callback clear it.
     */
    private boolean isLoadingOpus = false;
    private boolean isBusy = false;
    private KtvOpusGlobalPlayDelegate playDelegate;
    private ShareHelper shareDelegate;
    /**
     * True while the user drags the seek bar; updateProgressUi then leaves the bar's progress
     * alone, and the seek listener drives the lyrics instead.
     */
    private boolean isSeeking = false;
    /**
     * When positive, lyric results for a different song id are dropped; onFail sets it back to 0.
     */
    private long lyricSongId;
    private int inviterId;
    private long opusId;
    /**
     * Never null, so applyOpusInfo can call equals on it directly; a change to a non-empty hash
     * posts OpusHashChangedEvent.
     */
    private String opusHash = "";
    private SGetOpusInfo_V3 opusInfo;
    private OpusBaseInfo opusBaseInfo;
    /**
     * False when songHash still holds the default "kgsingqc" or when songId is negative.
     */
    private boolean hasValidSong;
    /**
     * Created lazily by loadOpusInfo and then reused; release is called after each completed
     * request.
     */
    OpusInfoRequest opusInfoProtocol;
    /**
     * Holds a result that arrived before onFragmentFirstStart had run, instead of applying it.
     */
    private SGetOpusInfo_V3 pendingOpusInfo;

    /**
     * Built on first use by getShareEntry.
     */
    protected ShareEntryHelper shareEntry;

    /**
     * The same hash default is used by readArguments when the bundle lacks the song hash key.
     */
    public ElderKtvPlayerFragment() {
        songHash = "kgsingqc";
        requestType = 0;
    }

    /**
     * Receives MSG_SHOW_PROGRESS from ProgressHandler and applies the snapshot on the main thread.
     */
    private class FragmentHandler extends TraceHandler {

        /**
         * A weak reference, so queued messages do not keep a finished fragment reachable through
         * this handler.
         */
        private final WeakReference<ElderKtvPlayerFragment> fragmentRef;

        public FragmentHandler(ElderKtvPlayerFragment fragment) {
            fragmentRef = new WeakReference<ElderKtvPlayerFragment>(fragment);
        }

        public void handleMessage(Message msg) {
            ElderKtvPlayerFragment fragment = fragmentRef.get();
            // Dropping the message when the fragment is gone or not alive also ends the polling,
            // because only updateProgressUi schedules the next poll.
            if (fragment == null) {
                return;
            }
            if (!fragment.isAlive()) {
                return;
            }
            switch (msg.what) {
                case MSG_SHOW_PROGRESS:
                    updateProgressUi((ProgressInfo) msg.obj);
                    break;
            }
        }
    }

    /**
     * Snapshot of playback built by collectProgress: progress and position both hold the same
     * position in milliseconds, duration is in milliseconds, and the two texts are formatted whole
     * seconds.
     */
    public static class ProgressInfo {
        public String totalText;
        public String elapsedText;
        public int progress;
        public int position;
        public int duration;
        /**
         * True only when the service reports status 5, which the code marks as playing.
         */
        boolean playing;
    }

    protected class ProgressHandler extends TraceHandler {

        ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Pending MSG_SHOW_PROGRESS messages are removed before the new one is sent, so at
                // most one snapshot is queued and the UI never applies a stale one after a newer
                // poll.
                case MSG_INIT:
                    ProgressInfo info = collectProgress();
                    uiHandler.removeMessages(MSG_SHOW_PROGRESS);
                    uiHandler.obtainMessage(MSG_SHOW_PROGRESS, info).sendToTarget();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set in onCreateView; bindViews and every request and toast use it, so views cannot be bound
     * before it is assigned.
     */
    private AbsBaseActivity activity;
    /**
     * The source path from the arguments plus a fixed page suffix, sent with the page trace event.
     */
    private String pageTag;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle arguments) {
        activity = getContext();
        View parent = layoutInflater.inflate(ResourceIds.LayoutIds.fragment_elder_player, viewGroup, false);
        return parent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: views must be bound before applyOpusInfo touches titleView and
        // actionView, and initPlayDelegate must run before any work info can be played.
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        readArguments();
        initPlayDelegate();
        initShare();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The handlers are created here, after the views exist, because the first poll runs at
        // once and leads to updateProgressUi touching the seek bar and labels.
        uiHandler = new FragmentHandler(this);
        Looper bgLooper = getWorkLooper();
        progressHandler = new ProgressHandler(bgLooper);
        // A delay of 0 starts the poll-and-redraw cycle immediately; after that, updateProgressUi
        // keeps it going every 500 ms.
        scheduleProgressUpdate(0);
    }

    @Override
    public void onFragmentFirstStart() {
        super.onFragmentFirstStart();
        // Uses the opusId read from the arguments, which is 0 when the argument was missing.
        loadOpusInfo(opusId);
    }

    public boolean hasPlayingBar() {
        return false;
    }

    public void onFragmentInit() {
    }

    private void bindViews(View view) {
        enableTitleDelegate();
        initDelegates();
        View topPad = findViewById(ResourceIds.ViewIds.layout_title_bar);
        DensityUtils.applyTopInset(topPad, getContext(), DensityUtils.dp2px(8.0F));
        findViewById(ResourceIds.ViewIds.btn_back).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.btn_delete).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.btn_share_wechat).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.btn_share_moments).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.btn_share_qq).setOnClickListener(this);
        findViewById(ResourceIds.ViewIds.btn_share_qzone).setOnClickListener(this);
        titleView = (MarqueeTextView) findViewById(ResourceIds.ViewIds.tv_title);

        coverImage = (KGCornerImageView) view.findViewById(ResourceIds.ViewIds.iv_cover);
        playButton = (ImageView) view.findViewById(ResourceIds.ViewIds.iv_play);
        playButton.setOnClickListener(this);
        actionView = view.findViewById(ResourceIds.ViewIds.layout_action);
        actionView.setOnClickListener(this);
        lyricManager = LyricController.getInstance();

        lyricView = (KtvNewLyricView3) view.findViewById(ResourceIds.ViewIds.lyric_view);
        // Sliding and flinging are turned off, so the lyric position follows only the time fed
        // through lyricManager.
        lyricView.setCanFling(false);
        lyricView.setCanSlide(false);
        lyricView.setRowMargin(DensityUtils.dp2px(activity, 10.0F));
        lyricView.setTextSize(DensityUtils.dp2px(activity, 18.0F));
        lyricView.setPlayFrontColor(activity.getResources().getColor(ResourceIds.ColorIds.lyric_play_color));
        lyricView.setNotPlayColor(Color.WHITE);
        lyricView.setDefaultMsg(activity.getResources().getString(ResourceIds.StringIds.lyric_default_msg));
        lyricView.setVisibility(View.VISIBLE);
        // The view is registered with the shared controller, which the lyric callback and the
        // progress code update instead of the view itself.
        lyricManager.addLyricView(lyricView);

        currentTimeView = (TextView) view.findViewById(ResourceIds.ViewIds.tv_current_time);
        totalTimeView = (TextView) view.findViewById(ResourceIds.ViewIds.tv_total_time);
        seekBar = (KGSeekBar) view.findViewById(ResourceIds.ViewIds.seek_bar);
        // seekBarListener is a field initializer, so it is already assigned before any lifecycle
        // method runs.
        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private KGCornerImageView coverImage;
    private ImageView playButton;
    private KtvNewLyricView3 lyricView;
    private KGSeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private MarqueeTextView titleView;
    private View actionView;

    /**
     * Does nothing before bindViews has set lyricView.
     */
    public void refreshLyric() {
        if (lyricView != null) {
            lyricView.resetLyric();
            lyricView.requestLayout();
        }
    }

    private SongHelper.LyricCallback lyricLoadCallback = new SongHelper.LyricCallback() {
        @Override
        public void onSuccess(final String filePath, String songID) {
            if (DebugLog.isDebug) {
                DebugLog.info(TAG, "loadLyric success filePath:" + filePath);
            }
            // Drops the result when the controller is missing, or when lyricSongId is positive and
            // differs from songID read as a long, where an unparsable id becomes 0. Example:
            // lyricSongId 12 with songID "15" is ignored.
            if (lyricManager == null || lyricSongId > 0 && lyricSongId != CountFormatter.toLong(songID, 0L)) {
                return;
            }
            LyricLoadResult lyricInfo = null;
            // An OutOfMemoryError while parsing is swallowed and leaves lyricInfo null, so the
            // method returns without a toast.
            try {
                lyricInfo = lyricManager.parseLyricFile(filePath);
            } catch (OutOfMemoryError ignored) {
            }
            if (lyricInfo == null) {
                return;
            }
            LyricData lyricData = lyricInfo.lyricData;// 获取歌词内容

            // A result with null lyric data means the file was read but not parsed; the user sees
            // a toast, and the error line and its number go to the debug log.
            if (lyricData == null) {
                ToastUtils.show(activity, "歌词解析失败");
                if (DebugLog.isDebug) {
                    DebugLog.info(TAG, "loadLyric parse fail errorLine:" + lyricInfo.errorLine);
                }
                if (DebugLog.isDebug) {
                    DebugLog.info(TAG, "loadLyric parse fail errorLineNum:" + lyricInfo.errorLineNum);
                }
            } else {
                if (song != null) {
                    // krcId 为 0 时设一个默认值
                    if (song.getKrcId() == 0) {
                        song.setKrcId(100000000);
                    }
                }
                lyricManager.setLyricData(lyricData);
                // Posting to the view queues refreshLyric on the UI thread, after setLyricData has
                // stored the new data.
                lyricView.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLyric();
                    }
                });
            }

        }

        @Override
        public void onFail(int errorCode) {
            if (DebugLog.isDebug) {
                DebugLog.error(TAG, "loadLyric fail");
            }
            // Clearing the id lets a later result for any song pass the check in onSuccess.
            lyricSongId = 0;
        }
    };

    /**
     * Fetches the song record for fSongId and hashKey, then loads its lyrics; both success and
     * failure post a SongInfoEvent, true or false, carrying the current song.
     */
    private void loadSongInfo(final int fSongId, final String hashKey) {
        LyricData data = null;
        if (lyricView != null) {
            data = lyricView.getLyricData();
        }
        // Any lyrics already in the view are cleared before the request, so the view shows none
        // until the new file loads.
        if (data != null) {
            lyricView.setLyricData(null);
        }
        SongInfoRequest songInfoRequest = new SongInfoRequest(activity);
        songInfoRequest.request(fSongId, hashKey, 1, null, new SongInfoRequest.SongSpecifyCallback() {
            @Override
            public void success(Object response) {
                handleSongInfo((RespSongSpecify) response);
            }

            void handleSongInfo(RespSongSpecify result) {
                if (DebugLog.isDebug) {
                    DebugLog.info(TAG, "getSongInfo success");
                }
                if (result != null) {
                    // The cached song is replaced only when none is held or its id matches
                    // fSongId. Example: with song 7 held and a request for 9, song stays 7 and
                    // song 7's lyrics are loaded.
                    if (song == null || song.getSongId() == fSongId) {
                        song = result.getSong();
                    }
                    //加载歌词
                    if (lyricView != null && song != null) {
                        // Lyrics need both a view and a song; if the response carries a null song
                        // they are skipped, but the event is still posted.
                        loadLyric(song.getSingerName(),song.getSongName(),song.getPlayTime(),song.getHashKey());
                    }
                    EventBus.getDefault().post(new SongInfoEvent(true, song));
                }
            }

            @Override
            public void fail(int errCode, String errMsg, ProtocolError error) {
                if (DebugLog.isDebug) {
                    DebugLog.info(TAG, "getSongInfo fail:" + errMsg);
                }
                EventBus.getDefault().post(new SongInfoEvent(false, song));
            }
        });
    }

    /**
     * The id passed to SongHelper is the songId field set by applyOpusInfo, not the id of the
     * loaded song.
     */
    private void loadLyric(String singerName, String songName, int playTime, String hashKey) {
        if (DebugLog.isDebug) {
            DebugLog.info(TAG, "loadLyric hashKey :" + hashKey);
        }
        SongHelper.loadLyric(activity, songId, singerName,
                songName, playTime, hashKey, lyricLoadCallback);
    }

    /**
     * Expects arguments to be set, since getArguments is used without a null check.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        // 这里获取页面路径时，同时获取来源页面路径数据
        pageTag = arguments.getString(KtvIntent.SOURCE_PATH, "") + "/作品播放页";
        // The trace and the optional Flutter page event fire on each view creation, before the ids
        // are read.
        FlutterTraceHelper.trace(new EasyTraceEvent(EasyTraceKey.OPUS_PLAY_PAGE).put("fo", pageTag));
        if (FlutterConfig.enabled) {
            FlutterPageEvent event = new FlutterPageEvent();
            EventBus.getDefault().post(event);
        }
        // Missing keys fall back to 0, "" and "kgsingqc"; an opusId of 0 is still sent to
        // loadOpusInfo.
        opusId = arguments.getLong("PLAY_OPUS_ID_KEY", 0L);
        ownerId = arguments.getInt("PLAY_OWNER_ID_KEY", 0);
        opusHash = arguments.getString("PLAY_OPUS_HASH_KEY", "");
        songHash = arguments.getString("PLAY_OPUS_SONG_HASH_KEY", "kgsingqc");
    }

    /**
     * Issues one work-info request at a time and hands the result to applyOpusInfo, or parks it
     * when the first start has not happened yet.
     */
    private void loadOpusInfo(final long opusId) {
        if (isLoadingOpus) {
            return;
        }
        if (DebugLog.isDebug) {
            DebugLog.info(TAG, "getOpusInfo");
        }
        if (opusInfoProtocol == null) {
            opusInfoProtocol = new OpusInfoRequest(activity);
        }
        isLoadingOpus = true;
        opusInfoProtocol.request(opusId, requestType, new OpusInfoRequest.OpusInfoCallback() {
            @Override
            public void success(SGetOpusInfo_V3 response) {
                handleOpusInfo((SGetOpusInfo_V3) response);
            }

            void handleOpusInfo(SGetOpusInfo_V3 result) {
                isLoadingOpus = false;
                if (DebugLog.isDebug) {
                    DebugLog.info(TAG, "getOpusInfo success");
                }
                // A result for a fragment that is no longer alive is not applied; finish is called
                // instead.
                if (!isAlive()) {
                    if (DebugLog.isDebug) {
                        DebugLog.info(TAG, "isAlive false");
                    }
                    finish();
                    return;
                }
                // Until onFragmentFirstStart has run, the result is kept in pendingOpusInfo
                // instead of being applied.
                if (isFragmentFirstStartInvoked()) {
                    applyOpusInfo(result);
                } else {
                    pendingOpusInfo = result;
                }
                opusInfoProtocol.release();
            }

            @Override
            public void fail(int errCode, String errMsg, ProtocolError error) {
                // Clearing the flag first lets a later call retry; the user sees nothing on
                // failure.
                isLoadingOpus = false;
                if (!isAlive()) {
                    if (DebugLog.isDebug) {
                        DebugLog.info(TAG, "isAlive false");
                    }
                    return;
                }
                if (DebugLog.isDebug) {
                    DebugLog.info(TAG, "getOpusInfo fail:" + errMsg);
                }
                opusInfoProtocol.release();
            }
        });
    }

    /**
     * Sets the title and closes the page for removed, violating or private works. Otherwise it
     * works out the solo or chorus type, records the song id and hash, starts playback and then
     * loads the song. A null result, or one without base info, changes only the opusInfo field.
     */
    private void applyOpusInfo(SGetOpusInfo_V3 result) {
        if (DebugLog.isDebug) {
            DebugLog.info(TAG, "getOpusInfo success");
        }
        opusInfo = result;
        if (opusInfo != null && opusInfo.getBaseInfo() != null) {
            opusBaseInfo = opusInfo.getBaseInfo();
            titleView.setText(opusBaseInfo.getOpusName());
            updateActionVisibility();
            // A pending BusinessConfig reset is done once here and its flag cleared, so later
            // results do not repeat it.
            if (BusinessConfig.isResetPending()) {
                BusinessConfig.reset();
                BusinessConfig.setResetPending(false);
            }

            // Status 0 and status -1 stop all further setup; handleOpusStatus shows the violation
            // message for -1 and the deleted message for 0.
            if (opusBaseInfo.getStatus() == 0 || opusBaseInfo.getStatus() == -1) {
                handleOpusStatus(opusBaseInfo.getStatus());
                return;
            }
            if (opusBaseInfo.getPlayer() != null) {
                // The player id from the work overrides the owner id from the arguments, and the
                // privacy check below uses it.
                ownerId = opusBaseInfo.getPlayer().getPlayerId();
            }

            // A private work plays only for its owner; anyone else sees a toast, playback stops
            // and the page closes after 400 ms.
            if (opusInfo.getIsPrivateOpus() == 1 && ownerId != UserInfoHelper.getUserId()) {
                ToastUtils.showCenter(activity, "该作品已经被设置为私密，再看看其他吧");
                KtvOpusGlobalPlayDelegate.getInstance(activity).stopPlay();
                finishDelayed();
                return;
            }
            //这里先评估具体是独唱还是合唱类型
            if (opusBaseInfo.getInviterPlayer() != null && opusBaseInfo.getInviterPlayer().getPlayerId() != 0) {
                inviterId = opusBaseInfo.getInviterPlayer().getPlayerId();
                chorusType = 1;
            } else if (opusBaseInfo.getChorusPlayer() != null && opusBaseInfo.getChorusPlayer().getPlayerId() != 0) {
                chorusType = 2;
                KtvStatistics.onEvent(activity, "ktv_click_play_chorus_works");
            } else {
                inviterId = 0;
                chorusType = 0;
            }

            songId = opusBaseInfo.getSongId();
            songHash = opusBaseInfo.getSongHash();
            // Example: the arguments gave "" and the server returns a non-empty hash, so the field
            // updates and OpusHashChangedEvent is posted; if the server hash is empty while the
            // field was not, the field becomes empty and a failure toast is shown.
            if (!opusHash.equals(opusBaseInfo.getOpusHash())) {
                opusHash = opusBaseInfo.getOpusHash();
                if (!TextUtils.isEmpty(opusHash)) {
                    EventBus.getDefault().post(new OpusHashChangedEvent(OpusHashChangedEvent.OPUS_CHANGED));
                } else {
                    ToastUtils.show(activity, "获取作品信息失败!");
                }
            }
            if ("kgsingqc".equals(songHash) || songId < 0) {
                if (DebugLog.isDebug) {
                    DebugLog.info(TAG, "songHash is " + songHash);
                }
                hasValidSong = false;
            } else {
                hasValidSong = true;
            }
            EventBus.getDefault().post(new OpusCountEvent(1));
            // Playback starts at offset 0 even when hasValidSong is false; only the song lookup
            // comes after it.
            playDelegate.playOpus(opusBaseInfo, opusBaseInfo.getSongId(), 0L);
            if (opusBaseInfo.getPlayer() != null) {
                opusBaseInfo.getPlayer().getSex();
            }
            // The song is requested with whatever songId and songHash the work carries, including
            // the default hash.
            loadSongInfo(songId, songHash);
        }
    }


    /**
     * Shows the action view when BusinessConfig enables it and hides it otherwise; the view's tag
     * mirrors this as 1 or 0.
     */
    private void updateActionVisibility() {
        if (actionView != null) {
            if (!BusinessConfig.isActionEnabled()) {
                actionView.setVisibility(View.GONE);
                actionView.setTag(0);
            } else {
                actionView.setVisibility(View.VISIBLE);
                actionView.setTag(1);
            }
        }
    }

    /**
     * status == -1:作品违规
     * 其他:作品被删除
     *
     * @param status
     */
    private void handleOpusStatus(int status) {
        // The dialog's button closes both the dialog and the page.
        DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        };
        String msg;
        if (status == -1) {
            msg = "作品违规,被送进小黑屋出不来啦";
        } else {
            msg = "作品被主人狠心的删除啦";
        }
        // Any progress dialog is closed before the alert; the deleted event and the removal from
        // the global delegate then run without waiting for the user.
        dismissProgressDialog();
        KtvDialogs.showAlert(activity, msg, onClick);
        EventBus.getDefault().post(new OpusDeletedEvent(opusId));
        KtvOpusGlobalPlayDelegate.getInstance(activity).deleteOpus(opusId);
    }


    /**
     * Does nothing when no dialog exists or it is hidden; an exception from dismiss is only
     * logged.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                if (DebugLog.isDebug) {
                    DebugLog.error(TAG, "dismissProgressDialog exception");
                }
            }
        }
    }

    /**
     * Closes the page 400 ms later through the UI handler; does nothing if the handler has not
     * been created yet.
     */
    public void finishDelayed() {
        if (uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 400);
        }
    }

    /**
     * null toggles between pause and play based on status 5; true plays; false stops, which
     * onDestroyView uses.
     */
    private void controlPlayback(Boolean play) {
        if (play == null) {
            // 5 为播放中
            if (playDelegate.getPlayStatus() == 5) {
                playDelegate.pause();
            } else {
                playDelegate.play();
            }
        } else {
            if (play) {
                playDelegate.play();
            } else {
                playDelegate.stopPlay();
            }
        }
    }

    private void initPlayDelegate() {
        playDelegate = KtvOpusGlobalPlayDelegate.getInstance(activity);
        // Mode 2 is set on the shared delegate each time the view is created.
        playDelegate.setPlayMode(2);
    }

    /**
     * MSG_INIT asks ProgressHandler to poll, and MSG_SHOW_PROGRESS carries the snapshot to
     * FragmentHandler.
     */
    private final int MSG_SHOW_PROGRESS = 1;

    private final int MSG_INIT = 0;

    /**
     * A queued MSG_INIT is removed first, so repeated calls reschedule the poll instead of
     * starting parallel loops; the delay is in milliseconds.
     */
    private void scheduleProgressUpdate(int delay) {
        progressHandler.removeMessages(MSG_INIT);
        progressHandler.sendEmptyMessageDelayed(MSG_INIT, delay);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ViewIds.btn_back) {
            finish();
        } else if (id == ResourceIds.ViewIds.btn_delete) {
            // Confirming sends the delete and closes the page at once; deleteOpus3's callbacks
            // report the result later by toast.
            KtvDialogs.showConfirm(activity, "确定删除这首作品？", "删除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // If no work info has arrived, opusBaseInfo is null and deleteOpus3 does
                    // nothing.
                    deleteOpus3(opusBaseInfo);
                    dialog.dismiss();
                    finish();
                }
            }, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else if (id == ResourceIds.ViewIds.iv_play) {
            controlPlayback(null);
        } else if (id == ResourceIds.ViewIds.btn_share_wechat) {
            // Codes 2 to 5 map to WeChat friend, Moments, QQ friend and QZone, as documented on
            // shareByPlatform.
            shareTo(2);
        } else if (id == ResourceIds.ViewIds.btn_share_moments) {
            shareTo(3);
        } else if (id == ResourceIds.ViewIds.btn_share_qq) {
            shareTo(4);
        } else if (id == ResourceIds.ViewIds.btn_share_qzone) {
            shareTo(5);
        }
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The activity is marked as background while paused and as foreground again on resume.
        ActivityStateUtils.markBackground(getActivity(), true);
        pageHelper.onPageHide();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        ActivityStateUtils.markBackground(getActivity(), false);
        pageHelper.onPageShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        pageHelper.onPageShow();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageHelper.onPageHide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the view stops playback through the shared delegate rather than pausing it.
        controlPlayback(false);
    }

    /**
     * Runs on the worker looper. Milliseconds are divided by 1000 as floats and truncated to whole
     * seconds before formatting: a position of 65400 gives 65.4 and then 65, and a duration of
     * 183999 gives 183.
     */
    private ProgressInfo collectProgress() {
        int position = (int) PlaybackService.getInstance().getCurrentPosition();
        int duration = (int) PlaybackService.getInstance().getDuration();
        int status = PlaybackService.getInstance().getPlayStatus();
        String td = DateUtils.formatDuration(activity, (long) (position / (float) 1000));
        String dd = DateUtils.formatDuration(activity, (long) (duration / (float) 1000));
        ProgressInfo info = new ProgressInfo();
        info.progress = position;
        info.duration = duration;
        info.elapsedText = td;
        info.totalText = dd;
        info.position = position;
        // 5 为播放中
        info.playing = status == 5;
        return info;
    }

    private void updateProgressUi(ProgressInfo info) {
        // The max and the total label change only when the duration differs; the bar works in
        // milliseconds.
        if (seekBar.getMax() != info.duration) {
            seekBar.setMax(info.duration);
            totalTimeView.setText(info.totalText);
        }
        // Skipping setProgress while the user drags keeps the thumb under the user's finger.
        if (!isSeeking && seekBar.getProgress() != info.progress) {
            seekBar.setProgress(info.progress);
        }
        currentTimeView.setText(info.elapsedText);
        Drawable icon = activity.getResources().getDrawable(info.playing ? ResourceIds.DrawableIds.ic_pause : ResourceIds.DrawableIds.ic_play);
        playButton.setImageDrawable(icon);
        // The lyrics follow the polled position here; during a drag, onProgressChanged also moves
        // them to the thumb.
        lyricManager.syncTime(info.progress);
        lyricManager.refresh();
        // Rescheduling only here keeps the loop alive only while UI messages are delivered.
        scheduleProgressUpdate(500);
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        private long startProgress = 0;
        // The last progress seen, in milliseconds, whether it was set by the user or by
        // updateProgressUi; onStopTrackingTouch seeks to it.
        int lastProgress = 0;

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (DebugLog.isDebug) {
                DebugLog.info(TAG, "onStartTrackingTouch :" + lastProgress);
            }
            isSeeking = true;
            // PlayProgressEvent 1 marks the start of a drag and 2 marks its end for other
            // subscribers.
            EventBus.getDefault().post(new PlayProgressEvent(1));
            startProgress = PlaybackService.getInstance().getCurrentPosition();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek happens before isSeeking is cleared, so the next poll already sees the new
            // position.
            PlaybackService.getInstance().seekTo(lastProgress);
            isSeeking = false;
            if (DebugLog.isDebug) {
                DebugLog.info(TAG, "onStopTrackingTouch lastProgress:" + lastProgress);
            }
            if (DebugLog.isDebug) {
                DebugLog.info(TAG, "onStopTrackingTouch max:" + seekBar.getMax());
            }
            // 播放结束且拖到末尾时重新播放
            if (PlaybackService.getInstance().getPlayStatus() == 6 && lastProgress == seekBar.getMax()) {
                controlPlayback(true);
            }
            EventBus.getDefault().post(new PlayProgressEvent(2));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            lastProgress = progress;
            if (currentTimeView != null) {
                String result = String.format("%s", MsgTimeUtils.formatMillis(progress));
                //防止滑动时频繁无意义地刷新
                if (!TextUtils.equals(result, currentTimeView.getText())) {
                    currentTimeView.setText(result);
                }
            }
            if (DebugLog.isDebug) {
                DebugLog.info(TAG, "onProgressChanged lastProgress:" + lastProgress);
            }
            if (isSeeking) {
                lyricManager.syncTime(progress);
                lyricManager.refresh();
            }
        }
    };

    /**
     * Sends the delete for the given work and, on success, posts OpusDeleteEvent with type 0 when
     * an inviter with a positive id exists, 1 for opus type 3, otherwise 2. It then removes the
     * work from the global play delegate. A null input does nothing.
     */
    private void deleteOpus3(OpusBaseInfo opusInfo) {
        if (opusInfo != null) {
            final long opusId = opusInfo.getOpusId();
            final DeleteOpusProtocol deleteProtocol = new DeleteOpusProtocol(activity);
            deleteProtocol.request(opusId, new DeleteOpusProtocol.DeleteOpusCallback() {
                @Override
                public void success(Object response) {
                    handleDeleteResult((Boolean) response);
                }

                void handleDeleteResult(Boolean result) {
                    // A false result shows the failure string; both outcomes are logged.
                    if (result) {
                        String msg = activity.getResources().getString(ResourceIds.StringIds.delete_opus_success);
                        ToastUtils.show(activity, msg);
                        if (opusInfo.getInviterPlayer() != null && opusInfo.getInviterPlayer().getPlayerId() > 0) {
                            EventBus.getDefault().post(new OpusDeleteEvent(opusId, 0));
                        } else {
                            if (opusInfo.getOpusType() == 3) {
                                EventBus.getDefault().post(new OpusDeleteEvent(opusId, 1));
                            } else {
                                EventBus.getDefault().post(new OpusDeleteEvent(opusId, 2));
                            }
                        }
                        KtvOpusGlobalPlayDelegate.getInstance(activity).deleteOpus(opusId);
                    } else {
                        String msg = activity.getResources().getString(ResourceIds.StringIds.delete_opus_fail);
                        ToastUtils.show(activity, msg);
                    }
                    if (DebugLog.isDebug) {
                        DebugLog.info("PlayOpusFragment", "DeleteOpusProtocol success! opusId:" + opusId + " status:" + result);
                    }
                }

                @Override
                public void fail(int errCode, String errMsg, ProtocolError error) {
                    // The server's message is shown when present, otherwise the local failure
                    // string.
                    if (TextUtils.isEmpty(errMsg)) {
                        String msg = activity.getResources().getString(ResourceIds.StringIds.delete_opus_fail);
                        ToastUtils.show(activity, msg);
                    } else {
                        ToastUtils.show(activity, errMsg);
                    }
                    if (DebugLog.isDebug) {
                        DebugLog.info("PlayOpusFragment", "DeleteOpusProtocol fail! opusId:" + opusId + " msg:" + errMsg + " type：" + error);
                    }
                }
            });
        }
    }

    /**
     * The share helper's callbacks only write debug traces.
     */
    private void initShare() {
        shareDelegate = new ShareHelper(getActivity(), this, new ShareHelper.UploadCallback() {
            @Override
            public void onFailure() {
                if (DebugLog.isDebug) {
                    DebugLog.trace("PlayOpusFragment");
                }
            }

            @Override
            public void onNavigate() {
                if (DebugLog.isDebug) {
                    DebugLog.trace("PlayOpusFragment");
                }
            }

            @Override
            public void onShareSuccess(SShareOpus sShareOpus) {
                if (DebugLog.isDebug) {
                    DebugLog.trace("PlayOpusFragment");
                }
            }
        });
    }

    /**
     * Used for the two QQ targets; a cancel shows nothing.
     */
    private ShareListener shareListener = new ShareListener() {
        @Override
        public void onSuccess(ShareSuccessResult result) {
            ToastUtils.showRes(activity, ResourceIds.StringIds.share_success);
        }

        @Override
        public void onCancel(ShareCancelResult cancel) {

        }

        @Override
        public void onError(ShareErrorResult error) {
            ToastUtils.showRes(activity, ResourceIds.StringIds.share_fail);
        }
    };

    /**
     * Used for both WeChat targets, whatever listener is passed to shareByPlatform.
     */
    private KTVWXEventHandler.WeChatShareListener wxShareListener = new KTVWXEventHandler.WeChatShareListener() {
        @Override
        public void onSuccess() {
            ToastUtils.showRes(activity, ResourceIds.StringIds.share_success);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail() {
            ToastUtils.showRes(activity, ResourceIds.StringIds.share_fail);
        }
    };

    /**
     * Needs opusBaseInfo. The long URL for opusId is put in the subtitle first, so it remains if
     * shortening fails; an empty URL shares nothing.
     */
    private void shareTo(int shareTO) {
        if (opusBaseInfo != null) {
            final ShareContent content = ShareContent.fromOpus(opusBaseInfo);
            String url = ImageUrlUtils.buildOpusUrl(opusId, 0);
            content.setSubtitle(url);
            if (!TextUtils.isEmpty(url)) {
                sendShare(content, shareTO, shareListener, url);
            }
        }
    }

    /**
     * Asks for a short link; status 1 replaces the subtitle with it, and any other status or a
     * failure shares with the long URL already set.
     */
    private void sendShare(final ShareContent content, final int shareTO, final ShareListener listener, String url) {
        ShortLinkRequest urlRequest = new ShortLinkRequest(activity);
        urlRequest.request(url, new ShortLinkRequest.ShortLinkCallback() {
            @Override
            public void success(ShortLinkData result) {
                if (result.getStatus() == 1) {
                    content.setSubtitle(result.getData());
                }
                shareByPlatform(content, shareTO, listener);
            }

            @Override
            public void fail(String errorMsg, ProtocolError errorType) {
                shareByPlatform(content, shareTO, listener);
            }
        });
    }

    /**
     * 分享到某个平台 分发
     *
     * @param shareTO : 2 微信 3 朋友圈 4 QQ好友 5 QQ空间
     */
    protected void shareByPlatform(ShareContent content, int shareTO, ShareListener shareListener) {
        // to stays empty for unknown codes, which share nothing but are still traced.
        String to = "";
        if (shareTO == 2) {    //好友
            to = "微信";
            getShareEntry().share(false, content, wxShareListener);
        } else if (shareTO == 3) {   //朋友圈
            to = "朋友圈";
            getShareEntry().share(true, content, wxShareListener);
        } else if (shareTO == 5) {  //qq空间
            to = "QQ空间";
            // The QQ targets first check that the client is installed; the WeChat targets do not.
            if (isQQInstalled()) {
                getShareEntry().shareToQq(content, shareListener);
            } else {
                ToastUtils.show(activity, "请先安装qq客户端");
            }
        } else if (shareTO == 4) {  //QQ好友
            to = "QQ好友";
            if (isQQInstalled()) {
                getShareEntry().shareDefault(content, shareListener);
            } else {
                ToastUtils.show(activity, "请先安装qq客户端");
            }
        }
        FlutterTraceHelper.trace(FlutterTraceHelper.buildShareEvent(to, "作品页/分享", "k歌", content.getTitle(), content.getContentId()));
    }

    /**
     * Creates the entry helper once and reuses it after that.
     */
    protected ShareEntryHelper getShareEntry() {
        if (shareEntry == null) {
            shareEntry = new ShareEntryHelper(activity);
        }
        return shareEntry;
    }

    /**
     * Delegates to QQShareModel using the stored activity.
     */
    protected boolean isQQInstalled() {
        return QQShareModel.isInstalled(activity);
    }
}
