package com.zaltatro.ktv.android.video.event;

/**
 * The video container started (came to the front).
 */
public class VideoContainerStartEvent {
}
