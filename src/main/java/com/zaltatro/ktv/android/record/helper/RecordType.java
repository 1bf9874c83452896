package com.zaltatro.ktv.android.record.helper;

/**
 * Where a chorus recording was started from, and the record kinds the helpers compare with;
 * the kind codes are those of {@link com.zaltatro.ktv.android.record.entity.RecordType}.
 */
public enum RecordType {
    NORMAL(0), QINGCHANG(1), INVITE_SONG(2), GAME(3), PART_RECORD(4), CHORUS(5), STARCHORUS(6), MATCH(10), AUDITIONS(11),
    FRIEND_CHORUS(20);
    private int code;

    private RecordType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
