/*
 * Creates UnionPay recharge orders on rechargeUrlByUnionpay, parsing the answer as RechargeInfo
 * and reporting through BankRechargeCallbacks.Callback. The two send overloads add amount, number
 * and fromType in the same order and differ only in whether number is an int or a String. Each
 * builds its own JsonEntityCallback that forwards success and fail only when the callback is not
 * null.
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
 * 银联充值订单
 */
public class BankRechargeRequest extends BaseProtocol {

    public BankRechargeRequest(Context context) {
        super(context);
    }

    /**
     * Asks for a UnionPay order of the amount; the RechargeInfo goes to success.
     */
    public void send(int amount, int number, int fromType, final BankRechargeCallbacks.Callback callback) {
        // amount, number and fromType all go as the caller's ints.
        addParam("amount", amount);
        addParam("number", number);
        addParam("fromType", fromType);
        ConfigKey configKey = KtvConfigKeys.rechargeUrlByUnionpay;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeInfo>(RechargeInfo.class) {

                    @Override
                    public void onSuccess(RechargeInfo result, boolean fromCache) {
                        if (callback != null) {
                            // The RechargeInfo arrives as Object because the callback is typed on
                            // Object; fromCache is not passed on.
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            // With a null callback the order request is still sent and any failure
                            // goes unseen.
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }

    /** The same request with the card kind as text ("01" debit, "02" credit). */
    public void send(int amount, String number, int fromType, final BankRechargeCallbacks.Callback callback) {
        // Here number is added as the String it was given, so a value such as "007" keeps its
        // leading zeros, which the int overload would send as 7.
        addParam("amount", amount);
        addParam("number", number);
        addParam("fromType", fromType);
        ConfigKey configKey = KtvConfigKeys.rechargeUrlByUnionpay;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeInfo>(RechargeInfo.class) {

                    @Override
                    public void onSuccess(RechargeInfo result, boolean fromCache) {
                        if (callback != null) {
                            // The same forwarding as the int overload; the two anonymous callbacks
                            // are kept separately and must be changed together.
                            callback.success(result);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, ProtocolError error) {
                        if (callback != null) {
                            callback.fail(errorCode, errorMsg, error);
                        }
                    }
                });
    }
}
