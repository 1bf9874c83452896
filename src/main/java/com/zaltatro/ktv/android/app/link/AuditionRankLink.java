/*
 * Opens an audition ranking page chosen by the link's section parameter. apply first clears every
 * field and then fills those whose keys are present. onMatched copies the title, activity id and
 * group id into a Bundle under the fragment's own key names.
 */
package com.zaltatro.ktv.android.app.link;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.audition.fragment.AuditionRankMainFragment;
import com.zaltatro.ktv.android.audition.fragment.AuditionSecondRankMainFragment;

import java.util.Map;

/**
 * @功能描述: 海选排行榜
 **/
public class AuditionRankLink extends KanchangIdRule{


    public AuditionRankLink(){
        super(2024);
    }

    private int activityId;
    private int section;
    private String title;

    private int groupId;

    @Override
    protected void apply(Map<String, String> params) {
        // Clearing here means a link without, say, a title never carries the title of a previous
        // link.
        activityId = 0;
        section = 0;
        title = null;
        groupId = 0;
        if (params != null && params.containsKey("activityId")) {
            activityId = StringUtils.parseInt(params.get("activityId"), 0);
        }
        if (params != null && params.containsKey("section")) {
            section = StringUtils.parseInt(params.get("section"), 0);
        }
        if (params != null && params.containsKey("title")) {
            title = params.get("title");
        }

        if (params != null && params.containsKey("groupId")) {
            groupId = StringUtils.parseInt(params.get("groupId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        Bundle bundle=new Bundle();
        bundle.putString("audition_title",title);
        bundle.putInt("activity_Id",activityId);
        bundle.putInt("cur_group_id",groupId);
        // A missing or unparsable section leaves 0 and opens the main ranking. Any other value,
        // for example section=2, sets RANK_TYPE to true and opens the second ranking fragment.
        if(section==0){
            FragmentLauncher.startFragment(AuditionRankMainFragment.class, bundle);
        }else{

            bundle.putBoolean("RANK_TYPE",true);
            FragmentLauncher.startFragment(AuditionSecondRankMainFragment.class, bundle);
        }

    }
}
