package com.zaltatro.ktv.android.playopus.event;

/**
 * Asks the opus page to set the opus as ringtone.
 */
public class SetRingtoneEvent {
}
