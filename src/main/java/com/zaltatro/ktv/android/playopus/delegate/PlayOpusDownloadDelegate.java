/*
 * Drives the download and ringtone actions of an opus playback page. opusHash comes from the
 * constructor, from restored state or from a playing-state event. On resume, a background thread
 * checks whether the opus is already on disk, stores the result in downloadedState and posts
 * message 1 to the fragment's handler. A DownloadOpusEvent reads that flag before it starts a
 * background download tied to the recorder service's current task id. Ringtone taps and
 * SetRingtoneEvent fetch a ringtone URL on an IO thread, while a local broadcast receiver marks
 * downloads finished and closes the VIP dialog.
 */
package com.zaltatro.ktv.android.playopus.delegate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.config.ConfigKeys;
import com.zaltatro.common.config.ConfigManager;
import com.zaltatro.common.entity.quality.QualityHelper;
import com.zaltatro.common.filemanager.protocol.CommNetSongUrlInfo;
import com.zaltatro.common.filemanager.protocol.CommNetSongUrlProtocol;
import com.zaltatro.common.filemanager.protocol.UrlRequestType;
import com.zaltatro.common.player.manager.Initiator;
import com.zaltatro.common.utils.BackgroundExecutor;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.common.widget.KGTransImageButton;
import com.zaltatro.framework.musicfees.helper.BuyVipDialog;
import com.zaltatro.framework.musicfees.helper.OpusDownloadHelper;
import com.zaltatro.ktv.ResourceIds;
import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.log.RingtoneShareHelper;
import com.zaltatro.ktv.android.playopus.PlayOpusInfo;
import com.zaltatro.ktv.android.playopus.event.DownloadOpusEvent;
import com.zaltatro.ktv.android.playopus.event.SetRingtoneEvent;
import com.zaltatro.ktv.android.playopus.event.PlayOpusStateEvent;
import com.zaltatro.ktv.android.playopus.event.DownloadStateEvent;
import com.zaltatro.ktv.android.common.delegate.BaseDelegate;
import com.zaltatro.ktv.util.click.ClickFilter;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.KtvRecorderService;

import de.greenrobot.event.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 作品播放页面的下载按钮处理
 */
public class PlayOpusDownloadDelegate extends BaseDelegate implements View.OnClickListener {
    /**
     * Bundle key read in onFragmentCreate to recover the hash of the opus shown before the page
     * was recreated.
     */
    private static final String PLAY_OPUS_HASH_KEY = "PLAY_OPUS_HASH_KEY";
    private String opusHash;
    /**
     * Written by the background status check and by the finish broadcast; onDownloadRequested
     * starts a download only while it is 0.
     */
    private int downloadedState = 0;// 0 不存在，1存在（下载完成或者文件夹有文件）
    /**
     * Read fresh from KtvRecorderService in each startDownload call; 0 blocks the download.
     */
    private long downloadTaskId;//下载任务id
    /**
     * Built as "nickname - opus name" on playing-state event 1 and set to null on any other state,
     * which makes startDownload refuse.
     */
    private String opusTitle;
    private PlayOpusInfo playOpusHolder;//播放当前作品的引用
    /**
     * Holds the runnable queued last, by either checkDownloaded or startDownload; cleared on
     * destroy.
     */
    private Runnable statusTask;
    /**
     * Set to null on destroy under the class lock, so the background check stops posting once the
     * page is gone.
     */
    private Handler uiHandler;
    private KGTransImageButton ringtoneButton;
    private BuyVipDialog buyVipDialog;
    /**
     * Collects ringtone URL requests so onFragmentDestroy can cancel any still pending; RxJava
     * unsubscribes at once anything added after that.
     */
    private final rx.subscriptions.CompositeSubscription ringtoneSubscriptions = new rx.subscriptions.CompositeSubscription();


    /**
     * The handler is taken from the fragment here so the status task can report back to the UI
     * thread.
     */
    public PlayOpusDownloadDelegate(KtvBaseFragment fragment, String opusHash, PlayOpusInfo playOpusHolder) {
        super(fragment);
        this.playOpusHolder = playOpusHolder;
        this.opusHash = opusHash;
        uiHandler = fragment.getHandler();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        ringtoneButton = (KGTransImageButton) view.findViewById(ResourceIds.ViewIds.ringtone_button);
        ringtoneButton.setOnClickListener(this);
        // Some channel configs hide the ringtone button; INVISIBLE keeps its layout space.
        if (DimenUtils.getChannelConfig().isNoShowKtvViperDialogByChannel()) {
            ringtoneButton.setVisibility(View.INVISIBLE);
        }
        ringtoneButton.setContentDescription("设置铃声");
        // Paired with unregisterReceiver in onFragmentDestroy.
        registerReceiver();
    }

