/*
 * Handles rule type "9" by posting a DoJudgePlayEvent on the default EventBus and then starting
 * the judges main fragment with the player, pk and canvass player ids. The ids are parsed in
 * onParams, copied into a bundle in onMatched, and reset before the fragment starts.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.playopus.event.DoJudgePlayEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class JudgesMainLogic extends TypeRuleHandler {
    private long canvassPlayerId;
    private int pkId;
    private long playerId;

    public JudgesMainLogic() {
        super("9");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        if (map != null && map.containsKey("playerId")) {
            this.playerId = StringUtils.parseLong(map.get("playerId"), 0L);
        }
        if (map != null && map.containsKey("pkId")) {
            this.pkId = StringUtils.parseInt(map.get("pkId"), 0);
        }
        if (map != null && map.containsKey("canvassPlayerId")) {
            this.canvassPlayerId = StringUtils.parseLong(map.get("canvassPlayerId"), 0L);
        }
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        // The long ids are narrowed with an int cast to fit the int bundle entries. For example,
        // 2147483648 becomes -2147483648.
        bundle.putInt("playerId", (int) this.playerId);
        bundle.putInt("pkId", this.pkId);
        bundle.putInt("canvassPlayerId", (int) this.canvassPlayerId);
        // The event is posted before the fields are reset and before the fragment is started.
        EventBus.getDefault().post(new DoJudgePlayEvent());
        this.playerId = 0L;
        this.pkId = 0;
        this.canvassPlayerId = 0L;
        FragmentLauncher.startFragment(JudgesMainFragment.class, bundle);
    }
}
