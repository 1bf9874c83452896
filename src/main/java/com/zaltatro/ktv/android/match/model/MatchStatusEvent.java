package com.zaltatro.ktv.android.match.model;

/**
 * Posted when the match status changes; a positive status disables the match buttons.
 */
public class MatchStatusEvent {

    private final int status;

    public MatchStatusEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
