/*
 * Sends a player id and a mobile number to the endpoint keyed rechargeSaveByMobile and returns a
 * GetVerificationCodeResult, the same type GetVerificationCode uses. Unlike that class, its
 * listener adds no default method, so callers implement onSuccess directly. The JsonEntityCallback
 * relays the parsed entity or the error to them.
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
 * 获取绑定新手机验证码
 */
public class GetVerificationCodeByMobile extends BaseProtocol {

    public GetVerificationCodeByMobile(Context mContext) {
        super(mContext);
    }

    public interface MobileVerificationCodeCallback extends ProtocolListener<GetVerificationCodeResult> {
    }

    /**
     * mobileNum goes out as the caller's String with no format check, while SaveMobilePhone takes
     * its number as a long.
     */
    public void fetchVerificationCodeByMobile(int playerId, String mobileNum, final MobileVerificationCodeCallback callback) {
        addParam("playerId", playerId);
        addParam("mobileNum", mobileNum);

        super.request(UrlConfigKeys.rechargeSaveByMobile, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeSaveByMobile), new JsonEntityCallback<GetVerificationCodeResult>(GetVerificationCodeResult.class) {

            @Override
            public void onResponse(GetVerificationCodeResult entity, boolean isCacheData) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            // The error is passed on as received, with its code, message and ProtocolError.
            public void onError(int errCode, String errMsg, ProtocolError err) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, err);
                }
            }
        });
    }
}
