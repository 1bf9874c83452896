package com.zaltatro.ktv.android.record.entity;

/**
 * The running lyric state of the scoring: the next row and the interlude before it, and when to check again.
 */
public class LyricScoreState {

    /** Time of the next check. */
    private long checkTime;
    /** Checks at the next time whatever the check time. */
    private boolean forceCheck;
    /** Start of the next row, -1 when there is none. */
    private long nextRowTime = -1;
    private boolean rowOverlap;
    private boolean hasInterlude;
    private long interludeStart;
    private long interludeEnd;
    /** Whether the interlude is long enough to offer skipping. */
    private boolean longInterlude;
    /** Whether the next row starts soon (hint shown). */
    private boolean nearNextRow;

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public boolean isForceCheck() {
        return forceCheck;
    }

    public void setForceCheck(boolean forceCheck) {
        this.forceCheck = forceCheck;
    }

    public long getNextRowTime() {
        return nextRowTime;
    }

    public void setNextRowTime(long nextRowTime) {
        this.nextRowTime = nextRowTime;
    }

    public boolean isRowOverlap() {
        return rowOverlap;
    }

    public void setRowOverlap(boolean rowOverlap) {
        this.rowOverlap = rowOverlap;
    }

    public boolean isHasInterlude() {
        return hasInterlude;
    }

    public void setHasInterlude(boolean hasInterlude) {
        this.hasInterlude = hasInterlude;
    }

    public long getInterludeStart() {
        return interludeStart;
    }

    public void setInterludeStart(long interludeStart) {
        this.interludeStart = interludeStart;
    }

    public long getInterludeEnd() {
        return interludeEnd;
    }

    public void setInterludeEnd(long interludeEnd) {
        this.interludeEnd = interludeEnd;
    }

    public boolean isLongInterlude() {
        return longInterlude;
    }

    public void setLongInterlude(boolean longInterlude) {
        this.longInterlude = longInterlude;
    }

    public boolean isNearNextRow() {
        return nearNextRow;
    }

    public void setNearNextRow(boolean nearNextRow) {
        this.nearNextRow = nearNextRow;
    }

    public boolean hasNextRow() {
        return nextRowTime > 0;
    }

    public long getNextRowBeginTime() {
        return nextRowTime;
    }

    public void reset() {
        checkTime = 0;
        forceCheck = true;
        nextRowTime = -1;
        rowOverlap = false;
        hasInterlude = false;
        interludeStart = 0;
        interludeEnd = 0;
        longInterlude = false;
        nearNextRow = false;
    }
}
