/*
 * Shows JudgeKCardCenterFragment. apply copies three ids from the map into fields when their keys
 * exist. onMatched writes them into a Bundle, storing 0 for any value of 0 or below, then zeroes
 * the fields and shows the fragment.
 */
package com.zaltatro.ktv.android.app.enter;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.match.activity.JudgeKCardCenterFragment;

import java.util.Map;

public class JudgeKCardEnterLogic extends TypeRule {


    public JudgeKCardEnterLogic() {
        super("14");
    }


    @Override
    protected void apply(Map<String, String> map) {
        if (map != null && map.containsKey("sendPlayerId")) {
            sendPlayerId = StringUtils.parseInt(map.get("sendPlayerId"), 0);
        }
        if (map != null && map.containsKey("clueCardId")) {
            clueCardId = StringUtils.parseInt(map.get("clueCardId"), 0);
        }
        if (map != null && map.containsKey("clueCardWarehouseId")) {
            clueCardWarehouseId = StringUtils.parseInt(map.get("clueCardWarehouseId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        Bundle b = new Bundle();
        // Example: a sendPlayerId of -5 goes into the Bundle as 0, while 12 stays 12, so the
        // Bundle never holds a negative id.
        if ( sendPlayerId > 0 ){
            b.putInt("sendPlayerId", sendPlayerId);
        }else{
            b.putInt("sendPlayerId", 0);
        }
        if ( clueCardId > 0 ){
            b.putInt("clueCardId", clueCardId);
        }else{
            b.putInt("clueCardId", 0);
        }
        if ( clueCardWarehouseId > 0){
            b.putInt("clueCardWarehouseId", clueCardWarehouseId);
        }else{
            b.putInt("clueCardWarehouseId", 0);
        }
        // The fields are cleared before the fragment is shown because the Bundle already holds the
        // values; the next route with missing keys then starts from 0.
        sendPlayerId = 0;
        clueCardId = 0;
        clueCardWarehouseId = 0;
        FragmentLauncher.showFragment(JudgeKCardCenterFragment.class, b);
    }

    private int sendPlayerId;

    private int clueCardId ;

    private int clueCardWarehouseId ;
}
