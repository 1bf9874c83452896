package com.zaltatro.ktv.android.record.helper;

/**
 * State codes of the record page's practice entry.
 */
public class RecordStatus {

    public static final int NONE = 0;
    public static final int PRACTICE_FROM_ONE = AccompanyRouter.PRACTICE_FROM_ONE;
}
