/*
 * Holds an index and an enabled flag, both set by the constructor and read through getters. The
 * false default on enabled is always overwritten.
 */
package com.zaltatro.ktv.android.events.state;

public class StateHolder {
    private boolean enabled = false;
    private int index;

    public StateHolder(int index, boolean enabled) {
        this.index = index;
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public int getIndex() {
        return this.index;
    }
}
