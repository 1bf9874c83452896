/*
 * Submits a payment under the rechargeByPhoneCard key and returns a RechargeInfo. payRecharge
 * resolves the URL with ConfigKeyHelper.getRechargeUrl and adds the device id, amount, info and
 * pay type. On success it marks the RECHARGE APM entry before calling the PayCallback. It extends
 * BaseProtocol rather than RechargeBase, so it carries its own copies of getImei and
 * getApmDataEnum.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.setting.SettingsManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class RechargePay extends BaseProtocol {

    public RechargePay(Context context) {
        super(context);
    }

    public void payRecharge(int amount, String paytype, String info, PayCallback callback) {
        ConfigKey configKey = UrlConfigKeys.rechargeByPhoneCard;

        String url = ConfigKeyHelper.getRechargeUrl(configKey);

        addParam("imei", getImei());
        // Unlike RechargeBase.recharge, the amount is added as an int rather than as text. The pay
        // type and info strings are sent as given.
        addParam("amount", amount);
        addParam("info", info);
        addParam("paytype", paytype);

        request(configKey, url, new JsonEntityCallback<RechargeInfo>(RechargeInfo.class) {
            @Override
            public void onSuccess(RechargeInfo response, boolean isFromCache) {
                // Same APM marking as RechargeBase: state true and value -2, set on success only.
                // A failure reports nothing here.
                ApmReporter2.getInstance().setState(ApmDataEnum.RECHARGE, true);
                ApmReporter2.getInstance().setValue(ApmDataEnum.RECHARGE, -2);
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if (callback != null) {
                    callback.onFail(errCode, errMsg, error);
                }
            }
        });
    }

    // Device IMEI, or the stored id when the IMEI is missing, too short or all zeros
    private String getImei() {
        String s = DisplayUtils.getDeviceImei(mContext);
        if (TextUtils.isEmpty(s) || s.length() < 15 || s.startsWith("000000000000000")) {
            s = SettingsManager.getInstance().getDeviceId();
        }
        return s;
    }

    /** The order page's name of the callback. */
    public interface Callback extends PayCallback {
    }

    public interface PayCallback extends ProtocolListener<RechargeInfo> {
    }

    /**
     * Tags this protocol with RECHARGE for the base class hook, matching RechargeBase.
     */
    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.RECHARGE;
    }
}
