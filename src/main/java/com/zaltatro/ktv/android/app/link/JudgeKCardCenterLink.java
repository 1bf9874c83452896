/*
 * Opens the judge K-card center and passes it three ids from the link parameters. apply overwrites
 * a field only when its key is present. onMatched copies the fields into a Bundle and resets them
 * to 0 before showing JudgeKCardCenterFragment, so one link's ids stay out of the next.
 */
package com.zaltatro.ktv.android.app.link;

import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.match.activity.JudgeKCardCenterFragment;

import java.util.Map;

/***
 * @功能描述: 评委K卡中心
 **/
public class JudgeKCardCenterLink extends KanchangIdRule{

    private int sendPlayerId;


    private int clueCardId;

    private int clueCardWarehouseId;


    public JudgeKCardCenterLink(){
        super(2021);
    }


    @Override
    protected void apply(Map<String, String> params) {
        if (params != null && params.containsKey("sendPlayerId")) {
            sendPlayerId = StringUtils.parseInt(params.get("sendPlayerId"), 0);
        }
        if (params != null && params.containsKey("clueCardId")) {
            clueCardId = StringUtils.parseInt(params.get("clueCardId"), 0);
        }
        if (params != null && params.containsKey("clueCardWarehouseId")) {
            clueCardWarehouseId = StringUtils.parseInt(params.get("clueCardWarehouseId"), 0);
        }
    }

    @Override
    protected void onMatched() {
        Bundle bundle=new Bundle();
        // Any value that is not positive, such as -5, is sent as 0, so the fragment sees either a
        // positive id or 0. The same holds for the two card ids below.
        if(sendPlayerId>0) {
            bundle.putInt("sendPlayerId",sendPlayerId);
        }else{
            bundle.putInt("sendPlayerId",0);
        }

        if(clueCardId>0){
            bundle.putInt("clueCardId",clueCardId);
        }else{
            bundle.putInt("clueCardId",0);
        }

        if(clueCardWarehouseId>0){
            bundle.putInt("clueCardWarehouseId",clueCardWarehouseId);
        }else{
            bundle.putInt("clueCardWarehouseId",0);
        }

        // The reset comes after the Bundle is filled, because the Bundle holds the values by copy.
        sendPlayerId=0;
        clueCardId=0;
        clueCardWarehouseId=0;
        FragmentLauncher.showFragment(JudgeKCardCenterFragment.class, bundle);
    }
}
