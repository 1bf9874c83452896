/*
 * Requests the Alipay authorization signature for one player. fetchAlipayAuthSign adds playerId as
 * its only parameter and resolves the URL from the withdrawAlipayAuthSign config key. It then
 * hands BaseProtocol.request a ResponseHandler that maps the body to AlipayAuthSign. Success and
 * failure are both relayed to the caller's AlipayAuthSignCallback, and a null callback simply
 * drops them.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.AlipayAuthSign;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 获取支付宝授权签名
 */
public class AlipayAuthSignProtocol extends BaseProtocol {

    public AlipayAuthSignProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 获取支付宝授权签名
     */
    public void fetchAlipayAuthSign(final long playerId, final AlipayAuthSignCallback callback) {
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.withdrawAlipayAuthSign;
        // The same config key selects the URL and is passed to request. The callback is also
        // passed as the last argument, besides being wrapped by the handler.
        super.request(configKey, ConfigUrls.getUrl(configKey),
                new ResponseHandler<AlipayAuthSign>(AlipayAuthSign.class) {
                    @Override
                    public void onResponse(AlipayAuthSign bindResult, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(bindResult);
                        }
                    }

                    // The code, message and ProtocolError reach the caller unchanged.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                }, callback);
    }

    /**
     * 获取支付宝授权签名回调
     */
    public interface AlipayAuthSignCallback extends ProtocolCallback<AlipayAuthSign> {

    }
}
