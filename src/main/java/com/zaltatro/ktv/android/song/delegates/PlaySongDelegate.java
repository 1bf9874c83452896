/*
 * Process-wide singleton that plays a song's accompaniment through KtvPlayerManager and broadcasts
 * its lifecycle as PlaySongEvent on the default EventBus, with states 1 (prepared and started), 2
 * (completed), 3 (error) and 6 (stopped). startPlay decides whether a new play is needed, then
 * gates it: offline it shows a network prompt, online it may show a play-confirm dialog, and
 * finally playFile registers listeners and hands a KGFile to the player. Player callbacks arrive
 * through static nested Stub classes that hold weak references back to the delegate, and
 * stopAndRelease detaches them. The current song id, hash and start position are shared fields
 * that every posted event reads.
 */
package com.zaltatro.ktv.android.song.delegates;

import android.app.Activity;
import android.content.Context;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zaltatro.common.account.LoginHelper;
import com.zaltatro.common.base.DialogCallbacks;
import com.zaltatro.common.base.DialogConfig;
import com.zaltatro.common.base.NetworkPromptDialog;
import com.zaltatro.common.config.CommonConfig;
import com.zaltatro.common.entity.source.PlaySource;
import com.zaltatro.common.filemanager.entity.KGFile;
import com.zaltatro.common.permission.KGPermission;
import com.zaltatro.common.utils.BackgroundTaskUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.common.utils.NetworkUtils;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.android.common.helper.ThreadHelper;
import com.zaltatro.ktv.android.song.delegates.event.PlaySongEvent;
import com.zaltatro.ktv.framework.delegate.KtvOpusGlobalPlayDelegate;
import com.zaltatro.ktv.framework.service.AccompanimentCallback;
import com.zaltatro.ktv.framework.service.CompletionCallback;
import com.zaltatro.ktv.framework.service.EffectConfig;
import com.zaltatro.ktv.framework.service.ErrorCallback;
import com.zaltatro.ktv.framework.service.InfoListener;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;
import com.zaltatro.ktv.framework.service.PlayStopCallback;
import com.zaltatro.ktv.framework.service.PlaybackPreparedCallbacks;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 负责播放相关
 *
 */
public class PlaySongDelegate {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static PlaySongDelegate instance;
    private Activity activity;
    private BufferListener bufferListener;
    private CallStateListener phoneStateListener;
    private CompletionListener completionListener;
    private ErrorListener errorListener;
    private PlaySongDelegate.PlayerInfoListener playerInfoListener;
    private RemoteStopStub remoteStopStub;
    private TelephonyManager telephonyManager;
    private PreparedListener preparedListener;
    private PlayStopListener playStopListener;
    private int songId;
    private String songHash;
    private long startMs;
    /**
     * Set while the play-confirm dialog is pending, and cleared by either dialog button or by a
     * 2-second timer.
     */
    private boolean permissionPending = false;

    /**
     * Kept so a second network prompt is not opened while one is already showing.
     */
    private NetworkPromptDialog networkDialog;
    private KGFile currentFile;

    /**
     * The single instance is rebound to the activity passed by the latest caller.
     */
    public static PlaySongDelegate getInstance(Activity activity) {
        if (instance == null) {
            synchronized (PlaySongDelegate.class) {
                if (instance == null) {
                    instance = new PlaySongDelegate(activity);
                }
            }
        }
        // A null argument leaves the previously bound activity in place rather than clearing it.
        if (activity != null) {
            instance.activity = activity;
        }
        return instance;
    }

    private PlaySongDelegate(Activity activity) {
        this.activity = activity;
    }

