/*
 * Submits a withdraw for a player, sending player id, amount, password, imei string and pay type
 * to the URL built by getRechargeUrl for the rechargeWithdrawNow key. The parsed WithdrawResult or
 * the failure is forwarded unchanged to the caller's callback. Callback adds nothing to
 * WithdrawCallback, so an instance of either type can be passed.
 */
package com.zaltatro.ktv.android.protocol.withdraw;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.withdraw.WithdrawResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 提现操作
 *
 */

public class WithdrawProtocol extends BaseProtocol {

    public interface Callback extends WithdrawCallback {
    }

    public interface WithdrawCallback extends ProtocolListener<WithdrawResult> {
    }

    public WithdrawProtocol(Context context) {
        super(context);
    }

    /**
     * num and payType are sent as given, with no check here on range or allowed values. A null
     * callback discards the reply.
     */
    public void submitWithdraw(int playerId, int num, String password, String imei, int payType,
            final WithdrawCallback callback) {
        addParam("playerId", playerId);
        addParam("num", num);
        addParam("password", password);
        // The imei argument is sent under the parameter name imeiStr, as in the exchange and
        // check-status protocols.
        addParam("imeiStr", imei);
        addParam("payType", payType);
        final ConfigKey configKey = UrlConfigKeys.rechargeWithdrawNow;
        super.request(configKey, ConfigKeyHelper.getRechargeUrl(configKey),
                new JsonEntityCallback<WithdrawResult>(WithdrawResult.class) {
                    @Override
                    public void onSuccess(WithdrawResult info, boolean isCacheData) {
                        if (callback != null) {
                            // isCacheData is dropped; the callback sees only the parsed result.
                            callback.onSuccess(info);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errCode, errMsg, error);
                        }
                    }
                });
    }
}
