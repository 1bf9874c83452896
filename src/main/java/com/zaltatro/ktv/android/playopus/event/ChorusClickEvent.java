package com.zaltatro.ktv.android.playopus.event;

/**
 * The chorus entry of the opus menu was tapped.
 */
public class ChorusClickEvent {
}
