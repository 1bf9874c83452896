package com.zaltatro.ktv.android.record.helper;

/**
 * Starts the chorus recording on an opus of the opus lists (see ChorusRecordHelper).
 */
public class ChorusSingHelper extends ChorusRecordHelper {

    public ChorusSingHelper(boolean checkOpus) {
        super(checkOpus);
    }
}
