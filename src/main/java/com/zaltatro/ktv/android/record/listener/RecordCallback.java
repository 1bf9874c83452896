/*
 * Marker interface that adds nothing to RecordEventListener, so its implementers receive the same
 * six callbacks.
 */
package com.zaltatro.ktv.android.record.listener;

public interface RecordCallback extends RecordEventListener {

}
