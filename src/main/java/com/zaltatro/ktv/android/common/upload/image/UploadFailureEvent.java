package com.zaltatro.ktv.android.common.upload.image;

/**
 * Posted on the EventBus (see {@link com.zaltatro.ktv.android.upload.UploadEvents}) when an upload
 * has failed.
 */
public class UploadFailureEvent {
}
