package com.zaltatro.ktv.android.match.event;

/**
 * Posted when a match page opened from the local song list should close.
 */
public class MatchDismissEvent {
}
