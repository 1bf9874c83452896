/*
 * Match entity carrying one int, set in the constructor and read through getValue.
 */
package com.zaltatro.ktv.android.match.model;

public class MatchCounter extends com.zaltatro.ktv.android.common.base.KtvBaseEntity {
    private int value;

    public MatchCounter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
