package com.zaltatro.ktv.android.common.upload.image;

/**
 * A picture of an opus could not be uploaded (see {@link UploadFailure}).
 */
public class FailureTask extends UploadFailure {
}
