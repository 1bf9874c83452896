package com.zaltatro.ktv.android.sendgift.event;

/**
 * Posted when the big gift progress view has finished its progress.
 */
public class GiftProgressFinishEvent {
}
