/*
 * Stores elapsed time, offset and a maximum duration in milliseconds, together with paused,
 * finished, looping and muted flags, all exposed through simple getters and setters.
 */
package com.zaltatro.ktv.android.record.entity;

public class RecordState {
    private long elapsedMs = 0;
    private boolean paused = false;
    private boolean finished = false;
    private long offsetMs = 0;
    private boolean looping = false;
    /**
     * The default is Integer.MAX_VALUE widened to long, so the cap is 2147483647 ms rather than
     * Long.MAX_VALUE.
     */
    private long maxDurationMs = Integer.MAX_VALUE;
    private boolean muted = false;

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getMaxDurationMs() {
        return maxDurationMs;
    }

    public void setMaxDurationMs(long maxDurationMs) {
        this.maxDurationMs = maxDurationMs;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setOffsetMs(long offsetMs) {
        this.offsetMs = offsetMs;
    }

    public long getOffsetMs() {
        return offsetMs;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getElapsedMs() {
        return elapsedMs;
    }

    public void setElapsedMs(long elapsedMs) {
        this.elapsedMs = elapsedMs;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Clears the elapsed time and offset and restores the default duration cap, but leaves the
     * paused, finished, looping and muted flags unchanged.
     */
    public void reset() {
        setElapsedMs(0);
        setOffsetMs(0);
        setMaxDurationMs(Integer.MAX_VALUE);
    }
}
