/*
 * Event carrying a count tagged with what it counts, either songs or records; both fields are
 * public and can be reassigned.
 */
package com.zaltatro.ktv.android.song.stat;

import com.zaltatro.ktv.android.common.event.BaseEvent;

public class SongCountStat extends BaseEvent {
    public static enum CountType {
        COUNT_SONG,
        COUNT_RECORD
    }

    public CountType type;
    public int count;

    public SongCountStat(CountType type, int count) {
        this.type = type;
        this.count = count;
    }
}
