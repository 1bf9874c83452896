/*
 * Callback with one no-argument onFinish notification, one of the six interfaces that
 * RecordEventListener combines.
 */
package com.zaltatro.ktv.android.record.listener;

public interface FinishListener {
    void onFinish();
}
