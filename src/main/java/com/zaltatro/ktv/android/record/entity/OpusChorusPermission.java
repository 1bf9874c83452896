/*
 * Enumerates chorus permission states for an opus, each tied to a fixed integer code.
 */
package com.zaltatro.ktv.android.record.entity;

/**
 * 合唱权限参数
 */
public enum OpusChorusPermission {
    OLD_OPUS_TYPE(0), CHORUS_NOT_ALLOW(1),CHORUS_ALLOW(2);
    private int code;

    OpusChorusPermission(int _code) {
        code = _code;
    }

    public int getCode() {
        return code;
    }
}
