/*
 * Recording kinds, each with an int from getCode; the codes skip numbers, so MATCH has code 10
 * while its ordinal is 7.
 */
package com.zaltatro.ktv.android.record.entity;

/**
 * 录歌类型
 */
public enum RecordType {
    NORMAL(0), QINGCHANG(1), INVITE_SONG(2), GAME(3), PART_RECORD(4), CHORUS(5), STARCHORUS(6), MATCH(10), AUDITIONS(11), FRIEND_CHORUS(20);
    private int code;

    private RecordType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
