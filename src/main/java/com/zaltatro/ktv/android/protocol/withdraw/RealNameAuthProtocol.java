/*
 * Sends a player's certificate number and name for real-name authentication and reports the
 * RealNameAuthResult, or the failure, through an optional callback. Unlike the other protocols
 * here, it calls requestWithoutCallback, so the callback reaches the call only through the
 * response handler.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.RealNameAuthResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * @Des 实名认证
 */
public class RealNameAuthProtocol extends BaseProtocol {
    public RealNameAuthProtocol(Context context) {
        super(context);
    }

    /**
     * certNo and name are added as given, without encoding. A null callback leaves both success
     * and failure unobserved.
     */
    public void submitRealNameAuth(long playerId, String certNo, String name, final RealNameAuthCallback callback) {
        addParam("playerId", playerId);
        addParam("certNo", certNo);
        addParam("name", name);
        // Only three arguments are passed: the key, its URL from ConfigUrls.getUrl, and the
        // handler. No callback object goes to the base class.
        super.requestWithoutCallback(KtvConfigKeys.withdrawUrlRealNameAuth, ConfigUrls.getUrl(KtvConfigKeys.withdrawUrlRealNameAuth), new ResponseHandler<RealNameAuthResult>(RealNameAuthResult.class) {
            // fromCache is ignored; cached and fresh results are delivered alike.
            @Override
            public void onSuccess(RealNameAuthResult result, boolean fromCache) {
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
        });
    }

    /**
     * Typed callback for RealNameAuthResult, invoked only from the handler above.
     */
    public interface RealNameAuthCallback extends ProtocolCallback<RealNameAuthResult> {
    }
}
