/*
 * Pairs each record mode with a fixed int code from getValue. The codes skip 7 to 9, so they
 * differ from ordinal(): MATCH has ordinal 7 and code 10.
 */
package com.zaltatro.ktv.android.record.entity;

/**
 * 录歌模式, with the codes of {@link RecordType}.
 */
public enum RecordMode {
    NORMAL(0), QINGCHANG(1), INVITE_SONG(2), GAME(3), PART_RECORD(4), CHORUS(5), STARCHORUS(6), MATCH(10), AUDITIONS(11);
    private int value;

    private RecordMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
