package com.zaltatro.ktv.android.record.helper;

import com.zaltatro.ktv.framework.common.util.KtvPreferences;

/**
 * The "new" badge of the ear-back options: shown until the user has opened them once.
 */
public class EarbackManager {

    private static final String KEY_NEW_TIP_SHOWN = "keyRecordEarbackNewTipShown";

    public static boolean hasShownNewTip() {
        return KtvPreferences.getBoolean(KEY_NEW_TIP_SHOWN, false);
    }

    public static void markNewTipShown() {
        KtvPreferences.putBoolean(KEY_NEW_TIP_SHOWN, true);
    }
}
