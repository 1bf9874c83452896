package com.zaltatro.ktv.android.match.event;

/**
 * A match state change; type tells which one.
 */
public class MatchEvent {

    private final int type;

    public MatchEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
