/*
 * Holds one pitch note with its start and end times and a derived midpoint; only the pitch and the
 * midpoint have getters.
 */
package com.zaltatro.ktv.android.record.entity;

public class PracticePitchEntity {
    // 开始时间
    private long startTime;
    // 结束时间
    private long endTime;
    // 中点时间
    private long midTime;
    // 音调
    private int pitch;
    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(final long endTime) {
        this.endTime = endTime;

    }

    public long getMidTime() {
        return midTime;
    }

    /**
     * Must run after both times are set, because the setters do not refresh midTime; integer
     * division rounds down, so start 1000 and end 1501 give 1000 + 250 = 1250.
     */
    public void computeMidTime() {
         this.midTime = startTime + (endTime - startTime) / 2;
    }

    public int getPitch() {
        return pitch;
    }

    public void setPitch(final int pitch) {

        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return "PracticePitchEntity{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", midTime=" + midTime +
                ", pitch=" + pitch +
                '}';
    }

}
