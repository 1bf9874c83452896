/*
 * Places a recharge of an amount through a named pay type on rechargeUrlByAlipay and reports the
 * parsed RechargeInfo to a Callback typed on RechargeInfo. Two request overloads add amount and
 * paytype in the same order and differ only in whether the pay type is a String or an int. Each
 * forwards success and fail to the callback when it is not null.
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
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 充值
 */
public class RechargeProtocol extends BaseProtocol {

    public RechargeProtocol(Context context) {
        super(context);
    }

    /**
     * Typed on RechargeInfo, so success needs no cast, unlike the Object-typed listeners elsewhere
     * in this package.
     */
    public interface Callback extends ProtocolListener<RechargeInfo> {
    }

    /**
     * Asks for a recharge of the amount through the pay type.
     */
    public void request(int amount, String payType, final Callback callback) {
        addParam("amount", amount);
        // The pay type alone names the channel to the server; the config key is the same for every
        // value.
        addParam("paytype", payType);
        ConfigKey configKey = KtvConfigKeys.rechargeUrlByAlipay;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeInfo>(RechargeInfo.class) {

                    @Override
                    public void onSuccess(RechargeInfo result, boolean fromCache) {
                        if (callback != null) {
                            // fromCache is not passed on; with a null callback the answer is
                            // dropped.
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

    /** The same request with the pay type as a number. */
    public void request(int amount, int payType, final Callback callback) {
        addParam("amount", amount);
        // payType is added as an int here, while the String overload sends the caller's text
        // unchanged.
        addParam("paytype", payType);
        ConfigKey configKey = KtvConfigKeys.rechargeUrlByAlipay;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeInfo>(RechargeInfo.class) {

                    @Override
                    public void onSuccess(RechargeInfo result, boolean fromCache) {
                        if (callback != null) {
                            // This forwarding repeats the String overload's and must be kept in
                            // step with it.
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
