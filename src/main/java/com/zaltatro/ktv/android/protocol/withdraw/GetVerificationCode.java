/*
 * Sends a player id and a type to the endpoint keyed rechargeChangeByMobile and returns a
 * GetVerificationCodeResult. Its listener supplies a default onSuccess that forwards to
 * onVerificationCodeResult, so callers implement that method and onFail.
 * GetVerificationCodeByMobile parses the same result type, but it sends a mobile number to a
 * different key and keeps the plain onSuccess.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.GetVerificationCodeResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 获取修改绑定手机验证码
 */
public class GetVerificationCode extends BaseProtocol {

    public GetVerificationCode(Context mContext) {
        super(mContext);
    }

    public interface VerificationCodeCallback extends ProtocolListener<GetVerificationCodeResult> {
        /** The caller's form of the answer. */
        void onVerificationCodeResult(GetVerificationCodeResult result);

        @Override
        default void onSuccess(GetVerificationCodeResult result) {
            onVerificationCodeResult(result);
        }
    }

    /**
     * type is sent as an int with no range check; the values it may take are not defined here.
     */
    public void fetchVerificationCode(int playerId, int type, final VerificationCodeCallback callback) {
        addParam("playerId", playerId);
        addParam("type", type);

        super.request(UrlConfigKeys.rechargeChangeByMobile, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeChangeByMobile), new JsonEntityCallback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {

            @Override
            public void onResponse(GetVerificationCodeResult entity, boolean isCacheData) {
                if (callback != null) {
                    // This enters the default onSuccess, which calls onVerificationCodeResult
                    // unless the implementer has overridden onSuccess.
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
