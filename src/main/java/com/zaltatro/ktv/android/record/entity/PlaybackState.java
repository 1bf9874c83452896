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

    /** Start of the next lyric line while in a gap between lines, -1 otherwise. */
    private long nextLineStartTime = -1;
    /** Whether the "get ready to sing" hint is shown. */
    private boolean showHint;
    /** Whether the position is in a gap between two lyric lines. */
    private boolean inGap;

    public long getNextLineStartTime() {
        return nextLineStartTime;
    }

    public void setNextLineStartTime(long nextLineStartTime) {
        this.nextLineStartTime = nextLineStartTime;
    }

    public boolean isShowHint() {
        return showHint;
    }

    public void setShowHint(boolean showHint) {
        this.showHint = showHint;
    }

    public boolean isInGap() {
        return inGap;
    }

    public void setInGap(boolean inGap) {
        this.inGap = inGap;
    }
}
