package com.zaltatro.ktv.android.record.device;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * State of the audio devices while recording: 0 normal, -5 unusable (the microphone is taken by
 * another app, or the output is muted). The record page shows a tip on -5.
 */
public class AudioDeviceManager {

    public static final int STATE_OK = 0;
    public static final int STATE_ERROR = -5;

    private static final AudioDeviceManager INSTANCE = new AudioDeviceManager();

    public static AudioDeviceManager getInstance() {
        return INSTANCE;
    }

    private AudioDeviceManager() {
    }

    private AudioManager audioManager() {
        Context context = KGCommonApplication.getContext();
        return context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getInputState() {
        AudioManager am = audioManager();
        return am != null && am.isMicrophoneMute() ? STATE_ERROR : STATE_OK;
    }

    public int getOutputState() {
        AudioManager am = audioManager();
        return am != null && am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0 ? STATE_ERROR : STATE_OK;
    }
}
