/*
 * Sends playerId, certNo and name to the endpoint keyed rechargeRetrievePwd, on the recharge base
 * URL, and returns a ValidRealNameResult. It takes the same three inputs as AuthRealName but uses
 * a different key and result type. The JsonEntityCallback relays the parsed result or the failure
 * to the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.ValidRealNameResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 检查实名制是否有效
 */
public class ValidRealName extends BaseProtocol {

    public ValidRealName(Context mContext) {
        super(mContext);
    }

    public interface ValidRealNameCallback extends ProtocolListener<ValidRealNameResult> {
    }

    /**
     * certNo and name are sent exactly as passed, with no trimming or format check here.
     */
    public void validRealName(int playerId, String certNo, String name, final ValidRealNameCallback callback) {
        addParam("playerId", playerId);
        addParam("certNo", certNo);
        addParam("name", name);

        super.request(UrlConfigKeys.rechargeRetrievePwd, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeRetrievePwd), new JsonEntityCallback<ValidRealNameResult>(ValidRealNameResult.class) {

            @Override
            public void onResponse(ValidRealNameResult entity, boolean isCacheData) {
                if (callback != null) {
                    // A null callback drops the result silently.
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
