/*
 * Turns a recording error code into a toast that shows the general or the specific message string
 * followed by the code in parentheses. For example, error 5 shows the specific message and then
 * "(5)".
 */
package com.zaltatro.ktv.android.record.helper2;

import android.content.Context;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.ktv.ResourceIds;

public class RecordErrorHelper {
    /**
     * Returns true only when a toast was shown. Any code outside the seven listed returns false
     * and shows nothing, which leaves it to the caller.
     */
    public static boolean showError(Context context, int err) {
        switch (err) {
            case 4:
            case 1005:
            case 2914:
                ToastUtils.show(context, new StringBuffer().append(
                        context.getString(ResourceIds.string.record_error_general)).append(
                        "(" + err + ")").toString());
                return true;
            case 5:
            case 2601:
                ToastUtils.show(context, new StringBuffer().append(
                        context.getString(ResourceIds.string.record_error_specific)).append(
                        "(" + err + ")").toString());
                return true;
            case 1002:
            case 1003:
            case 1001:
                ToastUtils.show(context, new StringBuffer().append(
                        context.getString(ResourceIds.string.record_error_general)).append(
                        "(" + err + ")").toString());
                return true;
            default:
                return false;
        }
    }
}
