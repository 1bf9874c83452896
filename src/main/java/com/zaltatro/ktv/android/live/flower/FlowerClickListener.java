/*
 * Receives the new count on each change and the count when a burst ends.
 */
package com.zaltatro.ktv.android.live.flower;

public interface FlowerClickListener {

    void onCountChanged(int count);


    void onBurstEnd(int count);
}
