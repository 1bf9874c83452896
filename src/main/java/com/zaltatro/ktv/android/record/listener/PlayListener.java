/*
 * Callback with one no-argument onPlay notification, one of the six interfaces that
 * RecordEventListener combines.
 */
package com.zaltatro.ktv.android.record.listener;

public interface PlayListener {
    void onPlay();
}
