package com.zaltatro.ktv.android.common.upload.image;

/**
 * Posted on the EventBus when a picture of an opus could not be uploaded; the remaining pictures
 * are not sent.
 */
public class UploadFailure {
}
