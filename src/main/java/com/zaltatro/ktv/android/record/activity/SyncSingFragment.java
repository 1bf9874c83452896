/*
 * Shows, on a second device joined to a chorus session, the song, cover, lyrics and progress that
 * a main microphone device broadcasts over a socket. onCreate checks the server address and
 * connect id, hands syncListener to the shared SyncSocketManager, and either connects or asks for
 * data at once. The listener then handles connect, auth, song, cover, duration and play-state
 * messages. Progress is kept locally in playPosition, set from server messages and advanced by a
 * 60 ms RxJava timer that also syncs LyricManager, which draws into KtvNewLyricView. Failures and
 * session ends go through one reused exit dialog that disconnects, leaves the room and finishes
 * the page.
 */
package com.zaltatro.ktv.android.record.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.annotation.PageInfoAnnotation;
import com.zaltatro.common.msgcenter.util.TimeFormatUtil;
import com.zaltatro.common.skinpro.drawable.SkinDrawable;
import com.zaltatro.common.skinpro.entity.SkinResType;
import com.zaltatro.common.utils.DisplayUtil;
import com.zaltatro.common.utils.FileUtil;
import com.zaltatro.common.utils.LogUtil;
import com.zaltatro.common.utils.NetworkUtil;
import com.zaltatro.common.utils.ScreenUtil;
import com.zaltatro.common.utils.ToastUtil;
import com.zaltatro.framework.lyric.LyricData;
import com.zaltatro.framework.lyric.LyricInfo;
import com.zaltatro.framework.lyric.LyricManager;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;
import com.zaltatro.ktv.R;
import com.zaltatro.ktv.android.common.activity.KtvBaseTitleFragment;
import com.zaltatro.ktv.android.common.constant.KtvEnterSource;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.common.constant.KtvSourceType;
import com.zaltatro.ktv.android.common.lyric.KtvNewLyricView;
import com.zaltatro.ktv.android.common.widget.MarqueeTextView;
import com.zaltatro.ktv.android.record.dialog.SyncTipDialog;
import com.zaltatro.ktv.android.record.entity.SyncSongInfo;
import com.zaltatro.ktv.android.record.helper.CoverLoader;
import com.zaltatro.ktv.android.record.helper.LyricConverter;
import com.zaltatro.ktv.android.record.helper.SyncSkinHelper;
import com.zaltatro.ktv.android.record.view.KtvSimpleTextView;
import com.zaltatro.ktv.android.record.wesocket.SyncListener;
import com.zaltatro.ktv.android.record.wesocket.SyncSocketManager;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 主麦同步数据展示页（合唱）
 **/
@PageInfoAnnotation(id=343751299) public class SyncSingFragment extends KtvBaseTitleFragment implements View.OnClickListener {
    /** TAG */
    private final String TAG = SyncSingFragment.class.getSimpleName();
    /**
     * 跳转参数
     */
    private SyncSongInfo songInfo;
    /**
     * serverIp and connectId come from the fragment arguments. onCreate finishes the page if
     * either is empty, and connectId is sent to the server after each successful connect.
     */
    private String serverIp;
    private String connectId;

    /**
     * UI组件
     */
    private ProgressBar progressBar;
    private KtvSimpleTextView tvCurrentTime;
    private TextView tvTotalTime;
    private TextView tvLyricTip;
    private TextView tvStatus;
    private MarqueeTextView tvSongName;
    private ImageView ivBack;
    private ImageView ivCover;
    private SyncTipDialog exitDialog;

    /**
     * 播放控制信息
     */
    private int playState;
    /**
     * Milliseconds added to playPosition whenever the lyric position is synced. It stays 0 until a
     * lyric loads and LyricRequestHelper.getLyricOffset returns a value for that lyric.
     */
    private long lyricOffset = 0;
    /**
     * Local play position in milliseconds. Server messages overwrite it (intent 5 and type 4
     * messages only with positive values), each timer tick adds 60, and loading a lyric sets it to
     * the first word start.
     */
    private long playPosition;
    /**
     * Song length in milliseconds from the intent 4 message. Until that message arrives it is 0,
     * so the progress bar max set in initViews is 0 until the intent 4 handler resets it.
     */
    private long totalTime;
    private String lyricId = "";
    private String coverUrl = "";

