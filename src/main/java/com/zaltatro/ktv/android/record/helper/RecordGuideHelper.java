package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.framework.common.util.KtvPreferences;

/**
 * Which one-time guides of the record page were already shown.
 */
public class RecordGuideHelper {

    private static final String PREFIX = "keyRecordGuide_";

    public boolean shouldShow(String guide) {
        return !KtvPreferences.getBoolean(PREFIX + guide, false);
    }

    public void markShown(String guide) {
        KtvPreferences.putBoolean(PREFIX + guide, true);
    }
}
