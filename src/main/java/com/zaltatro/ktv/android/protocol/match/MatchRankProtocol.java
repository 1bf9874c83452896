/*
 * Fetches the PK rank and reports to a MatchRankCallback, a standalone interface rather than a
 * ProtocolListener. request resolves the URL of KtvConfigKeys.competitionUrlGetPkRank, passes the
 * refresh flag to the base request, and decodes the body as MatchRankData. The JsonEntityCallback
 * maps three outcomes: onSuccess, onFail and onFailureWithCount, the last forwarded as
 * onFailWithType with its requestType.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchRankData;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * PK排行
 */
public class MatchRankProtocol extends BaseProtocol {

    public MatchRankProtocol(Context context) {
        super(context);
    }

    /**
     * None of the three methods has a default, so every implementer must provide all of them, even
     * if it ignores the typed failure.
     */
    public interface MatchRankCallback {
        void onSuccess(MatchRankData data);

        void onFail(int errorCode, String errorMessage, ProtocolError error);

        void onFailWithType(int code, String msg, ProtocolError error, int requestType);
    }

    /**
     * The PK rank; without refresh a cached copy is delivered first. Failures reported with a request type also reach onFailWithType.
     */
    public void request(boolean refresh, final MatchRankCallback callback) {
        ConfigKey configKey = KtvConfigKeys.competitionUrlGetPkRank;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), refresh, new JsonEntityCallback<MatchRankData>(MatchRankData.class) {

                    @Override
                    public void onSuccess(MatchRankData result, boolean fromCache) {
                        // fromCache is not forwarded, so the callback cannot tell a cached copy
                        // from a fresh one.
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

                    @Override
                    public void onFailureWithCount(int errorCode, String errorMsg, ProtocolError error, int requestType) {
                        // requestType is passed through unchanged; like the other branches this
                        // does nothing when callback is null.
                        if (callback != null) {
                            callback.onFailWithType(errorCode, errorMsg, error, requestType);
                        }
                    }
                });
    }
}
