package com.zaltatro.ktv.android.record.entity;

/**
 * The tuning of a chorus opus: whether it is on ({@link #state} not 0) and its value
 * (semitones).
 */
public class TuningInfo {
    public int state;
    public int value;

    public TuningInfo() {
    }

    public TuningInfo(int state, int value) {
        this.state = state;
        this.value = value;
    }
}
