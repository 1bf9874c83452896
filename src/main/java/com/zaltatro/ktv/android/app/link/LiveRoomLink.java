/*
 * Enters a live room using the anchor and room ids read from the anchorid and roomid parameters,
 * with the application context.
 */
package com.zaltatro.ktv.android.app.link;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.KanchangIdRule;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;

import java.util.Map;

/**
 * @功能描述:直播间
 **/
public class LiveRoomLink extends KanchangIdRule{

    //主播id
    private int anchorId = 0;

    //直播间id
    private int roomId = 0;

    public LiveRoomLink(){
        super(2020);
    }

    @Override
    protected void apply(Map<String, String> params) {
        anchorId = StringUtils.parseInt(params.get("anchorid"),0);
        roomId = StringUtils.parseInt(params.get("roomid"),0);
    }

    @Override
    protected void onMatched() {
        // Only a positive anchor id triggers the jump. The room id is passed as parsed, even when
        // it is 0.
        if(anchorId>0){
            GotoLiveRoomHelper.startLiveRoomFragment(KGCommonApplication.getContext(),roomId,anchorId,1);
        }
    }
}
