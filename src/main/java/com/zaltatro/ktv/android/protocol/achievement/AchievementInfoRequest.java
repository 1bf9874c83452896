/*
 * Fetches a player's achievement info and hands the decoded AchievementInfo to an
 * AchievementInfoCallback. loadAchievementInfo first adds playerId and type as parameters on this
 * instance. It then wraps the callback in a ResponseHandler that forwards results and errors, and
 * sends through one of two base-class paths chosen by the caller. shouldCache is fixed to true for
 * every request made through this instance.
 */
package com.zaltatro.ktv.android.protocol.achievement;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.achievement.AchievementInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class AchievementInfoRequest extends BaseProtocol {
    public AchievementInfoRequest(Context context) {
        super(context);
    }

    /**
     * needCacheFirst selects the send path. A null callback is accepted because both handler
     * methods check it before forwarding.
     */
    public void loadAchievementInfo(long playerId, int type, boolean needCacheFirst,
            final AchievementInfoCallback callback) {
        addParam("playerId", playerId);
        addParam("type", type);
        ConfigKey configKey = KtvConfigKeys.playerUrlGetPlayerAchievement;
        String url = ConfigUrls.getUrl(configKey);
        ResponseHandler<AchievementInfo> responsehandler = new ResponseHandler<AchievementInfo>(
                AchievementInfo.class) {
            @Override
            public void onResponse(AchievementInfo t, boolean fromCache) {
                if (callback != null) {
                    callback.onResult(t);
                }
            }

            @Override
            public void onResponseError(int errorcode, String errormsg, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorcode, errormsg, error);
                }
            }
        };
        // When true, only the handler goes to sendReqConcurrenceCache and the config key is set on
        // the HTTP client afterwards. The computed url is consumed only by the else branch.
        if (needCacheFirst) {
            sendReqConcurrenceCache(responsehandler);
            setHttpClientConfigKey(configKey);
        } else {
            super.sendRequest(configKey, url, responsehandler, callback);
        }
    }

    public interface AchievementInfoCallback extends ProtocolCallback<AchievementInfo> {
    }

    /**
     * Returns true regardless of the arguments used, so both send paths ask the base class to
     * cache the response.
     */
    @Override
    protected boolean shouldCache() {
        return true;
    }
}
