package com.zaltatro.ktv.android.record.helper;

import android.content.Context;

/**
 * Shows the message of a recorder or upload error code.
 */
public class RecordErrorHelper {

    /**
     * @return whether the code had a message of its own (otherwise the caller shows a general one)
     */
    public static boolean handleError(Context context, int errorCode) {
        return com.zaltatro.ktv.android.record.helper2.RecordErrorHelper.showError(context, errorCode);
    }
}
