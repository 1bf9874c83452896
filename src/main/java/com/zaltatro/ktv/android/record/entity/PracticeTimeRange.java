/*
 * Tracks the time window of the current practice row, an upper time limit, and finished, skipped
 * and reset-pending flags.
 */
package com.zaltatro.ktv.android.record.entity;

public class PracticeTimeRange {
    private long startTime = 0;
    private boolean skipped = false;
    private boolean resetPending = false;

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;
    }

    private long endTime = 0;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(final boolean finished) {
        this.finished = finished;
    }

    private boolean finished = false;

    /** Whether a next row lies ahead: its start is stored (0 after the last row). */
    public boolean hasNextRow() {
        return startTime > 0;
    }

    public long getNextRowBeginTime() {
        // Same field as getStartTime, so the row start and the next row's begin time are one
        // stored value.
        return startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public boolean isSkipped() {
        return skipped;
    }

    public void setSkipped(final boolean skipped) {
        this.skipped = skipped;
    }

    public boolean isResetPending() {
        return resetPending;
    }

    public void setResetPending(final boolean resetPending) {
        this.resetPending = resetPending;
    }

    /**
     * Starts at Integer.MAX_VALUE (2147483647) widened to long, and reset returns it to that
     * value.
     */
    private long maxTime = Integer.MAX_VALUE;

    public long getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(final long maxTime) {
        this.maxTime = maxTime;
    }

    public void reset() {
        // Clears only the two times and maxTime; finished, skipped and resetPending keep their
        // values, and hasNextRow turns false because startTime is now 0.
        setStartTime(0);
        setEndTime(0);
        setMaxTime(Integer.MAX_VALUE);
    }
}
