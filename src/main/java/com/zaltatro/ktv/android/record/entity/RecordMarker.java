/*
 * Holds mutable state for a recording marker: the last timestamp, whether recording is active, and
 * a lock flag, each read and set through plain accessors.
 */
package com.zaltatro.ktv.android.record.entity;

public class RecordMarker {
    /**
     * Starts at -1 until a timestamp is set.
     */
    private long lastTimestamp = -1;
    private boolean recording = false;
    private boolean locked = false;

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
