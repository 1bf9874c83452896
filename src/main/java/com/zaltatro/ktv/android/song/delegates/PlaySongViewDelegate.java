/*
 * Turns PlaySongEvent posts into PlaySongCallback calls on the main thread, and turns the
 * headset-control broadcast into an onPlay report. The constructor registers with EventBus and the
 * broadcast registry. dispose must be called to unregister both and drop the callback; until then
 * the default EventBus keeps this object subscribed.
 */
package com.zaltatro.ktv.android.song.delegates;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.zaltatro.common.broadcast.BroadcastRegistry;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.ktv.android.common.helper.ThreadHelper;
import com.zaltatro.ktv.android.song.delegates.event.PlaySongEvent;
import com.zaltatro.ktv.framework.service.KtvPlayerManager;

import de.greenrobot.event.EventBus;

/**
 * 负责播放相关的视图部分
 *
 */
public class PlaySongViewDelegate {
    private final String tag = "KtvPlaySongViewDelegate";
    private Activity activity;
    private PlaySongCallback callback;
    private HeadsetControlReceiver headsetReceiver;

    public PlaySongViewDelegate(Activity activity,
                                PlaySongCallback callback) {
        this.activity = activity;
        this.callback = callback;
        // The callback is assigned before registering, so an event delivered right away finds it
        // set.
        EventBus.getDefault().register(this);
        registerHeadsetReceiver();
    }

    /**
     * EventBus delivers this on the main thread by method-name convention. States 1, 2, 3, 6 and 7
     * map to play, complete, error, stop and progress (with position and duration), and any other
     * state is ignored.
     */
    public void onEventMainThread(PlaySongEvent event) {
        DebugLog.debug(tag, "event state:" + event.getState());
        final int state = event.getState();
        final int songId = event.getSongId();
        final String songHash = event.getSongHash();
        if (state == 1) {
            callback.onPlay(songId, songHash);
        } else if (state == 2) {
            callback.onComplete(songId, songHash);
        } else if (state == 3) {
            callback.onError(songId, songHash);
        } else if (state == 6) {
            callback.onStop(songId, songHash);
        } else if (state == 7) {
            callback.onProgress(songId, songHash, event.getPosition(), event.getDuration());
        }
    }

    public void dispose() {
        DebugLog.debug(tag, "dispose");
        EventBus.getDefault().unregister(this);
        unregisterHeadsetReceiver();
        // With callback null, a headset command still waiting on its delay does nothing.
        callback = null;
    }

    private void registerHeadsetReceiver() {
        // Guard against registering a second receiver.
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetControlReceiver();
            IntentFilter iF = new IntentFilter();
            iF.addAction("com.zaltatro.ktv.action.action_headset_control");
            BroadcastRegistry.registerReceiver(headsetReceiver, iF);
        }
    }

    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            BroadcastRegistry.unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    private class HeadsetControlReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {
            // Broadcasts are ignored after dispose, because callback is then null.
            if (callback != null && activity != null) {
                if(TextUtils.equals(intent.getAction(), "com.zaltatro.ktv.action.action_headset_control")) {
                    // Handled 100 ms later; handleCommand checks callback again because dispose
                    // may run within that delay.
                    ThreadHelper.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            handleCommand(intent);
                        }
                    }, 100L);
                }
            }
        }

        private void handleCommand(Intent intent) {
            if (callback != null) {
                String command = intent.getStringExtra("command");
                // Both toggle commands only report onPlay with the singleton's current song while
                // the status is 5. Nothing here pauses or resumes the player.
                if ("togglepause".equals(command)
                        || "com.zaltatro.android.music.musicservicecommand.togglepause.from.noti".equals(command)) {
                    boolean onPlay = KtvPlayerManager.getInstance().getPlayStatus() == 5;
                    if (onPlay) {
                        callback.onPlay(PlaySongDelegate.getInstance(activity).getSongId(),
                                PlaySongDelegate.getInstance(activity).getSongHash());
                    }
                }
            }
        }
    }

}
