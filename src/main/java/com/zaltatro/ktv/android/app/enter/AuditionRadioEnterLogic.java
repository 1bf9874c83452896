/*
 * Opens the audition radio page for an opus. apply parses four ids from the map into fields.
 * onMatched copies them into a Bundle, stores the activity id in AuditionPreference, starts
 * AuditionRadioFragment and then zeroes the fields.
 */
package com.zaltatro.ktv.android.app.enter;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;
import com.zaltatro.ktv.android.audition.fragment.AuditionRadioFragment;

import java.util.Map;

public class AuditionRadioEnterLogic extends TypeRule {


    public AuditionRadioEnterLogic() {
        super("15");
    }

    @Override
    protected void apply(Map<String, String> map) {
        // Keys are read only when present, so a missing key keeps the field's current value.
        // Because onMatched resets every field, that value is 0 after a completed launch.
        if (map != null && map.containsKey("playerId")) {
            playerId = StringUtils.parseInt(map.get("playerId"), 0);
        }
        if (map != null && map.containsKey("opusId")) {
            opusId = StringUtils.parseLong(map.get("opusId"), 0L);
        }
        if (map != null && map.containsKey("canvassPlayerId")) {
            canvassPlayerId = StringUtils.parseInt(map.get("canvassPlayerId"), 0);
        }
        if (map != null && map.containsKey("activityId")) {
            activityId = StringUtils.parseInt(map.get("activityId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        Bundle b = new Bundle();
        b.putInt("playerId", playerId);
        b.putLong("opusId", opusId);
        b.putInt("canvassPlayerId", canvassPlayerId);
        b.putInt("activityId", activityId);
        AuditionPreference.getInstance().setActivityId(activityId);
        FragmentLauncher.startFragment(AuditionRadioFragment.class, b);
        // Clearing after the launch keeps one route's ids from reaching the next call whose map
        // lacks those keys.
        playerId = 0;
        opusId = 0L;
        canvassPlayerId = 0;
        activityId =0;

    }

    private int playerId, canvassPlayerId,activityId;

    private long opusId;
}
