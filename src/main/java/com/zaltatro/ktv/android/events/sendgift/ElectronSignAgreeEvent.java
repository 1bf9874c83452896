package com.zaltatro.ktv.android.events.sendgift;

/**
 * The user agreed to the withdrawal user agreement (posted by the agreement page).
 */
public class ElectronSignAgreeEvent {
}
