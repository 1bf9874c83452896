/*
 * Requests an AlipayAuthSign for a player from the endpoint keyed rechargeHikeAlipayPage, whose
 * URL comes from getRechargeUrl. Only playerId is sent. The response, or the error code, message
 * and ProtocolError, is forwarded through a JsonEntityCallback to the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.AlipayAuthSign;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * alipay授权签名
 */
public class GetAlipayAuthSign extends BaseProtocol {

    public GetAlipayAuthSign(Context mContext) {
        super(mContext);
    }

    public interface AlipayAuthSignCallback extends ProtocolListener<AlipayAuthSign> {
    }

    /**
     * The callback may be null; the request still runs and its outcome is ignored.
     */
    public void fetchAlipayAuthSign(int playerId, final AlipayAuthSignCallback callback) {
        addParam("playerId", playerId);

        // One UrlConfigKeys constant serves twice: as the request key and, through getRechargeUrl,
        // as the lookup for the URL.
        super.request(UrlConfigKeys.rechargeHikeAlipayPage, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeHikeAlipayPage), new JsonEntityCallback<AlipayAuthSign>(AlipayAuthSign.class) {

            @Override
            public void onResponse(AlipayAuthSign entity, boolean isCacheData) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            public void onError(int errCode, String errMsg, ProtocolError err) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, err);
                }
            }

        });
    }
}
