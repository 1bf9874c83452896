package com.zaltatro.ktv.android.record.entity;

/**
 * 录歌来源类型, with the same codes as {@link RecordType}; getType and getValue both give the code.
 */
public enum RecordSourceType {
    NORMAL(0), QINGCHANG(1), INVITE_SONG(2), GAME(3), PART_RECORD(4), CHORUS(5), STARCHORUS(6), MATCH(10), AUDITIONS(11);
    private int value;

    private RecordSourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getType() {
        return value;
    }
}