    public void startPlay(int songId, String songHash, long startMs) {
        // An empty hash only shows an error toast, and leaves player and fields untouched.
        if (TextUtils.isEmpty(songHash)) {
            ToastUtils.showErrorToast(activity, "\u64ad\u653e\u53c2\u6570\u9519\u8bef");
            return;
        }
        // Before deciding anything, closes the global opus player and flags its play list as
        // changed.
        KtvOpusGlobalPlayDelegate.getInstance(activity).close();
        KtvOpusGlobalPlayDelegate.getInstance(activity).playListChanged(true);

        int curState = KtvPlayerManager.getInstance().getPlayStatus();
        DebugLog.info("KtvPlaySongDelegate", "startPlaySong player status:" + curState);
        DebugLog.debug("KtvPlaySongDelegate",
                "startPlaySong mSongId:" + this.songId + " mSongHash:" + this.songHash + " songId:" + songId + " songHash:" + songHash + " startMs:" + startMs);

        // songId 变化、未在播放或 hash 与当前不同时,重新播放
        if ((this.songId != songId && songId > 0) ||
                curState != 5 ||
                (!TextUtils.isEmpty(songHash) && !TextUtils.equals(this.songHash, songHash))) {
            // Restarts when a positive songId differs from the current one, when the player status
            // is anything but 5, or when the hash differs. Example: current id 12 and hash "a"
            // with status 5, and a call with (12, "a", 3000) skips the restart and only rewrites
            // the fields below, so startMs changes without a seek. The same call with status 3
            // restarts. stopPlay must run before the fields are assigned, because it posts the
            // stop event with the old values and then zeroes them.
            stopPlay();
            this.songId = songId;
            this.songHash = songHash;
            this.startMs = startMs;

            // May play at once or only after a dialog answer, and playFile reads songHash and
            // startMs, which is why they are assigned just above.
            checkNetwork();
        }

        // Runs on both paths, so a call that does not restart still replaces the stored id, hash
        // and start position.
        this.songId = songId;
        this.songHash = songHash;
        this.startMs = startMs;

    }

    public void stopPlay() {
        KtvPlayerManager.getInstance().stop();
        // The old id and hash are captured before clearing so the stop event names the stopped
        // song; with nothing playing it posts id 0 and an empty hash.
        int stoppedSongId = songId;
        String stoppedSongHash = songHash;
        songId = 0;
        songHash = "";
        startMs = 0;
        currentFile = null;
        EventBus.getDefault().post(new PlaySongEvent(stoppedSongId, stoppedSongHash, 6));
    }

    public int getSongId() {
        return songId;
    }

    public String getSongHash() {
        return songHash;
    }

    /**
     * stopPlay runs first, while the listeners are still attached, and then every callback is
     * detached.
     */
    private void stopAndRelease() {
        stopPlay();
        removeListeners();
    }

