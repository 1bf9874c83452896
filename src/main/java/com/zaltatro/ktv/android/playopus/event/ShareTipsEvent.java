package com.zaltatro.ktv.android.playopus.event;

/**
 * The share tip was tapped.
 */
public class ShareTipsEvent {
}
