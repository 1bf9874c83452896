/*
 * Loads a player's achievement ranking of a given type and delivers the AchievementInfo to a
 * listener. The isNeedCache flag chooses between the cached request path and a direct request. The
 * response callback is the same in both cases.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 玩家成就榜协议
 */
public class PlayerAchievementProtocol extends BaseProtocol {

    public PlayerAchievementProtocol(Context context) {
        super(context);
    }

    public interface Callback extends ProtocolListener<AchievementInfo> {

    }

    /**
     * 获取玩家成就榜单
     *
     * @param playerId    玩家 id
     * @param type        榜单类型
     * @param isNeedCache 为 true 时走缓存请求
     */
    public void getPlayerAchievement(int playerId, int type, final boolean isNeedCache, final Callback callback) {
        addParam("playerId", playerId);
        addParam("type", type);
        final ConfigKey key = UrlConfigKeys.playerGetPlayerAchievement;
        String url = ConfigKeyHelper.getUrl(key);
        // Shared by both branches below. It drops isFromCache, so the listener cannot tell a
        // cached answer from a fresh one, and it does nothing when callback is null.
        JsonEntityCallback<AchievementInfo> entityCallback = new JsonEntityCallback<AchievementInfo>(AchievementInfo.class) {
            @Override
            public void onSuccess(AchievementInfo achievementInfo, boolean isFromCache) {
                if (callback != null) {
                    callback.onSuccess(achievementInfo);
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMsg, error);
                }
            }
        };
        // When true, request(callback) is given no URL and the cache key is set after it. When
        // false, the URL resolved above is passed explicitly. The URL is computed in both cases
        // but used only in the false branch.
        if (isNeedCache) {
            request(entityCallback);
            setCacheKey(key);
        } else {
            super.request(key, url, entityCallback);
        }
    }

    /**
     * Returns true for every instance, independent of isNeedCache. Caching is chosen per call only
     * through which request form runs.
     */
    @Override
    protected boolean isCacheEnabled() {
        return true;
    }
}
