package com.zaltatro.ktv.android.record.entity;

/**
 * Where a time stands against the lyric: the next row's start when in a gap between rows (-1 otherwise), and whether the singing hint is active.
 */
public class LyricCheckResult {

    private long nextRowTime = -1;
    private boolean lyricActive;
    private boolean inGap;

    public long getNextRowTime() {
        return nextRowTime;
    }

    public void setNextRowTime(long nextRowTime) {
        this.nextRowTime = nextRowTime;
    }

    public boolean isLyricActive() {
        return lyricActive;
    }

    public void setLyricActive(boolean lyricActive) {
        this.lyricActive = lyricActive;
    }

    public boolean isInGap() {
        return inGap;
    }

    public void setInGap(boolean inGap) {
        this.inGap = inGap;
    }
}
