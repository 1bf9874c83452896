/*
 * Fetches the recharge and withdrawal agreement status for a player. fetchWithdrawStatus sends
 * playerId under the rechargeWithdrawAgreement config key, with the URL from ConfigUrls.getUrl,
 * and parses the reply into StatusResult. Results go to WithdrawStatusCallback, and a null
 * callback discards them.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.StatusResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 货币化提现状态
 */
public class WithdrawStatusProtocol2 extends BaseProtocol {

    public WithdrawStatusProtocol2(Context mContext) {
        super(mContext);
    }

    /**
     * 充值提现协议状态
     */
    public void fetchWithdrawStatus(final long playerId, final WithdrawStatusCallback callback) {
        // playerId is the only parameter this request adds.
        addParam("playerId", playerId);
        ConfigKey configKey = KtvConfigKeys.rechargeWithdrawAgreement;
        // The callback is passed to request as well as being wrapped by the handler.
        super.request(configKey, ConfigUrls.getUrl(configKey),
                new ResponseHandler<StatusResult>(StatusResult.class) {
                    @Override
                    public void onResponse(StatusResult withdrawStatus, boolean isFromSource) {
                        if (callback != null) {
                            callback.onSuccess(withdrawStatus);
                        }
                    }

                    // The code, message and ProtocolError are forwarded unchanged.
                    public void onError(int code, String message, ProtocolError error) {
                        if (callback != null) {
                            callback.onFailure(code, message, error);
                        }
                    }
                }, callback);
    }

    /**
     * 充值提现协议状态回调
     */
    public interface WithdrawStatusCallback extends ProtocolCallback<StatusResult> {

    }
}
