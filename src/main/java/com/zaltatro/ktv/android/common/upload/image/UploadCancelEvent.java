package com.zaltatro.ktv.android.common.upload.image;

/**
 * Posted on the EventBus when the user cancels an upload; the share flow then stops the current
 * upload task.
 */
public class UploadCancelEvent {
}
