/*
 * Holds a single public int that callers can change in place.
 */
package com.zaltatro.ktv.android.common.upload;

/**
 * 可变的 int 包装
 */
public class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
