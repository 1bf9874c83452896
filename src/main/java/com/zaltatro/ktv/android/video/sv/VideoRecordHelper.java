package com.zaltatro.ktv.android.video.sv;

/**
 * Opens the short video recording and topic pages from the opus and video pages.
 */
public class VideoRecordHelper extends com.zaltatro.ktv.android.video.helper.VideoRecordHelper {
}
