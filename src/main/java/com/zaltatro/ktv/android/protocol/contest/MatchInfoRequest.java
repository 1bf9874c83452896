/*
 * Requests a player's PK info for a given pk id, competition date and type, returning MatchInfo
 * through a listener that also receives a counted failure callback. The callback is given a
 * failure mode before dispatch. The cache or the network is then used according to fromCache.
 */
package com.zaltatro.ktv.android.protocol.contest;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 用户PK信息
 */
public class MatchInfoRequest extends BaseProtocol {
    public MatchInfoRequest(Context context) {
        super(context);
    }

    /**
     * Parameter keys here use snake_case (pk_id, competition_date) while playerId and type do not;
     * the server receives exactly these names.
     */
    public void requestMatchInfo(int playerId, int pkId, String competitionDate, int type, boolean fromCache, final MatchInfoCallback listener) {
        addParam("playerId", playerId);
        addParam("pk_id", pkId);
        addParam("competition_date", competitionDate);
        addParam("type", type);
        ConfigKey configKey = UrlConfigKeys.competitionGetCompetitionInfo;
        String url = ConfigKeyHelper.getUrl(configKey);
        JsonEntityCallback callback = new JsonEntityCallback<MatchInfo>(MatchInfo.class) {

            // Inside the callback, type is the parsed MatchInfo and shadows the int type parameter
            // of the enclosing method.
            @Override
            public void onSuccess(MatchInfo type, boolean isChange) {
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

            // Forwards the extra failure variant, which carries msgKey, to the listener.
            @Override
            public void onFailureWithCount(int errorCode, String errorMsg, ProtocolError error, int msgKey) {
                if (listener != null) {
                    listener.onFailureWithCount(errorCode, errorMsg, error, msgKey);
                }
            }
        };
        // Set before the branch so that both the cache path and the network path use the same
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
     * Declared standalone rather than as a ProtocolListener, so implementers must provide all
     * three methods, including onFailureWithCount.
     */
    public static interface MatchInfoCallback {

        void onSuccess(MatchInfo matchInfo);

        void onFailure(int errorCode, String errorMsg, ProtocolError error);

        void onFailureWithCount(int errorCode, String errorMsg, ProtocolError error, int msgKey);

    }
}
