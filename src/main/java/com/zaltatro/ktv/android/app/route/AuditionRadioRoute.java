/*
 * Opens the audition radio screen with the player, opus, canvass player and activity ids from the
 * link. onParams stores the parsed ids in fields. onMatched copies them into a Bundle, starts
 * loading the second module and then zeroes the fields.
 */
package com.zaltatro.ktv.android.app.route;

import android.os.Bundle;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.util.Map;

public class AuditionRadioRoute extends KanchangRuleHandler {
    private long playerId;
    private long opusId;
    private long canvassPlayerId;
    private int activityId;

    public AuditionRadioRoute() {
        super(2022);
    }

    @Override
    protected void onParams(Map<String, String> map) {
	    // Only keys present in the map overwrite a field. An absent key keeps the current value,
	    // which is 0 after the reset at the end of onMatched.
	    if (map != null && map.containsKey("playerId")) {
		    playerId = StringUtils.toLong(map.get("playerId"), 0L);
	    }
	    if (map != null && map.containsKey("opusId")) {
		    opusId = StringUtils.toLong(map.get("opusId"), 0L);
	    }
	    if (map != null && map.containsKey("canvassPlayerId")) {
		    canvassPlayerId = StringUtils.toLong(map.get("canvassPlayerId"), 0L);
	    }
	    if (map != null && map.containsKey("activityId")) {
		    activityId = StringUtils.toInt(map.get("activityId"), 0);
	    }

    }

    @Override
    protected void onMatched() {
	    // The Bundle is filled before the fields are reset, so the asynchronous callback launches
	    // with this link's ids rather than the zeros written below.
	    final Bundle bundle = new Bundle();
	    bundle.putLong("playerId", playerId);
	    bundle.putLong("opusId", opusId);
	    bundle.putLong("canvassPlayerId", canvassPlayerId);
	    bundle.putInt("activityId", activityId);
	    KtvSecondModuleLoader.loadModuleAsyncWithTip("JsonEnterAuditionRadio").subscribe(new rx.functions.Action1<KtvTargetHolder>() {
		    @Override
		    public void call(KtvTargetHolder ktvTargetHolder) {
			    ktvTargetHolder.getKtvTarget().startSecondFragment("AuditionRadioFragment", bundle);
		    }
	    }, new DefaultErrorAction());

	    // Without this reset, a later link that omits a key would reuse this link's id.
	    playerId = 0;
	    opusId = 0;
	    canvassPlayerId = 0;
	    activityId = 0;
    }
}
