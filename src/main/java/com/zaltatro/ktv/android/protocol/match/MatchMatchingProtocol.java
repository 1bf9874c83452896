/*
 * Fetches a player's matching info as a MatchMatchingEntity and passes it to a Callback.
 * requestMatching adds playerId, resolves the URL from
 * KtvConfigKeys.competitionUrlGetPkingInfoV02, and wraps the callback in a ResponseHandler. It
 * sends by one of two BaseProtocol paths chosen by useHandler2. Login is required.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.MatchMatchingEntity;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class MatchMatchingProtocol extends BaseProtocol {
    public MatchMatchingProtocol(Context ctx) {
        super(ctx);
    }

    public void requestMatching(long playerId, boolean useHandler2, final Callback callback) {
        addParam("playerId", playerId);

        final ConfigKey configKey = KtvConfigKeys.competitionUrlGetPkingInfoV02;
        String url = ConfigUrls.getUrl(configKey);

        // Success and error each check callback for null, so null just discards the response.
        ResponseHandler handler = new ResponseHandler<MatchMatchingEntity>(MatchMatchingEntity.class) {

            @Override
            public void onSuccess(MatchMatchingEntity entity, boolean cached) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            public void onError(int errorCode, String errorMessage, ProtocolError error) {
                if (callback != null) {
                    callback.onError(errorCode, errorMessage, error);
                }
            }
        };

        // When true, the handler is stored with setResponseHandler and execute receives only the
        // key. When false, url, handler and callback go to request together.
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

    public interface Callback extends ProtocolCallback<MatchMatchingEntity> {

    }
}
