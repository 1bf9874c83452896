package com.zaltatro.ktv.android.record.helper;

import android.content.Context;
import android.media.AudioManager;

import com.zaltatro.ktv.framework.common.util.KtvPreferences;
import com.zaltatro.ktv.statistics.KtvStatistics;

/**
 * Ear-back (hearing one's own voice in the headset while recording). It works only with a
 * headset plugged in; the user's choice is kept between takes, the switch follows the headset
 * and the effect (reverb on the monitored voice) can be on or off.
 */
public class EarBackHelper {

    private static final String KEY_EARBACK_ON = "keyRecordEarbackOn";
    private static final String KEY_EARBACK_EFFECT = "keyRecordEarbackEffect";

    private final Context context;
    private boolean enabled;
    private boolean headsetPlugged;
    private boolean effectOn;
    private boolean disabled;
    private int volume;

    public EarBackHelper(Context context) {
        this.context = context;
        effectOn = KtvPreferences.getBoolean(KEY_EARBACK_EFFECT, true);
        headsetPlugged = isDeviceConnected();
        enabled = headsetPlugged && KtvPreferences.getBoolean(KEY_EARBACK_ON, true);
    }

    /**
     * Reads the saved choice before the record page starts the recorder.
     */
    public static void prepare(Context context) {
        KtvPreferences.getBoolean(KEY_EARBACK_ON, true);
    }

    /** Whether a wired or bluetooth headset is connected. */
    public boolean isDeviceConnected() {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && (am.isWiredHeadsetOn() || am.isBluetoothA2dpOn());
    }

    /** Whether ear-back can be used now (a headset is plugged and it was not turned off). */
    public boolean isEarbackEnabled() {
        return headsetPlugged && !disabled;
    }

    /** Whether ear-back is on. */
    public boolean isEarBackOn() {
        return enabled && isEarbackEnabled();
    }

    public boolean isEffectOn() {
        return effectOn && isEarBackOn();
    }

    public void setEffectOn(boolean on) {
        effectOn = on;
        KtvPreferences.putBoolean(KEY_EARBACK_EFFECT, on);
    }

    public void setEarbackEnabled(boolean on) {
        enabled = on;
        if (headsetPlugged) {
            KtvPreferences.putBoolean(KEY_EARBACK_ON, on);
        }
    }

    public void setHeadsetPlugged(boolean plugged) {
        headsetPlugged = plugged;
        if (!plugged) {
            enabled = false;
        }
    }

    /** Turns ear-back back on as the user left it, once a headset is there again. */
    public void restoreEarback() {
        headsetPlugged = isDeviceConnected();
        enabled = headsetPlugged && KtvPreferences.getBoolean(KEY_EARBACK_ON, true);
    }

    public void enable() {
        disabled = false;
    }

    public void disable() {
        disabled = true;
    }

    /** Follows the media volume, so the monitored voice is as loud as the accompaniment. */
    public void syncVolume() {
        AudioManager am = context == null ? null : (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    public int getVolume() {
        return volume;
    }

    /** Reports how the take was monitored when it is saved. */
    public void reportSaveInfo() {
        KtvStatistics.onEventWithValue(context, "ktv_record_save_earback", (isEarBackOn() ? 1 : 0) + "#" + (isEffectOn() ? 1 : 0));
    }

    public void release() {
        enabled = false;
    }
}
