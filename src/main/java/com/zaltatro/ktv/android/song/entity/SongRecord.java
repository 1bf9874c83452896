/*
 * Immutable-in-practice record holding a type, a count and a timestamp; all three are set once in
 * the constructor, and the class offers no setters.
 */
package com.zaltatro.ktv.android.song.entity;

public class SongRecord {
    private long timestamp;
    private int type;
    private int count;

    public SongRecord(int type, int count, long timestamp) {
        this.timestamp = timestamp;
        this.type = type;
        this.count = count;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

}
