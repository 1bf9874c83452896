package com.zaltatro.ktv.framework.video;

import android.net.Uri;

/**
 * 播放器状态回调接口
 */
public interface VideoPlayerCallback {
    /**
     * Callbacks for EasyVideoPlayer state changes. Most of them pass the player so that one
     * callback object can serve several players.
     */
    void onSourceSet(EasyVideoPlayer player, Uri source);

    void onLoadStarted(EasyVideoPlayer player, Uri source);

    void onProgress(int progress);

    void onPrepared(EasyVideoPlayer player);

    void onStart(EasyVideoPlayer player);

    void onPause(EasyVideoPlayer player);

    void onStop(EasyVideoPlayer player);

    public void onError(EasyVideoPlayer player, Exception e);

    /**
     * onCompletion and onProgress get no player argument, unlike the other callbacks.
     */
    void onCompletion();

    void onRelease(EasyVideoPlayer player);

    void onReset(EasyVideoPlayer player);

    /** The player starts preparing its source. */
    default void onPreparing(EasyVideoPlayer player) {
    }

    /** The same end of playback, for callbacks that take the player. */
    default void onCompletion(EasyVideoPlayer player) {
    }

    /** The page showing the player is closed. */
    default void onClose() {
    }
}
