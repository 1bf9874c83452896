package com.zaltatro.ktv.android.playopus.event;

/**
 * The collect entry of the opus menu was tapped.
 */
public class CollectOpusEvent {
}
