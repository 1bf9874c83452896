/*
 * Handles rule type "24" by opening a topic detail page for the talkid parameter, passing 4 as the
 * second argument.
 */
package com.zaltatro.ktv.android.app.logic;

import com.zaltatro.common.utils.StringUtils;
import com.zaltatro.ktv.android.app.handler.TypeRuleHandler;
import com.zaltatro.ktv.android.video.launcher.VideoLauncher;

import java.util.Map;

public class TalkVideoLogic extends TypeRuleHandler {
    public int talkId;

    public TalkVideoLogic() {
        super("24");
    }

    @Override
    protected void onParams(Map<String, String> map) {
        this.talkId = StringUtils.parseInt(map.get("talkid"), 0);
    }

    @Override
    protected void onMatched() {
        int i = this.talkId;
        // Only 0 is rejected; a negative id is still passed on.
        if (i == 0) {
            return;
        }
        VideoLauncher.openTopicDetail(i, 4);
    }
}
