/*
 * Places a UnionPay recharge with amount, bankCode and fromType against rechargeUrlByUnionpay. The
 * answer is parsed as RechargeInfo and reported to a RechargeAmountProtocol.RechargeAmountListener
 * through onSuccess, or the failure through onFail.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;

/**
 * 银联充值
 */
public class BankRechargeProtocol extends BaseProtocol {

    public BankRechargeProtocol(Context context) {
        super(context);
    }

    /**
     * Asks for a UnionPay recharge of the amount with the bank code.
     */
    public void request(int amount, String bankCode, int fromType, final RechargeAmountProtocol.RechargeAmountListener callback) {
        // The listener comes from RechargeAmountProtocol, not from BankRechargeCallbacks, so
        // callers of this class and of BankRechargeRequest supply different listener types for the
        // same endpoint.
        addParam("amount", amount);
        addParam("bankCode", bankCode);
        addParam("fromType", fromType);
        // This is the same config key as BankRechargeRequest uses; this class sends bankCode where
        // that one sends number.
        ConfigKey configKey = KtvConfigKeys.rechargeUrlByUnionpay;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeInfo>(RechargeInfo.class) {

                    @Override
                    public void onSuccess(RechargeInfo result, boolean fromCache) {
                        if (callback != null) {
                            // Without a callback the order request is still sent, but its result
                            // is lost.
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
