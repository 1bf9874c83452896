/*
 * Opens an audition ranking page. apply resets the four fields and refills them from the map.
 * onMatched puts title, activity id and group id in a Bundle and picks the fragment by section:
 * AuditionRankMainFragment for 0, and AuditionSecondRankMainFragment with RANK_TYPE set to true
 * for any other value.
 */
package com.zaltatro.ktv.android.app.enter;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.audition.fragment.AuditionRankMainFragment;
import com.zaltatro.ktv.android.audition.fragment.AuditionSecondRankMainFragment;

import java.util.Map;

public class AuditionRankEnterLogic extends TypeRule {


    public AuditionRankEnterLogic() {
        super("17");
    }


    @Override
    protected void apply(Map<String, String> map) {
        // Resetting first means each call starts from 0 and null, so absent keys never carry
        // values over from an earlier route.
        activityId = 0;
        section = 0;
        title = null;
        groupId = 0;
        if (map != null && map.containsKey("title")) {
            title = map.get("title");
        }
        if (map != null && map.containsKey("activityId")) {
            activityId = StringUtils.parseInt(map.get("activityId"), 0);
        }
        if (map != null && map.containsKey("section")) {
            section = StringUtils.parseInt(map.get("section"), 0);
        }
        if (map != null && map.containsKey("section")) {
            section = StringUtils.parseInt(map.get("section"), 0);
        }
        if (map != null && map.containsKey("groupId")) {
            groupId = StringUtils.parseInt(map.get("groupId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        bundle.putString("audition_title",title);
        bundle.putInt("activity_Id",activityId);
        bundle.putInt("cur_group_id",groupId);
        // Example: section "2" parses to 2 and takes the second branch. A missing section stays 0,
        // and with the 0 fallback an unparsable one does too, so both open the main rank page.
        if (section == 0){
            FragmentLauncher.startFragment(AuditionRankMainFragment.class, bundle);
        }else{
            bundle.putBoolean("RANK_TYPE",true);
            FragmentLauncher.startFragment(AuditionSecondRankMainFragment.class, bundle);
        }

    }

    private int section,groupId,activityId;

    private String title;
}
