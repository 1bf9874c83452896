package com.zaltatro.ktv.android.upload;

/**
 * Posted when the upload queue was cleared.
 */
public class ClearEvent {
}
