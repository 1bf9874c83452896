package com.zaltatro.ktv.android.record.helper;

/**
 * Flags of the record funnel statistics: whether the prepare page was reached (1) and how the
 * accompaniment was got (1 cached, 2 downloaded).
 */
public class RecordStatHelper {

    public static int prepareFlag;
    public static int downloadFlag;

    public static void reset() {
        prepareFlag = 0;
        downloadFlag = 0;
    }
}
