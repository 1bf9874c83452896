/*
 * Opens the judges main page. apply parses playerId, pkId and canvassPlayerId from the map into
 * fields. onMatched packs them into a Bundle, posts a ShareEvent on the default EventBus, zeroes
 * the fields and starts JudgesMainFragment.
 */
package com.zaltatro.ktv.android.app.enter;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.match.activity.JudgesMainFragment;
import com.zaltatro.ktv.android.playopus.event.ShareEvent;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class JudgesEnterLogic extends TypeRule {


    public JudgesEnterLogic() {
        super("9");
    }

    @Override
    protected void apply(Map<String, String> map) {
        if (map != null && map.containsKey("playerId")) {
            playerId = StringUtils.parseInt(map.get("playerId"), 0);
        }
        if (map != null && map.containsKey("pkId")) {
            // The pkId value is held in extraId and written back under "pkId" in onMatched.
            extraId = StringUtils.parseInt(map.get("pkId"), 0);
        }
        if (map != null && map.containsKey("canvassPlayerId")) {
            canvassPlayerId = StringUtils.parseInt(map.get("canvassPlayerId"), 0);
        }

    }

    @Override
    protected void onMatched() {
        Bundle b = new Bundle();
        b.putInt("playerId", playerId);
        b.putInt("pkId", extraId);
        b.putInt("canvassPlayerId", canvassPlayerId);
        // The ShareEvent goes out before the launch, and the fields are cleared once the Bundle
        // holds their values.
        EventBus.getDefault().post(new ShareEvent());
        playerId = 0;
        extraId = 0;
        canvassPlayerId = 0;
        FragmentLauncher.startFragment(JudgesMainFragment.class, b);
    }


    private int playerId, extraId, canvassPlayerId;

}
