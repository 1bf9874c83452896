package com.zaltatro.ktv.android.record.callback;

/**
 * Told when the take changes state (the record service's state codes: 5 recording, 6 paused).
 */
public interface RecordStateCallback {

    void onRecordStateChanged(int state);
}
