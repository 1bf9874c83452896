/*
 * Callback with one no-argument onAskStop notification, one of the six interfaces that
 * RecordEventListener combines.
 */
package com.zaltatro.ktv.android.record.listener;

public interface StopListener {
    void onAskStop();
}
