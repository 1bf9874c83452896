package com.zaltatro.ktv.android.playopus.event;

/**
 * The bookmark entry of the opus menu was tapped.
 */
public class SaveBookmarkEvent {
}
