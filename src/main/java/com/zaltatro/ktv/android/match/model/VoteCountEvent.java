package com.zaltatro.ktv.android.match.model;

/**
 * Posted when the judge's vote count changes by count.
 */
public class VoteCountEvent {

    private final int count;

    public VoteCountEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
