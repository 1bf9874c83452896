/*
 * Routes a matched link to the audition main screen. It first stores any parent activity id and
 * activity id from the link parameters in the shared AuditionPreference, then launches
 * AuditionMainFragment with no arguments.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.audition.fragment.AuditionMainFragment;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.common.base.FragmentLauncher;

import java.util.Map;

public class AuditionMainLink extends KanchangIdRule {

    public AuditionMainLink() {
        super(2023);
    }

    @Override
    protected void apply(Map<String, String> params) {
        // Each value is written only when its key is present, so an absent key leaves the stored
        // preference untouched. parseInt is given 1 as its default here and 2 below.
        if (params != null && params.containsKey("")) {
            int parent = StringUtils.parseInt(params.get(""), 1);
            AuditionPreference.getInstance().setParentActivityId(parent);
        }
        if (params != null && params.containsKey("activityId")) {
            int activity = StringUtils.parseInt(params.get("activityId"), 2);
            AuditionPreference.getInstance().setActivityId(activity);
        }
    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(AuditionMainFragment.class, null);
    }
}
