package com.zaltatro.ktv.android.album.event;

/**
 * Closes the album page.
 */
public class FinishEvent {
}
