package com.zaltatro.ktv.android.match.event;

/**
 * Posted when the match song dialog should close.
 */
public class MatchDialogDismissEvent {
}
