/*
 * Enters a live room. apply parses the lowercase anchorid and roomid keys, each with a 0 fallback,
 * and onMatched hands both to GotoLiveRoomHelper.startLiveRoomFragment with the application
 * context.
 */
package com.zaltatro.ktv.android.app.enter;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.rule.TypeRule;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;

import java.util.Map;

/**
 * 进入直播频道
 */
public class LiveRoomEnterLogic extends TypeRule {
    private int anchorId = 0, roomId = 0;

    public LiveRoomEnterLogic() {
        super("13");
    }

    @Override
    protected void apply(Map<String, String> map) {
        anchorId = StringUtils.parseInt(map.get("anchorid"), 0);
        roomId = StringUtils.parseInt(map.get("roomid"), 0);
    }


    @Override
    protected void onMatched() {
        // Only the anchor id is checked, so a room id of 0 is still passed on whenever the anchor
        // id is above 0.
        if (anchorId > 0) {
            GotoLiveRoomHelper.startLiveRoomFragment(KGCommonApplication.getContext(), roomId, anchorId, 6,true);
        }
    }

}
