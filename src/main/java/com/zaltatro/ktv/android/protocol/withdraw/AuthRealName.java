/*
 * Sends a player's id, certificate number and name to the endpoint keyed rechargeZmxyGenerateSign
 * and hands back the parsed RealNameAuthResult. The URL for that key comes from getRechargeUrl.
 * authRealName queues three parameters with addParam and then calls request. The
 * JsonEntityCallback it passes relays the parsed entity to onSuccess, or the failure to onFail, on
 * the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.RealNameAuthResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取生成实名认证信息
 */
public class AuthRealName extends BaseProtocol {

    public AuthRealName(Context mContext) {
        super(mContext);
    }

    public interface RealNameAuthCallback extends ProtocolListener<RealNameAuthResult> {
    }

    /**
     * certNo and name are passed on exactly as given, with no trimming, format check or null check
     * here.
     */
    public void authRealName(int playerId, String certNo, String name, final RealNameAuthCallback callback) {
        addParam("playerId", playerId);
        addParam("certNo", certNo);
        addParam("name", name);

        super.request(UrlConfigKeys.rechargeZmxyGenerateSign, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeZmxyGenerateSign), new JsonEntityCallback<RealNameAuthResult>(RealNameAuthResult.class) {

            @Override
            public void onResponse(RealNameAuthResult entity, boolean isCacheData) {
                // A null callback is allowed; the request still runs and its result is dropped.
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
