/*
 * Passes a player's authorization code to the endpoint keyed rechargeReturnAlipayInfo and yields
 * an AlipayAuthReturnInfoResult. The caller's authCode goes out under the snake_case name
 * auth_code, while playerId keeps camel case. The JsonEntityCallback then relays the parsed result
 * or the failure to the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.AlipayAuthReturnInfoResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 处理alipay授权返回信息
 */
public class GetAlipayAuthReturnInfo extends BaseProtocol {

    public GetAlipayAuthReturnInfo(Context mContext) {
        super(mContext);
    }

    public interface AlipayAuthReturnInfoCallback extends ProtocolListener<AlipayAuthReturnInfoResult> {
    }

    public void fetchAlipayAuthReturnInfo(int playerId, String authCode, final AlipayAuthReturnInfoCallback callback) {
        addParam("playerId", playerId);
        // The parameter name is auth_code, not authCode; changing the string here changes what the
        // server receives.
        addParam("auth_code", authCode);

        super.request(UrlConfigKeys.rechargeReturnAlipayInfo, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeReturnAlipayInfo), new JsonEntityCallback<AlipayAuthReturnInfoResult>(AlipayAuthReturnInfoResult.class) {

            @Override
            public void onResponse(AlipayAuthReturnInfoResult entity, boolean isCacheData) {
                // When callback is null, the parsed result is discarded without notice.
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
