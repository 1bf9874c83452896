package com.zaltatro.ktv.android.record.entity;

/**
 * 作品是否允许合唱, with the codes of {@link OpusType}.
 */
public enum ChorusStatus {
    CHORUS_NOT_ALLOW(1), CHORUS_ALLOW(2);
    private int value;

    private ChorusStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
