package com.zaltatro.ktv.android.sendgift.event;

/**
 * A gift event; the gift panel refreshes its quick-send buttons on it.
 */
public class GiftEvent {
}
