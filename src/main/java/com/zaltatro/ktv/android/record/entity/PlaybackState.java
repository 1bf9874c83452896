package com.zaltatro.ktv.android.record.entity;

public class PlaybackState {
    /**
     * -1 means no position has been reported yet.
     */
    private long position = -1;
    private boolean paused = false;
    private boolean ended = false;

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
