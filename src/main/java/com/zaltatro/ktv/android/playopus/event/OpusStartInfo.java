package com.zaltatro.ktv.android.playopus.event;

import com.zaltatro.ktv.android.common.event.BaseEvent;

/**
 * Event carrying a start time and an index; both fields are public and mutable.
 */
public class OpusStartInfo extends BaseEvent {

    public long startTime;
    public int index;
    /** The opus's status (as the opus info gives it) when it started. */
    public int status;

    public OpusStartInfo(long startTime, int index) {
        this.startTime = startTime;
        this.index = index;
    }
}
