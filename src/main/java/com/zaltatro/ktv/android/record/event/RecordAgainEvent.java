package com.zaltatro.ktv.android.record.event;

/**
 * Asks the record page to record the song once more (encore).
 */
public class RecordAgainEvent {
}
