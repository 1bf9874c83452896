/*
 * Queries a player's withdraw safety-step info and forwards the SafeStepInfo, or the error, to an
 * optional callback. Only playerId is sent.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.SafeStepInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class SafeStepInfoProtocol extends BaseProtocol {
    public SafeStepInfoProtocol(Context context) {
        super(context);
    }

    /**
     * Adds a single parameter and issues the request. A null callback silently drops the result.
     */
    public void querySafeStepInfo(long playerId, final SafeStepInfoCallback callback) {
        addParam("playerId", playerId);
        // The URL comes from ConfigUrls.getAlternateUrl rather than getUrl, which the other
        // protocols here use, while the key passed first is unchanged. The callback is also given
        // to request.
        super.request(KtvConfigKeys.withdrawUrlSafeStepInfo, ConfigUrls.getAlternateUrl(KtvConfigKeys.withdrawUrlSafeStepInfo), new ResponseHandler<SafeStepInfo>(SafeStepInfo.class) {
            // The fromCache flag is not consulted before forwarding.
            @Override
            public void onSuccess(SafeStepInfo result, boolean fromCache) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage, ProtocolError protocolError) {
                if (callback != null) {
                    callback.onError(statusCode, errorMessage, protocolError);
                }
            }
        },callback);
    }

    /**
     * Typed callback that receives SafeStepInfo or the error details.
     */
    public interface SafeStepInfoCallback extends ProtocolCallback<SafeStepInfo> {
    }
}
