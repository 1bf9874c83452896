/*
 * Starts a WeChat app recharge and returns a RechargeByWechatInfo instead of the RechargeInfo that
 * RechargeBase parses. rechargeByWechat adds the amount, the inherited device id and an appType of
 * player, then calls this class's own rechargeWithKey. That method resolves the rechargeWxApp URL,
 * marks the RECHARGE APM entry on success and relays the result to a WechatCallback.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class WechatRecharge extends RechargeBase {

    public WechatRecharge(Context context) {
        super(context);
    }

    /**
     * 微信充值
     */
    public void rechargeByWechat(float amount, final WechatCallback callback) {
        // A float amount becomes text with a decimal part, so 6f is sent as "6.0" and 0.5f as
        // "0.5".
        addParam("amount", amount + "");
        addParam("imei", getImei());
        addParam("appType", "player");
        rechargeWithKey(UrlConfigKeys.rechargeWxApp, callback);
    }

    /**
     * This overloads rather than overrides RechargeBase.rechargeWithKey, because WechatCallback is
     * not a BaseCallback. The call in rechargeByWechat binds here because its argument is a
     * WechatCallback.
     */
    public void rechargeWithKey(ConfigKey configKey, final WechatCallback callback) {
        String url = ConfigKeyHelper.getRechargeUrl(configKey);

        request(configKey, url, new JsonEntityCallback<RechargeByWechatInfo>(RechargeByWechatInfo.class) {
            @Override
            public void onSuccess(RechargeByWechatInfo response, boolean isFromCache) {
                ApmReporter2.getInstance().setState(ApmDataEnum.RECHARGE, true);
                ApmReporter2.getInstance().setValue(ApmDataEnum.RECHARGE, -2);
                if (callback != null) {
                    callback.onSuccess(response);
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


    public interface WechatCallback extends ProtocolListener<RechargeByWechatInfo> {
    }
}
