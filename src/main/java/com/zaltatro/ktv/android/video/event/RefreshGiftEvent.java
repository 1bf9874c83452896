package com.zaltatro.ktv.android.video.event;

/**
 * Reloads the gifts of the video.
 */
public class RefreshGiftEvent {
}
