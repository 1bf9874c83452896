/*
 * Handles rule type "17" by collecting a title, activity id, section and group id from the
 * parameters. After a secondary module loads, it opens one of two ranking fragments. The bundle is
 * built inside the callback from the fields as they are at that moment. The fields are never
 * reset, so values from an earlier match persist when a key is absent.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.util.Map;

import rx.functions.Action1;

public class AuditionRankLogic extends TypeRuleHandler {
    private int activityId;
    private int groupId;
    private int section;
    private String title;

    public AuditionRankLogic() {
        super("17");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        // Every assignment is guarded by containsKey, so an absent key keeps whatever the field
        // held before. Numeric keys are parsed with 0 as the fallback.
        if (map != null && map.containsKey("title")) {
            this.title = map.get("title");
        }
        if (map != null && map.containsKey("activityId")) {
            this.activityId = StringUtils.parseInt(map.get("activityId"), 0);
        }
        if (map != null && map.containsKey("section")) {
            this.section = StringUtils.parseInt(map.get("section"), 0);
        }
        if (map != null && map.containsKey("section")) {
            this.section = StringUtils.parseInt(map.get("section"), 0);
        }
        if (map != null && map.containsKey("groupId")) {
            this.groupId = StringUtils.parseInt(map.get("groupId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        KtvSecondModuleLoader.loadModuleAsyncWithTip("AuditionRankEnterLogic").subscribe(new Action1<KtvTargetHolder>() {
            @Override
            public void call(KtvTargetHolder ktvTargetHolder) {
                startTarget(ktvTargetHolder);
            }

            private void startTarget(KtvTargetHolder ktvTargetHolder) {
                // The outer fields are read only when the module load delivers its holder, not
                // when onMatched runs.
                Bundle bundle = new Bundle();
                bundle.putString("audition_title", AuditionRankLogic.this.title);
                bundle.putInt("activity_Id", AuditionRankLogic.this.activityId);
                bundle.putInt("cur_group_id", AuditionRankLogic.this.groupId);
                // The year-month string is computed at callback time through JudgeUtils, not taken
                // from the parameters.
                bundle.putString("yearMonth", JudgeUtils.getRankingYearMonth());
                // Section 0, which is also the value when no section was ever given, opens
                // MatchRankingFragment. Any other value, for example 3, opens
                // JudgeDayRankListFragment with the same bundle.
                if (AuditionRankLogic.this.section == 0) {
                    ktvTargetHolder.getKtvTarget().startSecondFragment("MatchRankingFragment", bundle);
                } else {
                    ktvTargetHolder.getKtvTarget().startSecondFragment("JudgeDayRankListFragment", bundle);
                }
            }
        }, new DefaultErrorAction());
    }
}
