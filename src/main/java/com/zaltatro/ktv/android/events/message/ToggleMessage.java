/*
 * Plain holder of a public count and flag; unlike the message classes above, it does not extend
 * BaseEvent.
 */
package com.zaltatro.ktv.android.events.message;

public class ToggleMessage {
    public int count;
    public boolean flag;

    public ToggleMessage(int count, boolean flag) {
        this.count = count;
        this.flag = flag;
    }
}
