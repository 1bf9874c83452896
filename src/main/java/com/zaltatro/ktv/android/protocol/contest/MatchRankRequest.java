/*
 * Requests PK ranking data and returns the parsed MatchRankData through a listener that also gets
 * a counted failure callback. A fixed accumulated parameter is sent and the callback is given a
 * failure mode. fromCache then decides between the cache and the network.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchRankData;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

public class MatchRankRequest extends BaseProtocol {
    public MatchRankRequest(Context context) {
        super(context);
    }

    /**
     * 用于获取用户排名
     */
    public void requestMatchRank(boolean fromCache, final MatchRankCallback listener) {
        ConfigKey configKey = UrlConfigKeys.competitionGetPkRank;
        String url = ConfigKeyHelper.getUrl(configKey);
        // Sent as 1 on every call; callers have no way to change it.
        addParam("accumulated", 1);
        JsonEntityCallback callback = new JsonEntityCallback<MatchRankData>(MatchRankData.class) {
            @Override
            public void onSuccess(MatchRankData type, boolean isChange) {
                if (listener != null) {
                    listener.onSuccess(type);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMsg, error);
                }
            }

            // Forwards the failure variant carrying msgKey, which MatchRankCallback declares
            // alongside the plain failure method.
            @Override
            public void onFailureWithCount(int errorCode, String errorMsg, ProtocolError error, int msgKey) {
                if (listener != null) {
                    listener.onFailureWithCount(errorCode, errorMsg, error, msgKey);
                }
            }
        };
        // Applied before the branch so both the cache read and the network request use the
        // configured callback.
        callback.setFailureMode(1);
        if (fromCache) {
            setCallback(callback);
            requestFromCache(configKey);
        } else {
            super.request(configKey, url, callback);
        }
    }

    @Override
    protected boolean shouldUseCache() {
        return true;
    }

    /**
     * Not a ProtocolListener subtype; implementers must provide all three methods.
     */
    public static interface MatchRankCallback {

        void onSuccess(MatchRankData matchRankInfo);

        void onFailure(int errorCode, String errorMsg, ProtocolError error);

        void onFailureWithCount(int errorCode, String errorMsg, ProtocolError error, int msgKey);

    }
}
