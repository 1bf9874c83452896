/*
 * Fetches one player's achievements of a given type under the playerUrlGetPlayerAchievement config
 * key and parses them into AchievementInfo. request adds playerId and type, then starts the call
 * with a boolean that is the negation of needCacheFirst. The result reaches the
 * AchievementCallback through onSuccess, and failures arrive through onFail.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 用户成就
 */
public class AchievementProtocol extends BaseProtocol {

    public AchievementProtocol(Context context) {
        super(context);
    }

    public interface AchievementCallback extends ProtocolListener<AchievementInfo> {
    }

    /**
     * The player's achievements; with needCacheFirst a cached copy is delivered first.
     */
    public void request(long playerId, int type, boolean needCacheFirst, final AchievementCallback callback) {
        addParam("playerId", playerId);
        addParam("type", type);
        ConfigKey configKey = KtvConfigKeys.playerUrlGetPlayerAchievement;
        // needCacheFirst is inverted before it reaches the base request: passing true here sends
        // false, and passing false sends true.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), !needCacheFirst, new JsonEntityCallback<AchievementInfo>(AchievementInfo.class) {

                    @Override
                    public void onSuccess(AchievementInfo result, boolean fromCache) {
                        // Per the method's contract, onSuccess can be called for a cached copy as
                        // well as for a fresh result; since fromCache is dropped, the callback
                        // cannot tell the two apart.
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
