/*
 * Fetches a player's achievement history under the playerUrlGetPlayerAchievementHistory config key
 * and parses the reply into AchievementList. request sets two fixed parameters, adds the player id
 * and the type, and then starts the call. Success and failure go to the Callback, with the cache
 * flag dropped.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementList;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 成就历史列表
 */
public class AchievementListProtocol extends BaseProtocol {

    public AchievementListProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<AchievementList> {
    }

    /**
     * The achievement history of the player (the first 100).
     */
    public void request(long playerId, int type, final Callback callback) {
        // Both values are fixed here, so every call sends kvid 0 and size 100, and only playerId
        // and type vary from call to call.
        addParam("kvid", 0);
        addParam("size", 100);
        addParam("playerId", playerId);
        addParam("type", type);
        ConfigKey configKey = KtvConfigKeys.playerUrlGetPlayerAchievementHistory;
        // The URL comes from ConfigKeyHelper.getRequestUrl for the same key.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<AchievementList>(AchievementList.class) {

                    @Override
                    public void onSuccess(AchievementList result, boolean fromCache) {
                        // With a null callback the result is simply left unused.
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
