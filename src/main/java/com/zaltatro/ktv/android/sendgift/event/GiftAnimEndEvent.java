package com.zaltatro.ktv.android.sendgift.event;

/**
 * Posted when a gift animation has ended.
 */
public class GiftAnimEndEvent {
}
