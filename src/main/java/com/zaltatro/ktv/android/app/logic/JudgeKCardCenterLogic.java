/*
 * Handles rule type "14" by showing the K card center fragment with the sender player id, clue
 * card id and clue card warehouse id. onParams fills only the keys that are present. onMatched
 * copies the values into a bundle, clears the fields, and then shows the fragment.
 */
package com.zaltatro.ktv.android.app.logic;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.match.activity.JudgeKCardCenterFragment;

import java.util.Map;

public class JudgeKCardCenterLogic extends TypeRuleHandler {
    private int clueCardId;
    private int clueCardWarehouseId;
    private int sendPlayerId;

    public JudgeKCardCenterLogic() {
        super("14");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        if (map != null && map.containsKey("sendPlayerId")) {
            this.sendPlayerId = StringUtils.parseInt(map.get("sendPlayerId"), 0);
        }
        if (map != null && map.containsKey("clueCardId")) {
            this.clueCardId = StringUtils.parseInt(map.get("clueCardId"), 0);
        }
        if (map != null && map.containsKey("clueCardWarehouseId")) {
            this.clueCardWarehouseId = StringUtils.parseInt(map.get("clueCardWarehouseId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        Bundle bundle = new Bundle();
        // Each id is written only if it is positive; zero or a negative value such as -5 is
        // replaced by 0. As a result, the fragment always receives all three keys, each with a
        // non-negative value.
        if (this.sendPlayerId > 0) {
            bundle.putInt("sendPlayerId", this.sendPlayerId);
        } else {
            bundle.putInt("sendPlayerId", 0);
        }
        if (this.clueCardId > 0) {
            bundle.putInt("clueCardId", this.clueCardId);
        } else {
            bundle.putInt("clueCardId", 0);
        }
        if (this.clueCardWarehouseId > 0) {
            bundle.putInt("clueCardWarehouseId", this.clueCardWarehouseId);
        } else {
            bundle.putInt("clueCardWarehouseId", 0);
        }
        // Resetting before showFragment keeps ids from this match from carrying into a later match
        // whose map omits them.
        this.sendPlayerId = 0;
        this.clueCardId = 0;
        this.clueCardWarehouseId = 0;
        FragmentLauncher.showFragment(JudgeKCardCenterFragment.class, bundle);
    }
}
