package com.zaltatro.ktv.android.record.helper;

/**
 * Starts the chorus recording on an opus found by the search (see ChorusRecordHelper).
 */
public class ItemInfo extends ChorusRecordHelper {

    public ItemInfo(boolean checkOpus) {
        super(checkOpus);
    }
}
