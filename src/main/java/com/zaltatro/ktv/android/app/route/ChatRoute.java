/*
 * Handles kanchangid 2027: onParams parses the player id and nickname, and onMatched opens the
 * chat only for a positive id.
 */
package com.zaltatro.ktv.android.app.route;

import com.zaltatro.ktv.android.app.handler.KanchangRuleHandler;
import com.zaltatro.ktv.android.chat.ChatLauncher;

import java.util.Map;

/**
 * Opens a private chat with the player in kanchangparams, under the name in "nickname".
 */
public class ChatRoute extends KanchangRuleHandler {
    private long playerId;
    private String nickName;

    public ChatRoute() {
        super(2027);
    }

    @Override
    protected void onParams(Map<String, String> map) {
        try {
            playerId = Long.parseLong(map.get("kanchangparams"));
        } catch (Exception e) {
            // A missing, non-numeric or out-of-range id becomes 0 here, so onMatched skips it; for
            // example "abc" gives 0 and nothing opens.
            playerId = 0;
        }
        nickName = map.get("nickname");
    }

    @Override
    protected void onMatched() {
        if (playerId > 0) {
            ChatLauncher.openChat(nickName, playerId);
        }
    }
}
