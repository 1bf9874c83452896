package com.zaltatro.ktv.android.video.event;

/**
 * The gift panel of the video page was shown.
 */
public class GiftPanelShownEvent {
}
