/*
 * Routes to the audition main page. apply writes ids from the parameter map into the
 * AuditionPreference singleton, and onMatched starts AuditionMainFragment with a null Bundle, so
 * here the ids travel only by way of AuditionPreference.
 */
package com.zaltatro.ktv.android.app.enter;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.fragment.AuditionMainFragment;

import java.util.Map;

public class AuditionEnterLogic extends TypeRule {


    public AuditionEnterLogic() {
        super("16");
    }


    @Override
    protected void apply(Map<String, String> map) {
        if (map != null && map.containsKey("")) {
            AuditionPreference.getInstance().setParentActivityId(StringUtils.parseInt(map.get(""), 1));
        }
        // Each value is written only when its key is present, so an absent key leaves the value
        // already stored in the preference; 2 is the parse fallback.
        if (map != null && map.containsKey("activityId")) {
            AuditionPreference.getInstance().setActivityId(StringUtils.parseInt(map.get("activityId"), 2));
        }

    }

    @Override
    protected void onMatched() {
        FragmentLauncher.startFragment(AuditionMainFragment.class, null);
    }

}
