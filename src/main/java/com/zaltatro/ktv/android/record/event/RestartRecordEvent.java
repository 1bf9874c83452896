package com.zaltatro.ktv.android.record.event;

/**
 * Asks the record page to start the same song again, from the score summary.
 */
public class RestartRecordEvent {
}
