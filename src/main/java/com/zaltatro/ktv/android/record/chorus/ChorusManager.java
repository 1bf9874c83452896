package com.zaltatro.ktv.android.record.chorus;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;

/**
 * The chorus being recorded (the opus joined), kept while the record page runs and released
 * when it closes. {@link #getInstance()} is null when no chorus is going on.
 */
public class ChorusManager {

    private static ChorusManager instance;

    private ChorusOpusInfo opusInfo;

    public static ChorusManager getInstance() {
        return instance;
    }

    /** Starts a chorus session for the opus. */
    public static ChorusManager start(ChorusOpusInfo opusInfo) {
        ChorusManager manager = new ChorusManager();
        manager.opusInfo = opusInfo;
        instance = manager;
        return manager;
    }

    public ChorusOpusInfo getOpusInfo() {
        return opusInfo;
    }

    public void release() {
        opusInfo = null;
        if (instance == this) {
            instance = null;
        }
    }
}
