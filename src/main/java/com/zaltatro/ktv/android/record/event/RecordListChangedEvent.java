package com.zaltatro.ktv.android.record.event;

/**
 * Tells the local record lists that a record entry was added, changed or removed.
 */
public class RecordListChangedEvent {
}
