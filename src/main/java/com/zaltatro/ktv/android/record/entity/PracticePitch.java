/*
 * Records a practice pitch over a time range together with the midpoint of that range.
 */
package com.zaltatro.ktv.android.record.entity;

public class PracticePitch {

    private long startTime;
    private long endTime;
    private long midTime;
    private int pitch;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getMidTime() {
        return midTime;
    }

    /**
     * midTime is not updated by the setters, so this must run after both times are set. Halving
     * the difference avoids summing the two longs; start 1000 and end 1501 give 1250 because of
     * integer division.
     */
    public void computeMidTime() {
        midTime = startTime + (endTime - startTime) / 2;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(int pitch) {
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "PracticePitchEntity{" + "startTime=" + startTime + ", endTime=" + endTime + ", midTime=" + midTime
                + ", pitch=" + pitch + '}';
    }
}
