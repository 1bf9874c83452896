/*
 * Asks rechargeUrlWxApp for a WeChat pay order of a float amount. It sends amount as text, a fixed
 * appType and the caller's fromType, then hands the parsed RechargeByWechatInfo to success, or the
 * error to fail.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * 微信充值
 */
public class WechatPayRequest extends BaseProtocol {

    public WechatPayRequest(Context context) {
        super(context);
    }

    /**
     * Typed on Object, so the caller casts the RechargeByWechatInfo it receives.
     */
    public interface Callback extends ProtocolListener<Object> {
    }

    /**
     * Asks for a WeChat pay order of the amount; the RechargeByWechatInfo goes to success.
     */
    public void send(float amount, int fromType, final Callback callback) {
        // The float becomes a String through Float.toString, so 6f goes out as "6.0" and 0.5f as
        // "0.5"; values from 10000000f up use exponent form, such as "1.0E7".
        addParam("amount", amount + "");
        // appType is always "player", whatever the caller.
        addParam("appType", "player");
        addParam("fromType", fromType);
        ConfigKey configKey = KtvConfigKeys.rechargeUrlWxApp;
        super.request(configKey, ConfigKeyHelper.getRequestUrl(configKey), new JsonEntityCallback<RechargeByWechatInfo>(RechargeByWechatInfo.class) {

                    @Override
                    public void onSuccess(RechargeByWechatInfo result, boolean fromCache) {
                        if (callback != null) {
                            // With a null callback the order is still requested and the answer is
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
}
