package com.zaltatro.ktv.android.playopus.event;

/**
 * Opens the gift panel.
 */
public class OpenGiftPanelEvent {
}
