/*
 * Fetches a player's judge red point data as a JudgesRedPoint and hands it to a Callback.
 * requestRedPoint adds playerId and resolves the URL from
 * KtvConfigKeys.competitionUrlGetJudgeRedpoint. It sends through the three-argument request with a
 * handler that forwards success and error. No login, cache or retry hook is overridden, so
 * BaseProtocol's own behaviour applies.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.JudgesRedPoint;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class JudgesRedPointProtocol extends BaseProtocol {
    public JudgesRedPointProtocol(Context ctx) {
        super(ctx);
    }

    public void requestRedPoint(long playerId, final Callback callback) {
        addParam("playerId", playerId);
        final ConfigKey configKey = KtvConfigKeys.competitionUrlGetJudgeRedpoint;
        String url = ConfigUrls.getUrl(configKey);

        // Both branches skip the forwarding call when callback is null.
        ResponseHandler handler = new ResponseHandler<JudgesRedPoint>(JudgesRedPoint.class) {

            @Override
            public void onSuccess(JudgesRedPoint judgesRedPoint, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(judgesRedPoint);
                }
            }

            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }
            }
        };
        // The callback is not passed, so it reaches the response only through this handler.
        super.request(configKey, url, handler);
    }

    public interface Callback extends ProtocolCallback<JudgesRedPoint> {
    }

}
