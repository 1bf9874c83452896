/*
 * Creates a recharge order on rechargeUrlByAlipay for whatever pay channel the caller names,
 * parsing the answer as RechargeInfo and handing it to Callback.success, or the error to
 * Callback.fail. The two send overloads add the same four parameters, amount, number, info and
 * paytype, in the same order. One takes number as int and payType as String, the other the
 * reverse, so Java picks the overload from the argument types.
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
 * 创建充值订单
 */
public class CreateRechargeOrderRequest extends BaseProtocol {

    public CreateRechargeOrderRequest(Context context) {
        super(context);
    }

    /**
     * Typed on Object; success receives the RechargeInfo, which the caller casts.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Creates an order of the amount for the pay channel; the RechargeInfo goes to success.
     */
    public void send(int amount, int number, String info, String payType, final Callback callback) {
        addParam("amount", amount);
        addParam("number", number);
        addParam("info", info);
        // The name sent is all lower case, "paytype", though the Java argument is payType.
        addParam("paytype", payType);
        // The same key is used whatever payType holds, so the server learns the channel only from
        // the paytype parameter.
        ConfigKey configKey = KtvConfigKeys.rechargeUrlByAlipay;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeInfo>(RechargeInfo.class) {

                    @Override
                    public void onSuccess(RechargeInfo result, boolean fromCache) {
                        if (callback != null) {
                            // fromCache is not passed on, and a null callback drops the answer.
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

    /** The same order with the number as text and the pay channel as a number. */
    public void send(int amount, String number, String info, int payType, final Callback callback) {
        addParam("amount", amount);
        // number goes as the caller's String and payType as an int, the opposite of the first
        // overload.
        addParam("number", number);
        addParam("info", info);
        addParam("paytype", payType);
        // The endpoint matches the first overload; only the parameter types differ.
        ConfigKey configKey = KtvConfigKeys.rechargeUrlByAlipay;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeInfo>(RechargeInfo.class) {

                    @Override
                    public void onSuccess(RechargeInfo result, boolean fromCache) {
                        if (callback != null) {
                            // This forwarding repeats the first overload's and has to be kept in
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
