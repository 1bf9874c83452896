package com.zaltatro.ktv.android.video.event;

/**
 * Loads more videos into the container.
 */
public class LoadMoreVideoEvent {
}
