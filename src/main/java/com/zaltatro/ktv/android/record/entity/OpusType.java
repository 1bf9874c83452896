/*
 * Three opus kinds, each with a fixed int from getValue: 0, 1 and 2 in declaration order.
 */
package com.zaltatro.ktv.android.record.entity;

/**
 * 作品类型
 */
public enum OpusType {
    OLD_OPUS_TYPE(0), CHORUS_NOT_ALLOW(1), CHORUS_ALLOW(2);
    private int value;

    private OpusType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
