/*
 * Requests a verification code sent to a given mobile number. fetchVerificationCodeByMobile adds
 * playerId and mobileNum, resolves the URL from the withdrawVerificationCodeByMobile config key,
 * and maps the reply to GetVerificationCodeResult. The result or error is relayed to
 * VerificationCodeByMobileCallback, and nothing happens for a null callback.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.GetVerificationCodeResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class VerificationCodeByMobileProtocol extends BaseProtocol {

    public VerificationCodeByMobileProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 获取验证码（手机绑定）
     * <p>
     * playerId 用户ID mobileNum 手机号
     */
    public void fetchVerificationCodeByMobile(final long playerId, final String mobileNum, final VerificationCodeByMobileCallback callback) {
        addParam("playerId", playerId);
        // The number is passed through unchanged; validation, if any, is left to the server
        // response.
        addParam("mobileNum", mobileNum);
        ConfigKey configKey = KtvConfigKeys.withdrawVerificationCodeByMobile;
        // The callback goes to request as an extra argument besides being wrapped by the handler.
        super.request(configKey, ConfigUrls.getUrl(configKey),
                new ResponseHandler<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    public void onResponse(GetVerificationCodeResult getVerificationCodeResult, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(getVerificationCodeResult);
                        }
                    }

                    // Failures keep their original code, message and ProtocolError.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                }, callback);
    }

    /**
     * 获取验证码回调
     */
    public interface VerificationCodeByMobileCallback extends ProtocolCallback<GetVerificationCodeResult> {

    }
}
