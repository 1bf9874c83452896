/*
 * Handles rule type "13" by entering a live room for the anchorid and roomid parameters through
 * GotoLiveRoomHelper. It uses the current fragment's activity as the context when one is
 * available.
 */
package com.zaltatro.ktv.android.app.logic;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;

import java.util.Map;

public class LiveRoomLogic extends TypeRuleHandler {
    private int anchorId;
    private int roomId;

    public LiveRoomLogic() {
        super("13");
        this.anchorId = 0;
        this.roomId = 0;
    }

    @Override
    protected void onParams(Map<String, String> map) {
        this.anchorId = StringUtils.parseInt(map.get("anchorid"), 0);
        this.roomId = StringUtils.parseInt(map.get("roomid"), 0);
    }

    @Override
    protected void onMatched() {
        Context context = null;
        // Only a positive anchor id leads anywhere. The room id is not checked, so 0 is passed on
        // as it is.
        if (this.anchorId > 0) {
            AbsFrameworkFragment fragment = FragmentLauncher.getCurrentFragment();
            if (fragment != null) {
                context = fragment.getActivity();
            }
            // Falls back to the application context when there is no current fragment or the
            // fragment is not attached to an activity.
            if (context == null) {
                context = KGCommonApplication.getContext();
            }
            GotoLiveRoomHelper.enterRoomWithFlag(context, this.roomId, this.anchorId, 6, true);
        }
    }
}
