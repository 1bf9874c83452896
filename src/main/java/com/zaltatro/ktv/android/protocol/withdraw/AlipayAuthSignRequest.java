/*
 * Fetches an Alipay auth signature for a player. request adds playerId and resolves the URL of the
 * auth-sign config key through ConfigKeyHelper. BaseProtocol sends it with a callback that parses
 * the reply into AlipayAuthSign.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.AlipayAuthSign;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 支付宝授权签名
 */
public class AlipayAuthSignRequest extends BaseProtocol {

    public AlipayAuthSignRequest(Context context) {
        super(context);
    }

    public interface SignCallback extends ProtocolListener<Object> {
    }

    /**
     * Fetches the signed auth string of the player; the AlipayAuthSign goes to success.
     */
    public void request(long playerId, final SignCallback callback) {
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.withdrawAlipayAuthSign;
        // SignCallback is an Object listener, so callers cast the result back to AlipayAuthSign.
        // The fromCache flag is not passed on.
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<AlipayAuthSign>(AlipayAuthSign.class) {

                    @Override
                    public void onSuccess(AlipayAuthSign result, boolean fromCache) {
                        if (callback != null) {
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        // Failures are forwarded with their code, message and ProtocolError. A
                        // null callback silently drops both outcomes.
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
