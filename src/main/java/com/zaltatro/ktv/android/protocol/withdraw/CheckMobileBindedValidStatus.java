/*
 * Asks the endpoint keyed rechargeValidMobileOk, on the recharge base URL, about a player's mobile
 * number and delivers a MobileBindedValidStatus. checkMobileBindedValidStatus adds playerId and
 * mobileNum and then starts the request. The anonymous JsonEntityCallback forwards the parsed
 * entity to onSuccess, or the error to onFail, on the caller's listener.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.dto.sing.withdraw.MobileBindedValidStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 判断手机号是否绑定成功
 */
public class CheckMobileBindedValidStatus extends BaseProtocol {

    public CheckMobileBindedValidStatus(Context mContext) {
        super(mContext);
    }

    public interface MobileBindedValidStatusCallback extends ProtocolListener<MobileBindedValidStatus> {
    }

    public void checkMobileBindedValidStatus(int playerId, String mobileNum, final MobileBindedValidStatusCallback callback) {
        // The addParam calls come before super.request, so both values are in place when the
        // request is built.
        addParam("playerId", playerId);
        addParam("mobileNum", mobileNum);

        super.request(UrlConfigKeys.rechargeValidMobileOk, ConfigKeyHelper.getRechargeUrl(UrlConfigKeys.rechargeValidMobileOk), new JsonEntityCallback<MobileBindedValidStatus>(MobileBindedValidStatus.class) {

            @Override
            public void onResponse(MobileBindedValidStatus entity, boolean isCacheData) {
                if (callback != null) {
                    callback.onSuccess(entity);
                }
            }

            // The code, message and ProtocolError reach onFail unchanged; nothing here retries or
            // maps the error.
            public void onError(int errCode, String errMsg, ProtocolError err) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, err);
                }
            }
        });
    }
}
