/*
 * Callback that receives two ints, present and total, through onPositionChanged.
 */
package com.zaltatro.ktv.android.record.listener;

public interface PositionListener {
    void onPositionChanged(int present, int total);
}
