/*
 * Sends an Alipay authorization code with a player id to the withdraw endpoint and passes the
 * parsed AlipayAuthReturnInfoResult, or the failure, to an optional callback. The caller builds
 * the protocol with a Context and then calls submitAlipayAuth, whose anonymous handler forwards
 * each outcome unchanged.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.AlipayAuthReturnInfoResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class AlipayAuthReturnProtocol extends BaseProtocol {
    public AlipayAuthReturnProtocol(Context context) {
        super(context);
    }

    /**
     * Adds playerId and the code, under the key auth_code, before the request is issued. A null
     * callback is allowed; both outcomes are then dropped silently.
     */
    public void submitAlipayAuth(long playerId, String authCode, final AlipayAuthReturnCallback callback) {
        addParam("playerId",playerId);
        addParam("auth_code", authCode);
        // The same config key names the request and is also resolved by ConfigUrls.getUrl to the
        // endpoint. The handler is given the result Class because generic type arguments are
        // erased at runtime. The callback is also passed to request as its last argument.
        super.request(KtvConfigKeys.withdrawUrlAlipayAuthReturn, ConfigUrls.getUrl(KtvConfigKeys.withdrawUrlAlipayAuthReturn), new ResponseHandler<AlipayAuthReturnInfoResult>(AlipayAuthReturnInfoResult.class) {
            // fromCache is never read, so a cached result and a fresh one reach the callback the
            // same way.
            @Override
            public void onSuccess(AlipayAuthReturnInfoResult result, boolean fromCache) {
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
     * Empty interface that fixes ProtocolCallback's type argument to AlipayAuthReturnInfoResult,
     * so callers implement onResult and onError for that type.
     */
    public interface AlipayAuthReturnCallback extends ProtocolCallback<AlipayAuthReturnInfoResult> {
    }
}
