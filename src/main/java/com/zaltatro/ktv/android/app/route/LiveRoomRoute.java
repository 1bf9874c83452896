/*
 * Enters a live room for the anchor and room ids from the link. The current screen's activity is
 * used as the context when one exists.
 */
package com.zaltatro.ktv.android.app.route;

import android.content.Context;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.base.AbsFrameworkFragment;
import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.live.helper.GotoLiveRoomHelper;

import java.util.Map;

public class LiveRoomRoute extends KanchangRuleHandler {
    private int anchorId = 0;
    private int roomId = 0;

    public LiveRoomRoute() {
        super(2020);
    }

    @Override
    protected void onParams(Map<String, String> map) {
        anchorId = StringUtils.toInt(map.get("anchorid"), 0);
        roomId = StringUtils.toInt(map.get("roomid"), 0);
    }

    @Override
    protected void onMatched() {
        // Only the anchor id gates entry. A room id of 0 is still passed through.
        if(anchorId > 0) {
            Context context = null;
            AbsFrameworkFragment fragment = FragmentLauncher.getCurrentFragment();
            if(fragment != null) {
                context = fragment.getActivity();
            }

            // When there is no current fragment, or it has no attached activity, the application
            // context is used so that entry is still attempted.
            if(context == null) {
                context = KGCommonApplication.getContext();
            }

            GotoLiveRoomHelper.enterRoomWithFlag(context, roomId, anchorId, 1, true);
        }
    }
}
