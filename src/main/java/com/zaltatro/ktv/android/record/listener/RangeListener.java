/*
 * Callback that receives two ints, present and total, through onRangeChanged.
 */
package com.zaltatro.ktv.android.record.listener;

public interface RangeListener {
    void onRangeChanged(int present, int total);
}
