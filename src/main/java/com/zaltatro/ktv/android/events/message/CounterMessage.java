/*
 * Event carrying one mutable integer value, which stays zero until setValue is called.
 */
package com.zaltatro.ktv.android.events.message;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class CounterMessage extends BaseEvent {
    private int value;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
