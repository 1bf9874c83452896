/*
 * Checks a player's certificate number and name against real-name records and returns the
 * ValidRealNameResult, or the error, through an optional callback. It sends the same three
 * parameters as RealNameAuthProtocol, but uses request and passes the callback along.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.ValidRealNameResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * @Des 验证实名认证
 */
public class ValidRealNameProtocol extends BaseProtocol {
    public ValidRealNameProtocol(Context context) {
        super(context);
    }

    /**
     * certNo and name are added without encoding. A null callback discards the response.
     */
    public void queryValidRealName(long playerId, String certNo, String name, final ValidRealNameCallback callback) {
        addParam("playerId", playerId);
        addParam("certNo", certNo);
        addParam("name", name);
        // Unlike RealNameAuthProtocol, this uses request and gives it the callback as the last
        // argument, alongside the key and its URL from ConfigUrls.getUrl.
        super.request(KtvConfigKeys.withdrawUrlValidRealName, ConfigUrls.getUrl(KtvConfigKeys.withdrawUrlValidRealName), new ResponseHandler<ValidRealNameResult>(ValidRealNameResult.class) {

            // fromCache is not consulted before the result is forwarded.
            @Override
            public void onSuccess(ValidRealNameResult result, boolean fromCache) {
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
        }, callback);
    }

    /**
     * Typed callback for ValidRealNameResult.
     */
    public interface ValidRealNameCallback extends ProtocolCallback<ValidRealNameResult> {
    }
}
