package com.zaltatro.ktv.android.match.helper;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.widget.MultiScrollNumber;

/**
 * Rolls the remaining sign-up count from the allowed number down to what is left, with the slow
 * countdown of {@link ScrollNumberDelegate} for large drops.
 */
public class ImmunityNumberHelper extends ScrollNumberDelegate {

    public ImmunityNumberHelper(KtvBaseFragment fragment) {
        super(fragment);
    }

    public void animateNumbers(MultiScrollNumber view, int allowNum, int remainNum) {
        if (view == null) {
            return;
        }
        showNumber(view, allowNum, remainNum);
    }
}
