/*
 * Requests a player's achievement ranking history of a given type and passes the parsed
 * AchievementList to a listener. The method sets four parameters, two from the caller and two
 * fixed. It then resolves the URL from the config key and issues one request whose callback relays
 * success or error to the listener.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class PlayerAchievementHistoryProtocol extends BaseProtocol {

    public PlayerAchievementHistoryProtocol(Context context) {
        super(context);
    }

    /**
     * Listener that receives the AchievementList on success, or the error code, message and
     * ProtocolError on failure.
     */
    public interface Callback extends ProtocolListener<AchievementList> {

    }

    /**
     * 获取历史榜单
     *
     * @param playerId 玩家 id
     * @param type     榜单类型
     */
    public void getPlayerAchievementHistory(int playerId, int type, final Callback callback) {
        addParam("playerId", playerId);
        addParam("type", type);

        // kvid and size are fixed at 0 and 100 for every call, so callers cannot change either
        // value through this method.
        addParam("kvid", 0);
        addParam("size", 100);
        final ConfigKey key = UrlConfigKeys.playerGetPlayerAchievementHistory;
        String url = ConfigKeyHelper.getUrl(key);

        // isFromCache is not passed on, and with a null callback the result is discarded.
        JsonEntityCallback<AchievementList> entityCallback = new JsonEntityCallback<AchievementList>(AchievementList.class) {
            @Override
            public void onSuccess(AchievementList response, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        super.request(key, url, entityCallback);
    }
}
