/*
 * Wraps MediaPlayer for PK audio. The constructor requests music audio focus, prepareAndPlay or
 * play load a URL asynchronously and start it once prepared, and a single PlayerCallback hears
 * prepared, completion and error events. play replaces the prepared listener so playback first
 * seeks to the segment start. releasePlayer frees the player and gives up focus, after which the
 * callback, audio manager and listener fields are cleared.
 */
package com.zaltatro.ktv.android.pk;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.LogUtils;
import com.zaltatro.framework.service.util.PlaybackServiceUtil;

public class KtvPkPlayer extends MediaPlayer {
    private PlayerCallback callback;
    /**
     * Passed both when requesting and when abandoning focus, so it must stay the same object until
     * releasePlayer. Focus changes are not acted on.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {

        }
    };
    private AudioManager audioManager;

    public KtvPkPlayer() {
        super();
        audioManager = (AudioManager) KGCommonApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Focus is held from construction until releasePlayer.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Only one callback is kept: a later call replaces it, and null silences all events.
     */
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
    }

    public void prepareAndPlay(String url) {
        try {
            // Any exception from these steps is logged and reported as the error listener below
            // reports one: onError, then onCompletion, and playback does not start.
            stop();
            // reset returns the player to the idle state, the only state in which setDataSource is
            // accepted.
            reset();
            setDataSource(url);
            // Preparation runs in the background, and start is called from the prepared listener.
            prepareAsync();
            setOnPreparedListener(new OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    if (LogUtils.isDebug) {
                        Log.d("KtvPkPlayer", "onPrepared: ");
                    }
                    KtvPkPlayer.this.start();
                    if (KtvPkPlayer.this.callback != null) {
                        callback.onPrepared();
                    }
                }
            });

            setOnCompletionListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (LogUtils.isDebug) {
                        Log.d("KtvPkPlayer", "onCompletion: ");
                    }
                    if (KtvPkPlayer.this.callback != null) {
                        callback.onCompletion();
                    }
                }
            });

            setOnSeekCompleteListener(new OnSeekCompleteListener() {

                @Override
                public void onSeekComplete(MediaPlayer mp) {
                }
            });

            setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (LogUtils.isDebug) {
                        Log.d("KtvPkPlayer", "onError: " + what + " extra:" + extra);
                    }
                    if (KtvPkPlayer.this.callback != null) {
                        callback.onError();
                    }
                    // Returning false tells MediaPlayer the error was not handled, so it then
                    // calls the completion listener and the callback also hears onCompletion.
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (LogUtils.isDebug) {
                LogUtils.logException(e);
            }
            if (KtvPkPlayer.this.callback != null) {
                callback.onError();
                callback.onCompletion();
            }
        }
    }

    /** The part of the audio to play, in ms (end 0: to the end). */
    private int segmentStart;
    private int segmentEnd;

    public void setSegment(int start, int end) {
        this.segmentStart = start;
        this.segmentEnd = end;
    }

    /** Plays url from the segment start; the callback hears prepared, completion and errors. */
    public void play(String url) {
        prepareAndPlay(url);
        // Set after prepareAndPlay, this replaces its prepared listener, so the seek happens
        // before start.
        setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A start of 0 or below skips the seek. After setSegment(30000, 60000), playback
                // seeks to 30000 ms before starting.
                if (segmentStart > 0) {
                    seekTo(segmentStart);
                }
                KtvPkPlayer.this.start();
                if (KtvPkPlayer.this.callback != null) {
                    callback.onPrepared();
                }
            }
        });
    }

    /**
     * The player does not stop at this point itself. The value is only stored and returned here.
     */
    public int getSegmentEnd() {
        return segmentEnd;
    }

    public void resetPlayer() {
        try {
            stop();
            reset();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void releasePlayer() {
        try {
            resetPlayer();
            release();
            audioManager.abandonAudioFocus(focusListener);
            audioManager = null;
            callback = null;
            focusListener = null;
        } catch (Exception e) {

        }
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        // Both prepared listeners start playback through this override, so
        // PlaybackServiceUtil.pause runs after every playback start.
        PlaybackServiceUtil.pause();
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
    }


    public interface PlayerCallback {

        public void onPrepared();

        public void onCompletion();

        public void onError();
    }
}
