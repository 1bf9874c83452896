/*
 * Opens the audition radio page. apply copies up to four numeric ids from the link parameters into
 * fields, and onMatched packs them into a Bundle for AuditionRadioFragment, records the activity
 * id in AuditionPreference, then zeroes the fields. apply only overwrites keys that are present,
 * so the zeroing in onMatched keeps one link's ids from leaking into the next.
 */
package com.zaltatro.ktv.android.app.link;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.audition.fragment.AuditionRadioFragment;
import com.zaltatro.ktv.android.audition.util.AuditionPreference;

import java.util.Map;

/**
 * @功能描述:海选电台页面
 **/
public class AuditionRadioLink extends KanchangIdRule{

    private int playerId;

    private long opusId;

    private int canvassPlayerId;

    private int activityId;

    public AuditionRadioLink(){
        super(2022);
    }

    @Override
    protected void apply(Map<String, String> params) {
        if (params != null && params.containsKey("playerId")) {
            playerId = StringUtils.parseInt(params.get("playerId"), 0);
        }
        if (params != null && params.containsKey("opusId")) {
            opusId = StringUtils.parseLong(params.get("opusId"), 0L);
        }
        if (params != null && params.containsKey("canvassPlayerId")) {
            canvassPlayerId = StringUtils.parseInt(params.get("canvassPlayerId"), 0);
        }
        if (params != null && params.containsKey("activityId")) {
            activityId = StringUtils.parseInt(params.get("activityId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        bundle.putInt("playerId", playerId);
        bundle.putLong("opusId", opusId);
        bundle.putInt("canvassPlayerId", canvassPlayerId);
        bundle.putInt("activityId", activityId);
        // The activity id is stored even when it is 0, which replaces any earlier preference
        // value.
        AuditionPreference.getInstance().setActivityId(activityId);
        FragmentLauncher.startFragment(AuditionRadioFragment.class, bundle);
        // The reset comes after the Bundle is filled, and the Bundle already holds its own copies
        // of these primitive values.
        playerId = 0;
        opusId = 0;
        canvassPlayerId = 0;
        activityId = 0;
    }
}
