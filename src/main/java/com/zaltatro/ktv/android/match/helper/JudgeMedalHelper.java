package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.ktv.R;

/**
 * Judge medal icons: 1 gold, 2 silver, 3 copper; any other medal has no icon (0).
 */
public class JudgeMedalHelper {

    public static int getMedalIconResId(int judgeMedal) {
        switch (judgeMedal) {
            case 1:
                return R.drawable.ktv_medal_pk_gold;
            case 2:
                return R.drawable.ktv_medal_pk_silver;
            case 3:
                return R.drawable.ktv_medal_pk_copper;
            default:
                return 0;
        }
    }
}
