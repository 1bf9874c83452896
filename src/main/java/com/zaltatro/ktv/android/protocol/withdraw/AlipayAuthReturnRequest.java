/*
 * Reports the outcome of an Alipay authorization to the server. request adds the player id and the
 * SDK's auth code, then resolves the URL of the auth-return config key through ConfigKeyHelper.
 * BaseProtocol sends it with a callback that parses the reply as AlipayAuthReturnInfoResult.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.AlipayAuthReturnInfoResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 支付宝授权结果
 */
public class AlipayAuthReturnRequest extends BaseProtocol {

    public AlipayAuthReturnRequest(Context context) {
        super(context);
    }

    public interface ReturnCallback extends ProtocolListener<Object> {
    }

    /**
     * Sends the player id and the auth code the Alipay SDK returned.
     */
    public void request(long playerId, String authCode, final ReturnCallback callback) {
        addParam("playerId", playerId);
        // The parameter name uses an underscore ("auth_code"), unlike the camel-case playerId.
        addParam("auth_code", authCode);
        ConfigKey configKey = KtvConfigKeys.withdrawUrlAlipayAuthReturn;
        // ReturnCallback is typed to Object, so the parsed AlipayAuthReturnInfoResult reaches
        // success untyped and the caller must cast it.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<AlipayAuthReturnInfoResult>(AlipayAuthReturnInfoResult.class) {

                    @Override
                    public void onSuccess(AlipayAuthReturnInfoResult result, boolean fromCache) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // The error code, message and ProtocolError are forwarded as received.
                        // With a null callback they are dropped.
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
