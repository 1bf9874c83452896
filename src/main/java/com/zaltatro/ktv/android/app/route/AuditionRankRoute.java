/*
 * Opens an audition ranking screen once its second module is loaded, choosing between a match
 * ranking and a day ranking by the link's section value. onParams clears all four fields and then
 * fills those present in the link. onMatched builds the fragment arguments inside the load
 * callback.
 */
package com.zaltatro.ktv.android.app.route;

import android.os.Bundle;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.match.helper.JudgeUtils;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.util.Map;

public class AuditionRankRoute extends KanchangRuleHandler {
	private int activityId;
	private int section;
	private String title;
	private int groupId;

	public AuditionRankRoute() {
		super(2024);
	}

	@Override
	protected void onParams(Map<String, String> map) {
		// Clearing first means a key missing from this link falls back to 0 or null instead of
		// keeping the value from an earlier link.
		activityId = 0;
		section = 0;
		title = null;
		groupId = 0;
		if (map != null && map.containsKey("activityId")) {
			activityId = StringUtils.toInt(map.get("activityId"), 0);
		}
		if (map != null && map.containsKey("section")) {
			section = StringUtils.toInt(map.get("section"), 0);
		}
		if (map != null && map.containsKey("title")) {
			title = map.get("title");
		}
		if (map != null && map.containsKey("groupId")) {
			groupId = StringUtils.toInt(map.get("groupId"), 0);
		}
	}

	@Override
	protected void onMatched() {
		KtvSecondModuleLoader.loadModuleAsyncWithTip("JsonEnterAuditionRank").subscribe(new rx.functions.Action1<KtvTargetHolder>() {
			@Override
			public void call(KtvTargetHolder ktvTargetHolder) {
				// The fields are read when the module finishes loading, not when onMatched is
				// called, so the Bundle holds whatever onParams last stored by then.
				final Bundle bundle = new Bundle();
				bundle.putString("audition_title", title);
				bundle.putInt("activity_Id", activityId);
				bundle.putInt("cur_group_id", groupId);
				bundle.putString("yearMonth", JudgeUtils.getRankingYearMonth());
				// Section 0, which is also the cleared value when the key is absent, shows the
				// match ranking. Any other value, such as 1, shows the day rank list.
				if (section == 0) {
					ktvTargetHolder.getKtvTarget().startSecondFragment("MatchRankingFragment", bundle);
				} else {
					ktvTargetHolder.getKtvTarget().startSecondFragment("JudgeDayRankListFragment", bundle);
				}

			}
		}, new DefaultErrorAction());
	}
}
