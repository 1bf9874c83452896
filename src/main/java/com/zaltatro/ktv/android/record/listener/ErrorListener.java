/*
 * Callback with one no-argument onError notification, one of the six interfaces that
 * RecordEventListener combines.
 */
package com.zaltatro.ktv.android.record.listener;

public interface ErrorListener {
    void onError();
}
