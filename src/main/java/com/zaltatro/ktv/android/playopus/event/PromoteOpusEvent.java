package com.zaltatro.ktv.android.playopus.event;

/**
 * The promote entry of the opus menu was tapped.
 */
public class PromoteOpusEvent {
}
