/*
 * Relays playback state to a PlayStateCallback from two inputs: EventBus PlayStateEvents and a
 * headset-control broadcast. The constructor registers with the default EventBus and registers the
 * headset receiver. dispose undoes both and clears the callback, and it must be called to stop
 * delivery. A headset toggle command is handled 100 ms after it arrives, and it triggers onPlay
 * only when the player reports state 5.
 */
package com.zaltatro.ktv.android.song.delegate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastHelper;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.ktv.android.common.log.TaskScheduler;
import com.zaltatro.ktv.android.song.delegate.event.PlayStateEvent;
import com.zaltatro.ktv.framework.service.KtvPlayerManager3;

import de.greenrobot.event.EventBus;

/**
 * 播放界面跟播放相关的代理类
 */
public class PlaySongViewDelegate {
    private final String logTag = "KtvPlaySongViewDelegate";
    private Activity activity;
    private PlayStateCallback callback;
    private HeadsetControlReceiver headsetReceiver;

    public PlaySongViewDelegate(Activity activity, PlayStateCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // Registration starts delivery to onEventMainThread at once, so callback must already be
        // set. It is assigned just above.
        EventBus.getDefault().register(this);
        registerHeadsetReceiver();
    }

    /**
     * EventBus calls this on the main thread for each posted PlayStateEvent. State codes 1, 2, 3,
     * 6 and 7 map to onPlay, onPause, onStop, onBuffer and onBuffering, and any other code is
     * ignored.
     */
    public void onEventMainThread(PlayStateEvent event) {
        LogUtils.debug(logTag, "event state:" + event.getState());
        int state = event.getState();
        int songId = event.getSongId();
        if (state == 1) {
            callback.onPlay(songId);
        } else if (state == 2) {
            callback.onPause(songId);
        } else if (state == 3) {
            callback.onStop(songId);
        } else if (state == 6) {
            callback.onBuffer(songId);
        } else if (state == 7) {
            callback.onBuffering(songId, event.getProgress(), event.getDuration());
        }
    }

    public void dispose() {
        LogUtils.debug(logTag, "dispose");
        EventBus.getDefault().unregister(this);
        unregisterHeadsetReceiver();
        // Clearing the callback makes any delayed headset task that is still pending return
        // without acting.
        callback = null;
    }

    private void registerHeadsetReceiver() {
        // The null check stops a second receiver from being registered. Nulling it in
        // unregisterHeadsetReceiver lets it be registered again and makes a repeated dispose
        // harmless.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetControlReceiver();
            IntentFilter headsetReceiverFilter = new IntentFilter();
            headsetReceiverFilter.addAction("com.zaltatro.ktv.action.action_headset_control");
            BroadcastHelper.registerReceiver(headsetReceiver, headsetReceiverFilter);
        }
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            BroadcastHelper.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    /**
     * 耳机暂停事件
     */
    private class HeadsetControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (callback == null || activity == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, "com.zaltatro.ktv.action.action_headset_control")) {
                // The command runs 100 ms later on the scheduler, not inside the broadcast
                // callback.
                TaskScheduler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleHeadsetCommand(intent);
                    }
                }, 100);
            }
        }

        private void handleHeadsetCommand(Intent intent) {
            // Checked again because dispose may have run during the 100 ms delay.
            if (callback == null) {
                return;
            }

            String command = intent.getStringExtra("command");
            if ("togglepause".equals(command) || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                // Either toggle command reaches the callback only when the play state equals 5. In
                // every other state, the command produces no callback.
                if ((KtvPlayerManager3.getInstance().getPlayState() == 5)) {
                    callback.onPlay(PlaySongDelegate.getInstance(activity).getSongId());
                }

            }
        }

    }

}
