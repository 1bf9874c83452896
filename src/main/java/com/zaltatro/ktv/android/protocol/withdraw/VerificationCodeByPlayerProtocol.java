/*
 * Requests a verification code for a player rather than for a typed number.
 * fetchVerificationCodeByPlayer sends playerId and an int type under the
 * withdrawVerificationCodeByPlayer config key and maps the reply to GetVerificationCodeResult.
 * Outcomes go to VerificationCodeByPlayerCallback, and a null callback drops them.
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

public class VerificationCodeByPlayerProtocol extends BaseProtocol {

    public VerificationCodeByPlayerProtocol(Context mContext) {
        super(mContext);
    }

    /**
     * 获取验证码（提现/充值）
     */
    public void fetchVerificationCodeByPlayer(final long playerId, final int type, final VerificationCodeByPlayerCallback callback) {
        addParam("playerId", playerId);
        // type is sent as an int with no range check here; the value is chosen entirely by the
        // caller.
        addParam("type", type);
        ConfigKey configKey = KtvConfigKeys.withdrawVerificationCodeByPlayer;
        // The callback is passed to request as its last argument in addition to the handler.
        super.request(configKey, ConfigUrls.getUrl(configKey),
                new ResponseHandler<GetVerificationCodeResult>(GetVerificationCodeResult.class) {
                    @Override
                    public void onResponse(GetVerificationCodeResult withdrawStatus, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(withdrawStatus);
                        }
                    }

                    // Errors pass through with their code, message and ProtocolError unchanged.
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
    public interface VerificationCodeByPlayerCallback extends ProtocolCallback<GetVerificationCodeResult> {

    }
}
