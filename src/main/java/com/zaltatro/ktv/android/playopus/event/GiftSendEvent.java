package com.zaltatro.ktv.android.playopus.event;

/**
 * A gift was sent.
 */
public class GiftSendEvent {
}
