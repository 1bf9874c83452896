package com.zaltatro.ktv.android.record.entity;

/**
 * 演唱模式, reported by the record page; the codes are those of {@link RecordType}.
 */
public enum SingMode {
    NORMAL(0), QINGCHANG(1), INVITE_SONG(2), GAME(3), PART_RECORD(4), CHORUS(5), STARCHORUS(6), MATCH(10), AUDITIONS(11);
    private int value;

    private SingMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
