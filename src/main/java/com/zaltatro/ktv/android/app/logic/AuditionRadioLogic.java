/*
 * Turns a rule of type "15" into opening the audition radio fragment from a secondary module.
 * onParams parses player, opus, canvass player and activity ids into fields. onMatched copies them
 * into a Bundle, starts the asynchronous module load, and then resets the fields to zero so the
 * next match starts clean.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.action.DefaultErrorAction;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.framework.common.KtvSecondModuleLoader;
import com.zaltatro.ktv.framework.common.KtvTargetHolder;

import java.util.Map;

import rx.functions.Action1;

public class AuditionRadioLogic extends TypeRuleHandler {
    private int activityId;
    private long canvassPlayerId;
    private long opusId;
    private long playerId;

    public AuditionRadioLogic() {
        super("15");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        // Each key is applied only when present, so a missing key leaves the field at its previous
        // value. 0 is passed as the fallback for each parse.
        if (map != null && map.containsKey("playerId")) {
            this.playerId = StringUtils.parseLong(map.get("playerId"), 0L);
        }
        if (map != null && map.containsKey("opusId")) {
            this.opusId = StringUtils.parseLong(map.get("opusId"), 0L);
        }
        if (map != null && map.containsKey("canvassPlayerId")) {
            this.canvassPlayerId = StringUtils.parseLong(map.get("canvassPlayerId"), 0L);
        }
        if (map != null && map.containsKey("activityId")) {
            this.activityId = StringUtils.parseInt(map.get("activityId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        // The bundle is built before the load starts and is captured by the callback. This matters
        // because the fields are cleared right after subscribing and may already be zero when the
        // module is ready.
        final Bundle bundle = new Bundle();
        bundle.putLong("playerId", this.playerId);
        bundle.putLong("opusId", this.opusId);
        bundle.putLong("canvassPlayerId", this.canvassPlayerId);
        bundle.putInt("activityId", this.activityId);
        KtvSecondModuleLoader.loadModuleAsyncWithTip("AuditionRadioEnterLogic").subscribe(new Action1<KtvTargetHolder>() {
            @Override
            public void call(KtvTargetHolder ktvTargetHolder) {
                startTarget(ktvTargetHolder);
            }

            private void startTarget(KtvTargetHolder ktvTargetHolder) {
                ktvTargetHolder.getKtvTarget().startSecondFragment("AuditionRadioFragment", bundle);
            }
        }, new DefaultErrorAction());
        // Clearing here keeps ids from one match from leaking into a later match whose map lacks
        // those keys.
        this.playerId = 0L;
        this.opusId = 0L;
        this.canvassPlayerId = 0L;
        this.activityId = 0;
    }
}