    /**
     * Play position at the last progress-bar and time-text update. Starting at -1000 means that
     * from position 0 the first tick reaches 60, which differs by 1060 and passes the 1000 ms
     * threshold, so the display updates at once.
     */
    private long lastProgress = -1000;

    /**
     * 歌词相关
     */
    private LyricData lyricData;
    private LyricManager lyricManager;
    private KtvNewLyricView lyricView;
    private int textSize;
    private int cellMargin;
    private View emptyLyricView;
    /**
     * Together with partRecordEnd this is passed to setPartRange as ints, so 0 up to
     * Integer.MAX_VALUE covers the whole song. A start of 0 also makes refreshLyricPosition scroll
     * the lyric to its beginning.
     */
    private long partRecordStart = 0;
    private long partRecordEnd = Integer.MAX_VALUE;

    /**
     * Handle of the running progress timer. startProgressTimer unsubscribes the old one before
     * subscribing, and state changes away from playing and onDestroyView also unsubscribe it, so
     * two timers never advance playPosition together.
     */
    private Subscription timerSubscription;
    /**
     * Set when the server reports play state 5 and its exit dialog is shown. The next
     * onDisconnected then clears the flag instead of showing a second dialog.
     */
    private boolean skipExitDialog;

    /**
     * Checks the arguments and the network before touching the socket, so a bad code or no network
     * ends the page without connecting.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KtvEnterSource.set(KtvSourceType.getSyncSingType());
        serverIp = getArguments().getString("serverIp");
        connectId = getArguments().getString("connectId");
        // Both values are needed: serverIp to connect, and connectId to authenticate once
        // connected.
        if (TextUtils.isEmpty(serverIp) || TextUtils.isEmpty(connectId)){
            ToastUtil.show(KGCommonApplication.getContext(), "无效二维码，请重新生成扫描");
            finish();
            return;
        }
        String netType = NetworkUtil.getNetworkType(KGCommonApplication.getContext());
        // The page closes on the "unknown" and "nonetwork" types, since the sync needs a live
        // socket.
        if ("unknown".equals(netType) || "nonetwork".equals(netType)) {
            ToastUtil.show(KGCommonApplication.getContext(), "");
            finish();
            return;
        }

        //连接服务端，初始化
        SyncSocketManager.getInstance().setReconnect(false);
        SyncSocketManager.getInstance().setListener(syncListener);
        // If the manager already holds a connection to this server for this connect id, the
        // connect and auth steps are skipped. Request 1 is then sent directly, the same request
        // onAuthResult sends after a fresh connect.
        boolean connectServer = SyncSocketManager.getInstance().isConnected(serverIp, connectId);
        if (connectServer) {
            SyncSocketManager.getInstance().sendRequest(1);
        } else {
            SyncSocketManager.getInstance().connect(serverIp);
        }
        // The heartbeat is started in both branches, after connect or request has been issued.
        SyncSocketManager.getInstance().startHeartbeat();

        // Pauses the app's own playback service while this page follows the remote device.
        PlaybackServiceUtil.pausePlay(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Keeps the screen on while the lyrics follow the remote singer. onPause and onDestroyView
        // clear the flag, and onResume sets it again.
        if(mActivity!=null) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        return inflater.inflate(R.layout.ktv_sync_sing_fragment, container, false);
    }

    /**
     * lyricManager must be set before initViews, which registers the lyric view with it.
     * bindDevice runs only after the views exist.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lyricManager = LyricManager.getInstance();
        initViews(view);
        SyncSocketManager.getInstance().bindDevice(mActivity);
    }

    /**
     * Builds the views. If song info arrived before the view existed, it is applied the same way
     * the intent 1 handler applies it: song id 0 hides the lyric and sends requests 2 and 4, and
     * any other id fetches the lyric and cover.
     */
    private void initViews(View mRoot) {
        initTitle();
        getTitleBar().applyStyle();
        addIgnoredView(mRoot.findViewById(R.id.ktv_sync_ignored_area));
        //加载进度条
        Drawable drawable = SyncSkinHelper.getProgressDrawable(mActivity);
        progressBar = (ProgressBar) mRoot.findViewById(R.id.ktv_sync_progress);
        progressBar.setProgressDrawable(drawable);
        // totalTime is 0 unless a duration message came first; the intent 4 handler resets the max
        // later.
        progressBar.setMax((int) totalTime);
        //歌词
        textSize = com.zaltatro.ktv.framework.common.prefs.KtvPrefs.getInt(KtvIntent.LYRIC_TEXT_SIZE, 18);
        cellMargin = com.zaltatro.ktv.framework.common.prefs.KtvPrefs.getInt(KtvIntent.LYRIC_CELL_MARGIN, 12);
        //设置字号和行间距
        lyricView = (KtvNewLyricView) mRoot.findViewById(R.id.ktv_sync_lyric_view);
        lyricView.setLanguage(com.zaltatro.framework.lyric.data.language.LyricLanguage.ORIGIN);
        lyricView.setDefaultMsg(getString(R.string.ktv_lyric_default_msg));
        lyricView.setCellMargin(DisplayUtil.dip2px(mActivity, cellMargin));
        lyricView.setCellRowMargin(DisplayUtil.dip2px(mActivity, 0f));
        lyricView.setTextSize(DisplayUtil.dip2px(mActivity, textSize));
        lyricView.setPlayFrontColor(SyncSkinHelper.getPlayFrontColor());
        lyricView.setDrawOffset(0, 0);
        lyricView.setNeedRenderInTouch(true);
        lyricView.setNotPlayColor(Color.parseColor(""));
        lyricView.setShowHighLightPlayColor(true);
        lyricView.setHighLightPlayColor(Color.WHITE);
        lyricView.setFadeMode(false);
        lyricView.setLongClickable(true);
        // Casting Integer.MAX_VALUE to int keeps its value, so the range runs from the song start
        // with no upper limit in practice.
        lyricView.setPartRange((int) partRecordStart, (int) partRecordEnd);

        lyricView.setIsShowDynamicLyricFirstRow(true);
        // Registering the view lets LyricManager.syncLyric and refresh redraw it.
        lyricManager.addLyricView(lyricView);

        tvStatus = (TextView) mRoot.findViewById(R.id.ktv_sync_status);
        tvCurrentTime = (KtvSimpleTextView) mRoot.findViewById(R.id.ktv_sync_current_time);
        tvTotalTime = (TextView) mRoot.findViewById(R.id.ktv_sync_total_time);

        ivCover = (ImageView) mRoot.findViewById(R.id.ktv_sync_cover);
        emptyLyricView = mRoot.findViewById(R.id.ktv_sync_lyric_area);
        tvLyricTip = (TextView) mRoot.findViewById(R.id.ktv_sync_lyric_tip);

        // Shows the skin's default cover until a real cover loads. Exceptions and out-of-memory
        // errors from loading the bitmap are swallowed, so a missing cover does not stop the rest
        // of setup.
        try {
            SkinDrawable skinBg = com.zaltatro.common.skinpro.manager.SkinResManager.getInstance().getDrawable(
                    SkinResType.DEFAULT_COVER);
            if (skinBg != null) {
                ivCover.setImageDrawable(skinBg);
            } else {
                ivCover.setImageBitmap(com.zaltatro.common.skinpro.manager.SkinResManager.getInstance()
                        .getBitmap(SkinResType.DEFAULT_COVER));
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }

        ivBack = (ImageView) mRoot.findViewById(R.id.ktv_sync_back);
        tvSongName = (MarqueeTextView) mRoot.findViewById(R.id.ktv_sync_song_name);

        // Placeholder texts, shown until the timer and the duration message overwrite them.
        tvCurrentTime.setText("00:00");
        tvTotalTime.setText(" / 05:00");

        // songInfo is null unless the intent 1 message arrived before the view was built.
        if (songInfo != null) {
            if (songInfo.getSongId() == 0) {
                tvSongName.setText("");
                if (tvLyricTip != null){
                    tvLyricTip.setText("");
                    tvLyricTip.setVisibility(View.VISIBLE);
                    lyricView.setVisibility(View.GONE);
                }

                SyncSocketManager.getInstance().sendRequest(2);

                SyncSocketManager.getInstance().sendRequest(4);

            } else {
                tvSongName.setText(String.format("", songInfo.getSingerName(), songInfo.getSongNameWithTag()));
                requestLyric();
                // A cover URL from an earlier intent 3 message is used first. Otherwise the cover
                // is looked up from the song id, singer id and singer name.
                if (!TextUtils.isEmpty(coverUrl)) {
                    CoverLoader.with(mActivity).loadUrl(coverUrl, ivCover);
                } else {
                    SongInfo song = new SongInfo();
                    song.setSongId(songInfo.getSongId());
                    song.setSingerId(songInfo.getSingerId());
                    song.setSingerName(songInfo.getSingerName());
                    CoverLoader.with(mActivity).loadSongCover(song, ivCover);
                }
            }
        }
    }


    /**
     * Socket callbacks for this page. On success, onConnectResult sends the connect id, and a
     * positive onAuthResult then sends request 1. A failed connect, a failed auth or an unexpected
     * disconnect all lead to the same exit dialog.
     */
    private SyncListener syncListener = new SyncListener() {

        @Override
        public void onConnectResult(boolean connected) {
            if (connected){
                SyncSocketManager.getInstance().sendConnectId(connectId);
            } else {
                // Confirming disconnects, exits the room and finishes, the same three steps every
                // exit dialog in this page runs.
                showExitDialog("", "", new SyncTipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //断开服务，退出房间
                        SyncSocketManager.getInstance().disconnect();
                        SyncSocketManager.getInstance().exitRoom();
                        finish();
                    }
                });
            }
        }

