package com.zaltatro.ktv.android.playopus.event;

/**
 * Opens the contribute panel.
 */
public class OpenContributeEvent {
}