    /**
     * Runs the stop and release on BackgroundTaskUtils instead of the calling thread.
     */
    public void stopInBackground() {
        BackgroundTaskUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                stopAndRelease();
            }
        });
    }

    /**
     * The same hash fills the hash value, file hash and music hash. The file key joins a prefix,
     * the hash and the current play source, so hash "abc" with source S gives
     * "playAccompany_abc_S".
     */
    private KGFile buildFile(String hash, boolean supportHotReporter) {
        KGFile loadFile = new KGFile();
        loadFile.setHashValue(hash);
        loadFile.setFileHash(hash);
        loadFile.setSourceType(PlaySource.current());
        loadFile.setMusicHash(hash);
        loadFile.setFileKey("playAccompany_" + hash + "_" + PlaySource.current());
        loadFile.setSupportHotReporter(true);
        return loadFile;
    }

    /**
     * Listeners are registered before play so that the prepared, error and completion callbacks
     * for this file reach the delegate. Playback starts at startMs.
     */
    private void playFile(boolean supportHotReporter) {
        addListeners();
        currentFile = buildFile(songHash, supportHotReporter);
        KtvPlayerManager.getInstance().play(currentFile, startMs, 0L);
    }

    private void checkNetwork() {
        // Online goes through the confirm check. Offline shows the network prompt, whose callback
        // plays directly and never reaches checkStorage.
        if (LoginHelper.isOnline()) {
            checkStorage();
        } else {
            checkNetworkThen(new Runnable() {

                @Override
                public void run() {
                    playFile(true);
                }
            });
        }
    }

    private void checkStorage() {
        // The confirm dialog is shown only when shouldShowPlayConfirm requires it, and otherwise
        // the file plays immediately.
        if (DensityUtils.shouldShowPlayConfirm(activity)) {
            checkPermissionThen(new Runnable() {

                @Override
                public void run() {
                    playFile(true);
                }
            });
        } else {
            playFile(true);
        }
    }

    private void checkPermissionThen(final Runnable onGranted) {
        // With no activity, or one that is finishing, no dialog is shown and nothing plays.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A repeated call while a confirm dialog is pending returns without showing another.
        if (permissionPending) {
            return;
        }
        permissionPending = true;

        DensityUtils.showPlayConfirmDialog(activity, DialogConfig.TYPE_DEFAULT, 3, new DialogCallbacks.OnOptionClickListener() {

            @Override
            public void onOptionClick(int which) {
                permissionPending = false;
                // Only option 0 plays, and it also turns the confirm off so later plays skip this
                // dialog; any other option just clears the pending flag.
                if (which == 0) {
                    CommonConfig.getInstance().setShowPlayConfirm(false);
                    if (onGranted != null) {
                        onGranted.run();
                    }
                }

            }

            @Override
            public void onNegativeClick() {
                permissionPending = false;
            }
        });
        // The flag is cleared 2 seconds after showing whatever the user does, so a call after that
        // can open another dialog.
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                permissionPending = false;
            }
        }, 2000L);
    }

    private void checkNetworkThen(final Runnable onGranted) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // A prompt that is already showing is reused as is; its callback still holds the earlier
        // onGranted.
        if (networkDialog != null && networkDialog.isDialogShowing()) {
            return;
        }
        networkDialog = new NetworkPromptDialog(activity, DialogConfig.TYPE_DEFAULT, new DialogCallbacks.OnOptionClickListener() {
            @Override
            public void onOptionClick(int whichBtn) {
                // Any option plays, but only if the device is online at click time; otherwise
                // nothing happens.
                if (LoginHelper.isOnline()) {
                    if (onGranted != null) {
                        onGranted.run();
                    }
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        if (networkDialog.isDialogShowing()) {
            networkDialog.dismissDialog();
        }
        networkDialog.showDialog();
    }

    private void onPlayerError(int what, int extra) {
        if (DebugLog.DEBUG) {
            DebugLog.info("KtvPlaySongDelegate", " onPlayerError " + what + " " + extra);
        }

        // The error event is posted before any toast is chosen, so listeners hear of every error.
        EventBus.getDefault().post(new PlaySongEvent(songId, songHash, 3));

        // Error 104 with no SD card mounted shows only the SD-card message. Otherwise, when
        // connected, the text carries what and extra (for example "1 -5") unless no card is
        // mounted; when not connected, the network error resource is shown.
        if (what == 104 && !ScreenUtils.isSdCardMounted()) {
            ToastUtils.showToast(activity, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u786e\u63d2\u5165");
            return;
        }
        if (ScreenUtils.isNetworkConnected(activity)) {
            String msg = "\u64ad\u653e\u5931\u8d25\uff01" + what + " " + extra;
            if (!ScreenUtils.isSdCardMounted()) {
                msg = "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u6b63\u786e\u63d2\u5165";
            }
            ToastUtils.showToast(activity, msg);
        } else {
            ToastUtils.showToastRes(activity, com.zaltatro.ktv.R.string.ktv_song_network_error);
        }
    }

    private void onPlayStop3(int stopReason) {
        if (DebugLog.DEBUG) {
            DebugLog.info("KtvPlaySongDelegate", " onPlayStop " + stopReason);
        }
        // Without network it shows the network toast; the stop event is posted either way.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showToastRes(activity, com.zaltatro.ktv.R.string.ktv_song_network_error);
        }
        EventBus.getDefault().post(new PlaySongEvent(songId, songHash, 6));
    }

    private void onAskStop() {
        if (DebugLog.DEBUG) {
            DebugLog.info("KtvPlaySongDelegate", " askStop \u88ab\u53eb\u505c\u4e86");
        }
        // Only reports a stop; the player itself is not told to stop here.
        EventBus.getDefault().post(new PlaySongEvent(songId, songHash, 6));
    }

    private void onPlayInfo(int type, int value) {
        if (DebugLog.DEBUG) {
            DebugLog.info("KtvPlaySongDelegate", " onPlayInfo " + type + " " + value);
        }
        // Only type 2 with value 6 or 7 posts a stop event; every other pair is only logged.
        switch (type) {
            case 2:
                switch (value) {
                    case 6:
                    case 7:
                        EventBus.getDefault().post(new PlaySongEvent(songId, songHash, 6));
                        break;
                }

                break;
        }
    }

    private void onComplete() {
        if (DebugLog.DEBUG) {
            DebugLog.info("KtvPlaySongDelegate", " onComplete");
        }
        EventBus.getDefault().post(new PlaySongEvent(songId, songHash, 2));
    }

    private void onCallStateChanged2(int state, String incomingNumber) {
        if (DebugLog.DEBUG) {
            DebugLog.debug("KtvPlaySongDelegate",
                    "onCallStateChanger state " + state + " incomingNumber " + incomingNumber);
        }
        switch (state) {
            // Ringing or an active call stops the player only while its status is 5. Unlike
            // stopPlay, songId and songHash are kept, so the stop event and later getters still
            // name the song.
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                boolean onPlay = KtvPlayerManager.getInstance().getPlayStatus() == 5;
                if (onPlay) {
                    KtvPlayerManager.getInstance().stop();
                    EventBus.getDefault().post(new PlaySongEvent(songId, songHash, 6));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each listener is created only once; removeListeners nulls them, so the next play builds
     * fresh ones.
     */
    private void initPlayers() {
        if (DebugLog.DEBUG) {
            DebugLog.info("KtvPlaySongDelegate", "initPlayer");
        }
        if (preparedListener == null) {
            preparedListener = new PreparedListener(this);
        }
        if (completionListener == null) {
            completionListener = new CompletionListener(this);
        }
        if (errorListener == null) {
            errorListener = new ErrorListener(this);
        }
        if (playStopListener == null) {
            playStopListener = new PlayStopListener(this);
        }
        if (playerInfoListener == null) {
            playerInfoListener = new PlayerInfoListener(this);
        }
        if (phoneStateListener == null) {
            phoneStateListener = new CallStateListener(this);
        }
    }

    private void addListeners() {
        if (DebugLog.DEBUG) {
            DebugLog.info("KtvPlaySongDelegate", "addPlayerListener");
        }
        initPlayers();
        KtvPlayerManager.getInstance().setPreparedCallback(preparedListener);
        KtvPlayerManager.getInstance().setCompletionCallback(completionListener);
        KtvPlayerManager.getInstance().setErrorCallback(errorListener);
        // bufferListener and remoteStopStub are not created by initPlayers, so this passes
        // whatever those fields hold.
        KtvPlayerManager.getInstance().setBufferCallback(bufferListener);
        KtvPlayerManager.getInstance().setInfoListener(playerInfoListener);
        KtvPlayerManager.getInstance().setEffectConfig(remoteStopStub);
        KtvPlayerManager.getInstance().setPlayStopCallback(playStopListener);

        // Call monitoring starts only when READ_PHONE_STATE is granted, and it is attempted again
        // on each play while no manager is held; without it, calls do not stop playback.
        if (telephonyManager == null) {
            String perm = android.Manifest.permission.READ_PHONE_STATE;
            if (KGPermission.hasPermissions(activity, new String[]{perm})) {
                telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    }

    /**
     * Clears every callback on the shared player and stops call-state listening with LISTEN_NONE
     * before dropping the manager.
     */
    private void removeListeners() {
        KtvPlayerManager.getInstance().setPreparedCallback(null);
        KtvPlayerManager.getInstance().setCompletionCallback(null);
        KtvPlayerManager.getInstance().setErrorCallback(null);
        KtvPlayerManager.getInstance().setBufferCallback(null);
        KtvPlayerManager.getInstance().setInfoListener(null);
        KtvPlayerManager.getInstance().setEffectConfig(null);
        KtvPlayerManager.getInstance().setPlayStopCallback(null);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            telephonyManager = null;
            phoneStateListener = null;
        }
        preparedListener = null;
        completionListener = null;
        errorListener = null;
        bufferListener = null;
        playerInfoListener = null;
        remoteStopStub = null;
        playStopListener = null;
    }

    /**
     * Calls start() on the player; its only caller is onPrepared4.
     */
    private void releasePlayer() {
        KtvPlayerManager.getInstance().start();
    }

    /**
     * Once prepared, it sets play mode 4, starts playback and then posts state 1, so listeners
     * hear "playing" after start has been called.
     */
    private void onPrepared4() {

        KtvPlayerManager.getInstance().setPlayMode(4);
        releasePlayer();
        EventBus.getDefault().post(new PlaySongEvent(songId, songHash, 1));
    }

    /**
     * Forwards askStop from the player side to onAskStop while the delegate is still reachable.
     */
    private static class RemoteStopStub extends EffectConfig.Stub {

        private WeakReference<PlaySongDelegate> ref;

        @Override
        public void askStop() throws RemoteException {
            if (DebugLog.DEBUG) {
                DebugLog.info("KtvPlaySongDelegate", "askStop call");
            }
            if (ref.get() != null) {
                ref.get().onAskStop();
            }
        }
    }

    /**
     * Both buffer callbacks only log and return, and buffering progress is ignored.
     */
    private static class BufferListener extends AccompanimentCallback.Stub {
        private WeakReference<PlaySongDelegate> ref;

        @Override
        public void onBufferEnoughStart() throws RemoteException {
            if (DebugLog.DEBUG) {
                DebugLog.info("KtvPlaySongDelegate", "onBufferEnoughStart");
            }
            PlaySongDelegate delegate = ref.get();
            if (delegate == null) {
                return;
            }
        }

        @Override
        public void onBufferNotEnoughPause() throws RemoteException {
            if (DebugLog.DEBUG) {
                DebugLog.info("KtvPlaySongDelegate", "onBufferNotEnoughPause");
            }
            PlaySongDelegate delegate = ref.get();
            if (delegate == null) {
                return;
            }
        }

        @Override
        public void onBufferingUpdate(int percent) throws RemoteException {
        }
    }

    /**
     * This and the following Stub listeners share one pattern: a weak reference back to the
     * delegate, and a callback that is dropped once the delegate has been collected.
     */
    private static class PlayStopListener extends PlayStopCallback.Stub {

        private WeakReference<PlaySongDelegate> ref;

        PlayStopListener(PlaySongDelegate context) {
            this.ref = new WeakReference<PlaySongDelegate>(context);
        }

        @Override
        public void onPlayStop(int stopReason) throws RemoteException {
            if (DebugLog.DEBUG) {
                DebugLog.info("KtvPlaySongDelegate", "onPlayStop call");
            }
            PlaySongDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onPlayStop3(stopReason);
            }
        }
    }

    private static class PlayerInfoListener extends InfoListener.Stub {
        private WeakReference<PlaySongDelegate> ref;

        PlayerInfoListener(PlaySongDelegate context) {
            this.ref = new WeakReference<PlaySongDelegate>(context);
        }

        @Override
        public void onInfo(int type, int value) throws RemoteException {
            if (DebugLog.DEBUG) {
                DebugLog.info("KtvPlaySongDelegate", "PlayerInfo, " + type + " " + value);
            }
            PlaySongDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onPlayInfo(type, value);
            }
        }
    }

    private static class ErrorListener extends ErrorCallback.Stub {
        private WeakReference<PlaySongDelegate> ref;

        ErrorListener(PlaySongDelegate context) {
            this.ref = new WeakReference<PlaySongDelegate>(context);
        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            if (DebugLog.DEBUG) {
                DebugLog.info("KtvPlaySongDelegate", "onError call," + what + " " + extra);
            }
            PlaySongDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onPlayerError(what, extra);
            }
        }
    }

    private static class CompletionListener extends CompletionCallback.Stub {

        private WeakReference<PlaySongDelegate> ref;

        CompletionListener(PlaySongDelegate context) {
            this.ref = new WeakReference<PlaySongDelegate>(context);
        }

        @Override
        public void onCompletion() throws RemoteException {
            if (DebugLog.DEBUG) {
                DebugLog.info("KtvPlaySongDelegate", "onCompletion call");
            }
            PlaySongDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onComplete();
            }
        }
    }

    private static class PreparedListener extends PlaybackPreparedCallbacks.Stub {

        private WeakReference<PlaySongDelegate> ref;

        PreparedListener(PlaySongDelegate context) {
            this.ref = new WeakReference<PlaySongDelegate>(context);
        }

        @Override
        public void onPrepared() throws RemoteException {
            if (DebugLog.DEBUG) {
                DebugLog.info("KtvPlaySongDelegate", "onPrepared call");
            }
            PlaySongDelegate delegate = ref.get();
            if (delegate != null) {
                delegate.onPrepared4();
            }
        }
    }

    private static class CallStateListener extends PhoneStateListener {

        private WeakReference<PlaySongDelegate> ref;

        CallStateListener(PlaySongDelegate context) {
            this.ref = new WeakReference<PlaySongDelegate>(context);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // The local named activity holds the delegate, and it is forwarded only while still
            // reachable.
            super.onCallStateChanged(state, incomingNumber);

            PlaySongDelegate activity = ref.get();
            if (activity != null) {
                if (DebugLog.DEBUG) {
                    DebugLog.info("KtvPlaySongDelegate", "PhoneStateListener state:" + state);
                }
                activity.onCallStateChanged2(state, incomingNumber);
            }
        }
    }
}
