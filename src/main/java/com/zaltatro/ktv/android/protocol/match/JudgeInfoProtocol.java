/*
 * Fetches a player's judge info as a JudgeInfo and passes it to a Callback. requestJudgeInfo adds
 * playerId and up to two optional values from the previous query, then wraps the callback in a
 * ResponseHandler. It sends either by storing the handler and calling execute, or by calling
 * request with url, handler and callback. The overrides mark the request as needing login,
 * cacheable and not retryable.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JudgeInfoProtocol extends BaseProtocol {
    public JudgeInfoProtocol(Context ctx) {
        super(ctx);
    }

    public void requestJudgeInfo(long playerId, boolean useHandler2, int growthLastRequest, final int judgeLevelIdLastRequest, final Callback callback) {
        addParam("playerId", playerId);
        // A negative value means there is no earlier value, and the parameter is left out. Values
        // of 0 and above are sent; for example, growthLastRequest 0 adds
        // updateGrowthOfLastQuery=0.
        if (growthLastRequest > -1) {
            addParam("updateGrowthOfLastQuery", growthLastRequest);
        }
        // The same rule holds for the judge level id: -1 omits it and 0 or more sends it.
        if (judgeLevelIdLastRequest > -1) {
            addParam("updateJudgeLevelIdOfLastQuery", judgeLevelIdLastRequest);
        }

        final ConfigKey configKey = KtvConfigKeys.competitionUrlGetJudgeInfo;
        String url = ConfigUrls.getUrl(configKey);

        // Each branch forwards only when a callback was given, so null is tolerated.
        ResponseHandler handler = new ResponseHandler<JudgeInfo>(JudgeInfo.class) {
            @Override
            public void onSuccess(JudgeInfo judgeInfo, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(judgeInfo);
                }
            }

            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }
            }
        };

        // execute receives only the config key, so the handler is set on the protocol just before
        // it. The other branch hands url, handler and callback to request directly.
        if (useHandler2) {
            setResponseHandler(handler);
            execute(configKey);
        } else {
            super.request(configKey, url, handler, callback);
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    protected boolean isCacheable() {
        return true;
    }

    protected boolean isRetryable() {
        return false;
    }

    public interface Callback extends ProtocolCallback<JudgeInfo> {

    }

}
