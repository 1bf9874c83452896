package com.zaltatro.ktv.android.record.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

/**
 * State of the bluetooth headset (A2DP) while recording: whether one is connected and whether
 * it is playing, and the address of the device the route was set up for.
 */
public class BluetoothAudioHelper {

    /** Values of BluetoothA2dp's playing-state extra. */
    private static final int STATE_PLAYING = 10;
    private static final int STATE_NOT_PLAYING = 11;

    /** The device the audio route was last set up for; cleared when it goes away. */
    public String audioAddress;
    private boolean a2dpPlaying;

    /**
     * Whether a bluetooth headset is connected (false without bluetooth).
     */
    public static boolean isA2dpConnected() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.A2DP) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    public boolean isA2dpPlaying() {
        return a2dpPlaying && isA2dpConnected();
    }

    /** Reads the connection again; a lost headset is no longer playing. */
    public void refreshA2dpState() {
        if (!isA2dpConnected()) {
            a2dpPlaying = false;
            audioAddress = null;
        }
    }

    /**
     * The A2DP playing state broadcast (10 playing, 11 not playing).
     */
    public void onStateChanged(int state) {
        if (state == STATE_PLAYING) {
            a2dpPlaying = true;
        } else if (state == STATE_NOT_PLAYING) {
            a2dpPlaying = false;
        }
    }
}
