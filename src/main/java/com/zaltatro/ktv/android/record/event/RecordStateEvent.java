package com.zaltatro.ktv.android.record.event;

/**
 * Tells the local song list that a record's state changed, so it reloads.
 */
public class RecordStateEvent {
}