        @Override
        public void onAuthResult(boolean authorized) {
            if (authorized){
                SyncSocketManager.getInstance().sendRequest(1);
            } else {
                showExitDialog("", "", new SyncTipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //断开服务，退出房间
                        SyncSocketManager.getInstance().disconnect();
                        SyncSocketManager.getInstance().exitRoom();
                        finish();
                    }
                });
            }
        }

        @Override
        public void onExitResult(boolean success) {
            // Only a successful exit closes the page; a failed one leaves it open.
            if (success){
                finish();
            }
        }

        @Override
        public void onServerExit() {
            // The server ended the session, so the page closes without a dialog.
            finish();
        }

        @Override public void onDisconnected() {
            //mic端提示连接中断
            if (skipExitDialog){
                skipExitDialog = false;
            } else {
                showExitDialog("", "连接断开，将自动退出合唱模式", new SyncTipDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        //断开服务，退出房间
                        SyncSocketManager.getInstance().disconnect();
                        SyncSocketManager.getInstance().exitRoom();
                        finish();
                    }
                });
            }
        }

        @Override public void onSocketOpen() {
        }

        @Override public void onSocketClosing() {

        }

        @Override public void onSocketError() {

        }
        // Dispatches on "type" and, for types 2 and 3, on "intent": 1 song info, 2 play state and
        // position, 3 cover URL, 4 duration, 5 play-state change. Only getInt("type") can throw
        // JSONException, which is printed and drops the message; the opt calls return defaults for
        // missing fields. View changes are posted with runOnUiThread, and only while isAlive() is
        // true.
        @Override public void onMessage(JSONObject jsonObject) {
            try {
                int key = jsonObject.getInt("type");
                int subKey = jsonObject.optInt("intent", 0);
                switch (key) {
                    case 2:
                    case 3:
                        if (subKey == 1) {
                            // The payload is a JSON string that Gson parses into SyncSongInfo,
                            // replacing songInfo. The UI work below mirrors initViews, but resets
                            // the cover to the skin default before requesting the lyric.
                            String jsonStr = jsonObject.optString("payload");
                            songInfo = new Gson().fromJson(jsonStr, SyncSongInfo.class);
                            if (songInfo != null) {

                                if (isAlive()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            if (songInfo.getSongId() == 0){
                                                tvSongName.setText("");
                                                if (tvLyricTip != null){
                                                    tvLyricTip.setText("");
                                                    tvLyricTip.setVisibility(View.VISIBLE);
                                                    lyricView.setVisibility(View.GONE);
                                                }

                                                SyncSocketManager.getInstance().sendRequest(2);

                                                SyncSocketManager.getInstance().sendRequest(4);
                                            } else {
                                                tvSongName.setText(String.format("", songInfo.getSingerName(),
                                                        songInfo.getSongNameWithTag()));
                                                try {
                                                    SkinDrawable skinBg = com.zaltatro.common.skinpro.manager.SkinResManager.getInstance().getDrawable(
                                                            SkinResType.DEFAULT_COVER);
                                                    if (skinBg != null) {
                                                        ivCover.setImageDrawable(skinBg);
                                                    } else {
                                                        ivCover.setImageBitmap(com.zaltatro.common.skinpro.manager.SkinResManager.getInstance().getBitmap(SkinResType.DEFAULT_COVER));
                                                    }
                                                } catch (Exception e) {
                                                } catch (OutOfMemoryError e) {
                                                }

                                                requestLyric();
                                            }
                                        }
                                    });
                                }
                            }
                            // Request 3 is sent after every song info message, even when parsing
                            // produced null.
                            SyncSocketManager.getInstance().sendRequest(3);
                        } else if (subKey == 2){
                            JSONObject startJson = jsonObject.optJSONObject("payload");
                            if (startJson != null){
                                // Sets the state and position and moves the lyric at once; the
                                // local timer only starts for state 1. For example, position 42000
                                // with offset 300 syncs the lyric to 42300 ms.
                                playState = startJson.optInt("state");
                                playPosition = startJson.optLong("playPosition", 0);
                                lyricManager.syncLyric(playPosition + lyricOffset);
                                lyricManager.refresh();

                                if (playState == 1) {
                                    startProgressTimer();
                                }
                            }
                        } else if (subKey == 3){
                            JSONObject coverJson = jsonObject.optJSONObject("payload");
                            if (coverJson != null){
                                // Handled on the UI thread: a non-empty URL is loaded directly,
                                // and an empty one falls back to the cover lookup by song and
                                // singer.
                                coverUrl = coverJson.optString("");
                                if (isAlive()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            if (!TextUtils.isEmpty(coverUrl)) {
                                                CoverLoader.with(mActivity).loadUrl(coverUrl, ivCover);
                                            } else {
                                                SongInfo song = new SongInfo();
                                                song.setSongId(songInfo.getSongId());
                                                song.setSingerId(songInfo.getSingerId());
                                                song.setSingerName(songInfo.getSingerName());
                                                CoverLoader.with(mActivity).loadSongCover(song, ivCover);
                                            }
                                        }
                                    });
                                }
                            }
                        } else if (subKey == 4){
                            JSONObject durationJson = jsonObject.optJSONObject("payload");
                            if (durationJson != null){
                                // A missing value gives 0. That still updates the total time text,
                                // but the totalTime > 0 check leaves the progress bar max
                                // unchanged.
                                totalTime = durationJson.optLong("totalTime", 0);
                                if (isAlive()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override public void run() {
                                            if (tvTotalTime != null) {
                                                tvTotalTime.setText(" / " + TimeFormatUtil.formatDuration(totalTime));
                                            }

                                            if (progressBar != null && totalTime > 0) {
                                                progressBar.setMax((int) totalTime);
                                            }
                                        }
                                    });
                                }
                            }
                        } else if (subKey == 5){
                            JSONObject micJson = jsonObject.optJSONObject("payload");
                            if (micJson != null){
                                int micType = micJson.optInt("state");
                                // State 1 is always handled, so a repeated playing message still
                                // resyncs the position and restarts the timer. Any other state is
                                // handled only when it differs from the current one. For example,
                                // 2 then 2 stops the timer once, while 1 then 1 restarts it twice.
                                if (micType == 1
                                        || playState != micType){
                                    playState = micType;

                                    if (playState == 1){
                                        // A position of 0 or less keeps the local position, so the
                                        // timer resumes from where it stopped. The local variable
                                        // hides the field, hence the qualified assignment.
                                        long playPosition = micJson.optLong("playPosition", 0);
                                        if (playPosition > 0)
                                            SyncSingFragment.this.playPosition = playPosition;
                                        if (isAlive()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    if (tvStatus != null) {
                                                        tvStatus.setText("");
                                                    }
                                                }
                                            });
                                        }
                                        // Called outside the UI post; startProgressTimer moves its
                                        // own work to the main thread with observeOn.
                                        startProgressTimer();
                                    } else if (playState == 2){
                                        // States 2, 3 and 4 all stop the local timer, which
                                        // freezes playPosition. State 3 also shows the full
                                        // duration as the current time, and state 4 replaces the
                                        // lyric with a tip.
                                        if (timerSubscription != null) {
                                            timerSubscription.unsubscribe();
                                        }

                                        if (isAlive()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    if (tvStatus != null) {
                                                        tvStatus.setText("");
                                                    }
                                                }
                                            });
                                        }
                                    } else if (playState == 3){
                                        if (timerSubscription != null) {
                                            timerSubscription.unsubscribe();
                                        }

                                        if (isAlive()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    if (tvLyricTip != null) {
                                                        tvLyricTip.setText("");
                                                        tvLyricTip.setVisibility(View.VISIBLE);
                                                        lyricView.setVisibility(View.GONE);
                                                    }

                                                    if (tvCurrentTime != null) {
                                                        tvCurrentTime.setText(TimeFormatUtil.formatDuration(totalTime));
                                                    }
                                                }
                                            });
                                        }
                                    } else if (playState == 4){
                                        if (timerSubscription != null) {
                                            timerSubscription.unsubscribe();
                                        }

                                        if (isAlive()) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                @Override public void run() {
                                                    if (tvLyricTip != null) {
                                                        tvLyricTip.setText("主麦已退出，请等待主麦点唱新歌曲");
                                                        tvLyricTip.setVisibility(View.VISIBLE);
                                                        lyricView.setVisibility(View.GONE);
                                                    }
                                                }
                                            });
                                        }
                                    } else if (playState == 5){
                                        // The flag is set before the dialog, so a disconnect that
                                        // follows skips its own dialog.
                                        skipExitDialog = true;
                                        showExitDialog("", "设备已退出合唱模式", new SyncTipDialog.OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                //断开服务，退出房间
                                                SyncSocketManager.getInstance().disconnect();
                                                SyncSocketManager.getInstance().exitRoom();
                                                finish();
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        break;
                    case 4:
                        // Type 4 messages only correct playPosition. A running timer keeps
                        // counting from the new value, and non-positive values are ignored.
                        long playPosition = jsonObject.optLong("playPosition", 0);
                        if (playPosition > 0)
                            SyncSingFragment.this.playPosition = playPosition;
                        break;
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts to the UI thread and reuses one SyncTipDialog, replacing its title, content and
     * listener each time, so repeated failures show one dialog with the latest text. Nothing
     * happens once the page is no longer alive, and errors while showing are logged rather than
     * thrown.
     */
    private void showExitDialog(String title, String content, SyncTipDialog.OnConfirmListener listener) {
        if (isAlive()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (exitDialog == null) {
                        exitDialog = new SyncTipDialog(getActivity(), title, content);
                    }
                    try {
                        exitDialog.setContent(title, content);
                        exitDialog.showWithListener(listener);
                    } catch (Exception e) {
                        LogUtil.printException(e);
                    }
                }
            });
        }
    }

    /**
     * Clicks within 800 ms of the previous one are dropped by FastClickUtil before the id is
     * checked. The back view ends the session through exitSync.
     */
    public void handleClick(View v) {
        int id = v.getId();
        if (com.zaltatro.ktv.util.click.FastClickUtil.isFastClick(800)) {
            return;
        }
        if (id == R.id.ktv_sync_back) {//退出
            exitSync();
        }
    }


    /**
     * Recomputes the lyric cell sizes and lays the view out again after a configuration change
     * such as rotation.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (lyricView != null) {
            lyricView.resetCellSize();
            lyricView.requestLayout();
        }
    }

    /**
     * Replaces any running timer with one that ticks every 60 ms on the main thread. Each tick
     * adds 60 ms to playPosition and syncs the lyric at playPosition plus lyricOffset. The
     * progress bar and time text change only after a move of more than 1000 ms from lastProgress:
     * from 5000, ticks up to 6000 are skipped and 6060 updates both. Errors are logged only in
     * debug builds and end the subscription.
     */
    private void startProgressTimer() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }

        timerSubscription = Observable.interval(60, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override public void call(Long aLong) {
                        playPosition += 60;
                        lyricManager.syncLyric(playPosition + lyricOffset);
                        lyricManager.refresh();

                        // abs also catches backward jumps, so a server resync to an earlier
                        // position refreshes the display on the next tick.
                        if (Math.abs(playPosition - lastProgress) > 1000) {
                            lastProgress = playPosition;
                            progressBar.setProgress((int) playPosition);
                            tvCurrentTime.setText(TimeFormatUtil.formatDuration(playPosition));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override public void call(Throwable throwable) {
                        if (LogUtil.isDebug) {
                            LogUtil.d(TAG, "throwable: " + throwable.getMessage());
                        }
                    }
                });
    }

    /**
     * Shows the loading tip, then asks LyricRequestHelper for the lyric by song id, singer, name,
     * duration and hash key, passing the last lyricId. On error the tip shows the error; on
     * success the offset for the new lyric id is looked up and the file is loaded. Both callbacks
     * do nothing once the page is no longer alive, and songInfo must be non-null when this is
     * called.
     */
    private void requestLyric() {
        String singerName = songInfo.getSingerName();
        String songName = songInfo.getSongName();
        long duration = songInfo.getPlayTime();
        // Captured for the callback, so the offset lookup uses the hash key of the song that was
        // requested.
        final String hashKey = songInfo.getHashKey();
        com.zaltatro.ktv.android.song.LyricRequestHelper.LyricCallback callback = new com.zaltatro.ktv.android.song.LyricRequestHelper.LyricCallback() {
            @Override public void onLyricError(int error) {
                if (isAlive()) {
                    showLyricTip(error);
                }
            }

            @Override public void onLyricLoaded(String tempLyricId, String lyricPath) {
                if (isAlive()) {
                    hideLyricTip();
                    lyricId = tempLyricId;
                    lyricOffset = com.zaltatro.ktv.android.song.LyricRequestHelper.getLyricOffset(lyricId, hashKey,
                            songInfo != null ? songInfo.getSongId() : 0);
                    if (LogUtil.isDebug) {
                        LogUtil.d(TAG, "lyricAdjust: " + lyricOffset);
                    }
                    loadLyric(lyricPath, false);
                }
            }
        };
        showLyricLoading();
        com.zaltatro.ktv.android.song.LyricRequestHelper.requestLyric(lyricId, mActivity, songInfo.getSongId(), singerName, songName, duration, hashKey, -1, callback);
    }

    /**
     * Hides the lyric view and removes the tip's click listener while the request runs.
     */
    private void showLyricLoading() {
        tvLyricTip.setText("正在获取歌词...");
        tvLyricTip.setVisibility(View.VISIBLE);
        tvLyricTip.setOnClickListener(null);
        lyricView.setVisibility(View.GONE);
    }

    /**
     * Error 1 shows a no-lyric message that cannot be tapped. Any other error makes the tip and
     * the empty lyric area tappable, routing taps through onClick.
     */
    private void showLyricTip(int error) {
        if (error == 1) {
            tvLyricTip.setText("暂无歌词，运营妹纸会尽快补上哒");
            tvLyricTip.setOnClickListener(null);
        } else {
            tvLyricTip.setText("");
            tvLyricTip.setOnClickListener(this);
        }
        tvLyricTip.setVisibility(View.VISIBLE);
        lyricView.setVisibility(View.GONE);

        emptyLyricView.setOnClickListener(this);
    }

    /**
     * 显示歌词框
     *
     */
    private void hideLyricTip() {
        // Reverses showLyricTip: shows the lyric view and removes both click listeners.
        tvLyricTip.setVisibility(View.GONE);
        tvLyricTip.setOnClickListener(null);
        lyricView.setVisibility(View.VISIBLE);
        emptyLyricView.setOnClickListener(null);
    }

    /**
     * Parses the lyric file through LyricManager. A parse error or a missing raw lyric deletes the
     * file and shows a failure toast; otherwise the converted data is installed in LyricManager.
     * Either way the lyric position is refreshed and requests 2 and 4 are sent, unless
     * loadLyricFile returned null or the conversion returned null, which end the method early.
     */
    private void loadLyric(String path, boolean alertError) {
        LyricInfo info = lyricManager.loadLyricFile(path);
        if (info != null) {
            if (LogUtil.isDebug) {
                LogUtil.d(TAG, "mLyricData:" + (info.rawLyric == null) + " info:error:" + info.error + " info:");
            }
            if (info.error || info.rawLyric == null) {//歌词异常处理
                FileUtil.deleteFile(path);
                ToastUtil.showFailure(mActivity, "");
            } else {//加载歌词
                lyricData = LyricConverter.convert(info.rawLyric);
                if (lyricData == null) {
                    return;
                }
                lyricManager.setLyricData(lyricData);

                String[][] content = lyricData.getWords();
                long[] begin = lyricData.getRowBeginTime();
                long[][] duration = lyricData.getWordBeginTime();
                // Sets playPosition to the first word start, meaning row start plus first word
                // offset, that is above 0. For example, rows starting at 0 and 5200, each with a
                // first word offset of 0, give 0 and then 5200, so playPosition becomes 5200. If
                // no row gives a positive time, the last row's value remains.
                for (int i = 0; i < content.length; i++) {
                    if (duration != null && duration.length > 0 && duration[0].length > 0) {
                        playPosition = begin[i] + duration[i][0];
                    }
                    if (playPosition > 0) {
                        break;
                    }
                }
            }
            refreshLyricPosition();

            // Sent after the lyric step, including after a failed parse.
            SyncSocketManager.getInstance().sendRequest(2);
            SyncSocketManager.getInstance().sendRequest(4);
        }
    }

    /**
     * 刷新歌词位置
     */
    private void refreshLyricPosition() {
        // Does nothing until the lyric view exists. A partRecordStart of 0 scrolls the lyric to
        // its beginning; any other value syncs to playPosition plus lyricOffset. Exceptions from
        // the sync are swallowed so that refresh still runs.
        if (lyricView != null) {
            if (LogUtil.isDebug) {
                LogUtil.d(TAG, "mRefreshToBeginRunnable mPlayPosition:" + playPosition + " partRecordStart" +
                        ":" + partRecordStart);
            }
            try {
                if (partRecordStart == 0) {//滚动到歌曲前面部分
                    lyricManager.syncLyric(0);
                } else {
                    lyricManager.syncLyric(playPosition + lyricOffset);
                }
            } catch (Exception e) {
            }
            lyricManager.refresh();
        }
    }

    /**
     * Passes event 294 to handleSizeChange; other event codes are ignored.
     */
    public void onEventMainThread(com.zaltatro.ktv.android.record.event.KtvRecordEvent event) {
        switch (event.event) {
            case 294:
                handleSizeChange(event);
                break;
        }
    }

    /**
     * objs[0] is the new text size and objs[1] the cell margin, both in dp. The values are applied
     * only when the text size differs from the current one, so an event with the same size changes
     * nothing even if its margin differs. Both values are stored in the prefs that initViews
     * reads, and are converted to pixels for the view.
     */
    private void handleSizeChange(com.zaltatro.ktv.android.record.event.KtvRecordEvent event) {
        Object[] array = event.objs;
        if (array != null && array.length >= 2 && textSize != (Integer) array[0]) {
            cellMargin = (Integer) array[1];
            textSize = (Integer) array[0];
            com.zaltatro.ktv.framework.common.prefs.KtvPrefs.putInt(KtvIntent.LYRIC_CELL_MARGIN, cellMargin);
            com.zaltatro.ktv.framework.common.prefs.KtvPrefs.putInt(KtvIntent.LYRIC_TEXT_SIZE, textSize);
            lyricView.setCellMargin(ScreenUtil.dpToPx(mActivity, cellMargin));
            lyricView.updateTextSize(ScreenUtil.dpToPx(mActivity, textSize), false);
        }
    }

    /**
     * Back is consumed and ends the session through exitSync; every other key goes to the base
     * class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitSync();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;

    }

    /**
     * Tells the socket manager the page is in the foreground and restores the keep-screen-on flag
     * cleared by onPause.
     */
    @Override public void onResume() {
        super.onResume();
        SyncSocketManager.getInstance().setForeground(true);

        if(mActivity!=null) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override public void onPause() {
        super.onPause();
        SyncSocketManager.getInstance().setForeground(false);

        if(mActivity!=null) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override public void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override public void onFragmentPause() {
        super.onFragmentPause();
    }

    /**
     * Shared by the back view and the back key: onBeforeExit runs before the page finishes.
     */
    public void exitSync() {
        onBeforeExit();
        finish();
    }

    /**
     * Releases everything tied to the views: the timer, which writes to the progress bar and text,
     * the LyricManager state, the sliding listener, the screen flag and pending handler messages.
     * The socket listener stays set until onDestroy.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        if (lyricManager != null) {
            lyricManager.release();
        }

        if (lyricView != null) {
            lyricView.setOnKtvLyricSlidingListener(null);
        }

        if(mActivity!=null) {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops socket callbacks from reaching this fragment once it is
        // gone; it does not disconnect the socket.
        SyncSocketManager.getInstance().setListener(null);
    }

    @Override
    public void onClick(View view) {
        // Any Throwable from click collection is swallowed, so handleClick always runs.
        try {
            com.zaltatro.common.datacollect.ClickCollector.getInstance().collect(view);
        } catch (Throwable e) {

        }
        handleClick(view);
    }
}
