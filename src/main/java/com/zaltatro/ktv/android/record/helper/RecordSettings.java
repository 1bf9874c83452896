package com.zaltatro.ktv.android.record.helper;

/**
 * Settings of the record page kept while the module runs: the record mode last chosen
 * (a code of {@link com.zaltatro.ktv.android.record.entity.RecordType}).
 */
public class RecordSettings {

    public static int currentMode;
}
