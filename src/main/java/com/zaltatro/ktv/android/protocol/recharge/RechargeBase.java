/*
 * Shared base for recharge requests that return a RechargeInfo. Callers add their parameters first
 * and then call rechargeWithKey, which resolves the URL with ConfigKeyHelper.getRechargeUrl,
 * records a successful recharge in ApmReporter2 and forwards the result to a BaseCallback.
 * recharge is the default path and uses the rechargeByAlipay key. Subclasses reuse getImei for the
 * device parameter and inherit the RECHARGE APM tag.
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

public class RechargeBase extends BaseProtocol {

    public RechargeBase(Context context) {
        super(context);
    }

    public void recharge(int amount, final BaseCallback callback){
        // The amount goes out as text, so 30 is sent as "30".
        addParam("amount", amount + "");
        addParam("imei", getImei() );
        rechargeWithKey(UrlConfigKeys.rechargeByAlipay, callback);
    }

    public void rechargeWithKey(ConfigKey configKey, final BaseCallback callback) {

        String url = ConfigKeyHelper.getRechargeUrl(configKey);

        request(configKey, url, new JsonEntityCallback<RechargeInfo>(RechargeInfo.class) {
            @Override
            public void onSuccess(RechargeInfo response, boolean isFromCache) {
                // APM state and value are set only on success; a failure leaves ApmReporter2
                // untouched.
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
    protected String getImei() {
        String s = DisplayUtils.getDeviceImei(mContext);
        // For example, a 14-character IMEI fails the length test and is replaced by
        // SettingsManager's stored device id, as is any value that begins with fifteen zeros.
        if (TextUtils.isEmpty(s) || s.length() < 15 || s.startsWith("000000000000000")) {
            s = SettingsManager.getInstance().getDeviceId();
        }
        return s;
    }

    @Override
    protected ApmDataEnum getApmDataEnum() {
        return ApmDataEnum.RECHARGE;
    }

    /**
     * Adds nothing to BaseCallback, so a Callback can be passed wherever rechargeWithKey expects a
     * BaseCallback.
     */
    public interface Callback extends BaseCallback {
    }

    public interface BaseCallback extends ProtocolListener<RechargeInfo> {
    }
}
