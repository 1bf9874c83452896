/*
 * Holds one AudioPipe behind a lazily created singleton and connects controllers to it. A
 * PlayController is given the pipe as its audio receiver, and a RecordController is given it as
 * its audio sender, so both ends meet at the same pipe. Detaching sets that controller's end back
 * to null. Null controllers are ignored.
 */
package com.zaltatro.ktv.framework.service;

import com.zaltatro.common.player.kugouplayer.AudioPipe;
import com.zaltatro.common.player.kugouplayer.PlayController;
import com.zaltatro.common.player.kugouplayer.RecordController;

// 录音播放通路的管理类，单例。在使用AudioPipe，请使用该类。
public class AudioPipeRouter {

    /**
     * Set once by getInstance and kept for the life of the process.
     */
    static AudioPipeRouter instance;

    /**
     * Created in the constructor; attach and detach calls never replace it.
     */
    AudioPipe audioPipe;

    protected AudioPipeRouter() {
        audioPipe = new AudioPipe();
    }

    public static AudioPipeRouter getInstance() {
        // The check and the creation run under the class lock, so concurrent first calls build
        // only one router.
        synchronized (AudioPipeRouter.class) {
            if (instance == null) {
                instance = new AudioPipeRouter();
            }
        }
        return instance;
    }

    public void attachPlayController(PlayController playController) {
        synchronized (this) {
            if (audioPipe != null && playController != null) {
                playController.setAudioReceiver(audioPipe,
                        1);
            }
        }

    }

    public void detachPlayController(PlayController playController) {
        synchronized (this) {
            if (audioPipe != null && playController != null) {
                playController.setAudioReceiver(null,
                        1);
            }
        }

    }

    public void attachRecordController(RecordController recordController) {
        synchronized (this) {
            if (audioPipe != null && recordController != null) {
                recordController.setAudioSender(audioPipe);
            }
        }

    }

    public void detachRecordController(RecordController recordController) {
        synchronized (this) {
            if (audioPipe != null && recordController != null) {
                recordController.setAudioSender(null);
            }
        }

    }


    @Override
    protected void finalize() throws Throwable {
        // The pipe outlives every attach and detach and is released only here.
        super.finalize();
        if (audioPipe != null) {
            audioPipe.release();
        }
    }

}