    @Override
    public void onFragmentCreate(Bundle savedInstanceState) {
        super.onFragmentCreate(savedInstanceState);
        if (savedInstanceState != null) {
            String lastHash = savedInstanceState.getString(PLAY_OPUS_HASH_KEY, "");
            // Replaces the hash only when the saved one is non-empty and differs: constructor "a"
            // with saved "b" switches to "b" and re-checks, while saved "" keeps "a".
            if (!TextUtils.isEmpty(lastHash) && !lastHash.equals(opusHash)) {
                this.opusHash = lastHash;
                checkDownloaded();
            }
        }
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Re-checks on every resume so a download finished while the page was hidden is reflected
        // in downloadedState.
        checkDownloaded();
    }


    /**
     * State 1 takes the hash from base info and joins the player's nickname and the opus name.
     * Without a player the title is just the name. Other states clear only the title, not the
     * hash.
     */
    public void onEventMainThread(PlayOpusStateEvent event) {
        if (event.state == 1) {
            if (playOpusHolder.getBaseInfo() != null) {
                opusHash = playOpusHolder.getBaseInfo().getOpusHash();
                StringBuffer sbPlayerName = new StringBuffer();
                if (playOpusHolder.getBaseInfo().getPlayer() != null) {
                    sbPlayerName.append(playOpusHolder.getBaseInfo().getPlayer().getNickname());
                    sbPlayerName.append(" - ");
                }
                sbPlayerName.append(playOpusHolder.getBaseInfo().getOpusName());
                opusTitle = sbPlayerName.toString();
            }
        } else {
            opusTitle = null;
        }
    }

    public void onEventMainThread(DownloadOpusEvent event) {
        // 有人点下载
        onDownloadRequested();
    }

    public void onEventMainThread(SetRingtoneEvent event) {
        //点铃声
        fetchSongUrlAndOpen();
    }

    @Override
    public void handlerMessageDelegate(Message msg) {
        if (msg == null) {
            return;
        }
        int what = msg.what;
    }

    /**
     * 检查作品下载状态
     */
    private void checkDownloaded() {
        // With no hash yet nothing is checked, and downloadedState keeps its previous value.
        if (StringUtils.isEmpty(opusHash)) {
            return;
        }
        statusTask = new Runnable() {
            @Override
            public void run() {
                // Runs on the background executor, so downloadedState is written off the main
                // thread.
                PlayOpusDownloadDelegate.this.downloadedState = OpusDownloadHelper.checkDownloadState(opusHash);
                // Same class-level lock as onFragmentDestroy, so the null check and the send
                // cannot interleave with clearing uiHandler.
                synchronized (PlayOpusDownloadDelegate.class) {
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(1);
                    }
                }
            }
        };
        BackgroundExecutor.getInstance().execute(statusTask);
    }

    /**
     * 下载作品
     */
    private void startDownload() {
        downloadTaskId = KtvRecorderService.getInstance().getCurrentTaskId();

        // All three values must be present; for example, before any playing event opusTitle is
        // null, so only the toast shows and neither the event nor the download happens.
        if (StringUtils.isEmpty(opusHash) || StringUtils.isEmpty(opusTitle) || downloadTaskId == 0) {
            ToastUtils.showToast(context, "作品暂时无法下载，请稍后再试");
            return;
        }

        statusTask = new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(context, "作品下载中");
                KtvBaseFragment fragment = getFragment();
                // Uses the fragment's page key as the initiator, or 4L when no fragment is
                // available.
                Initiator initiator = fragment != null ? Initiator.create(fragment.getPageKey()) : Initiator.create(4L);
                OpusDownloadHelper.download(initiator, opusTitle, opusHash, downloadTaskId);
            }
        };

        // The start event is posted on the calling thread before the download runnable is queued.
        EventBus.getDefault().post(new DownloadStateEvent(DownloadStateEvent.DOWNLOAD_START));
        BackgroundExecutor.getInstance().execute(statusTask);
    }

    public void registerReceiver() {
        // These are the same two actions that downloadReceiver tells apart.
        IntentFilter filter = new IntentFilter("com.zaltatro.android.action.ACTION_DOWNLOAD_SONG_FINISH");
        filter.addAction("com.zaltatro.android.action.buy_vip_success");
        BroadcastHelper.registerLocalReceiver(downloadReceiver, filter);
    }

    public void unregisterReceiver() {
        BroadcastHelper.unregisterLocalReceiver(downloadReceiver);
        // Cleared after unregistering so the delegate no longer holds the receiver.
        downloadReceiver = null;
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();


            if ("com.zaltatro.android.action.ACTION_DOWNLOAD_SONG_FINISH".equals(action)) {
                // Only a finish broadcast that OpusDownloadHelper matches to the current opusHash
                // marks it downloaded; others are ignored.
                if (OpusDownloadHelper.isDownloadFinished(intent, opusHash)) {
                    downloadedState = 1;
                    ToastUtils.showToast(PlayOpusDownloadDelegate.this.context, "作品下载完成");
                }
            } else if ("com.zaltatro.android.action.buy_vip_success".equals(action) && buyVipDialog != null && buyVipDialog.isShowing()) {
                buyVipDialog.dismiss();
            }
        }
    };

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        statusTask = null;
        // Pending ringtone requests are cancelled before playOpusHolder is cleared; the callbacks
        // also null-check the holder.
        ringtoneSubscriptions.unsubscribe();
        playOpusHolder = null;
        unregisterReceiver();
        if (buyVipDialog != null) {
            buyVipDialog = null;
        }

        synchronized (PlayOpusDownloadDelegate.class) {
            uiHandler = null;
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps that ClickFilter flags within the 800 window are dropped before the id is checked.
        if (ClickFilter.isFastClickWithin(800)) {
            return;
        }
        if (id == ResourceIds.ViewIds.ringtone_button) {
            fetchSongUrlAndOpen();
        }
    }

    /**
     * 请求下载
     */
    private void onDownloadRequested() {
        // Any nonzero value counts as downloaded. The value comes from the last check or finish
        // broadcast, so it keeps its old value until a new check ends.
        if (downloadedState == 0) {
            startDownload();
        } else {
            ToastUtils.showToast(context, "作品已下载");
        }
    }

    /**
     * 获取作品地址并分享到铃声
     */
    private void fetchSongUrlAndOpen() {
        // Network and hash are checked first; a failed check shows a toast and adds nothing to
        // ringtoneSubscriptions.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToastRes(context, ResourceIds.KtvStringResource.no_network);
            return;
        }
        if (StringUtils.isEmpty(opusHash)) {
            ToastUtils.showToast(context, "加载中，请稍后再试");
            return;
        }

        // The empty string is only a trigger; the request uses opusHash as read when map runs on
        // the IO thread.
        ringtoneSubscriptions.add(rx.Observable.just("").subscribeOn(Schedulers.io()).map(new rx.functions.Func1<String, CommNetSongUrlInfo>() {
            @Override
            public CommNetSongUrlInfo call(String hash) {
                // A config value of 1, the default, sets the protocol flag passed as musicType ==
                // 1; any other value clears it.
                int musicType = ConfigManager.getInstance().getInt(ConfigKeys.KTV_RINGTONE_URL_SWITCH, 1);
                CommNetSongUrlInfo cmd = new CommNetSongUrlProtocol(opusHash, opusHash,
                        QualityHelper.getDefaultQuality(), true, false, true,
                        UrlRequestType.TYPE_RINGTONE, true, false, musicType == 1, "", false).request();
                return cmd;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<CommNetSongUrlInfo>() {
            @Override
            public void call(CommNetSongUrlInfo cmd) {
                // A null response or empty URL passes "" on to the share helper instead of
                // failing.
                String songUrl = (cmd == null || TextUtils.isEmpty(cmd.getUrl())) ? "" : cmd.getUrl();
                String songTitle = "";
                String singerName = "";
                // Song info supplies both title and singer; base info gives only the opus name,
                // leaving the singer empty.
                if (playOpusHolder != null) {
                    if (playOpusHolder.getSongInfo() != null) {
                        songTitle = playOpusHolder.getSongInfo().getSongName();
                        singerName = playOpusHolder.getSongInfo().getSingerName();
                    } else if (playOpusHolder.getBaseInfo() != null) {
                        songTitle = playOpusHolder.getBaseInfo().getOpusName();
                    }
                }
                // Playback is paused before handing off to the ringtone flow.
                KtvOpusGlobalPlayDelegate.getInstance(context).pause();
                RingtoneShareHelper.shareToRingtone(context, songUrl, songTitle, singerName, RingtoneShareHelper.FROM_PLAY_OPUS);
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The stack trace prints only in debug builds.
                if (LogUtils.isDebug) {
                    throwable.printStackTrace();
                }
                String songTitle = "";
                if (playOpusHolder != null) {
                    if (playOpusHolder.getSongInfo() != null) {
                        songTitle = playOpusHolder.getSongInfo().getSongName();
                    } else if (playOpusHolder.getBaseInfo() != null) {
                        songTitle = playOpusHolder.getBaseInfo().getOpusName();
                    }
                }

                // On a request error, the ringtone web page opens with just the title instead of
                // sharing a URL.
                openSongPage(songTitle);
            }
        }));
    }

    /**
     * 打开铃声h5 页面
     */
    private void openSongPage(String songTitle) {
        KtvOpusGlobalPlayDelegate.getInstance(context).pause();
        RingtoneShareHelper.openWebPage(RingtoneShareHelper.URL_PSING_2, songTitle);
    }

    @Override
    public void onFragmentNewIntent(Intent intent) {
        super.onFragmentNewIntent(intent);

        // Gives the same dialog dismissal as the buy_vip_success broadcast when the page gets a
        // new intent after a purchase.
        if (OpusDownloadHelper.isBuyVipSuccess()) {
            if (buyVipDialog != null && buyVipDialog.isShowing()) {
                buyVipDialog.dismiss();
            }
        }
    }
}
