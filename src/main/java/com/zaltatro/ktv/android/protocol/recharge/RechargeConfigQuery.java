/*
 * Fetches the list of recharge options. queryConfigs picks the rechargeChargeConfig key, or its
 * Cdn variant when isMobile is true, resolves that key with ConfigKeyHelper.getRechargeUrl, adds
 * the device id and parses the reply as a RechargeConfigPage. The caller's ConfigCallback receives
 * only the page's list of RechargeConfigDto, never the page itself.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.setting.SettingsManager;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.dto.sing.recharge.RechargeConfigPage;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.List;

public class RechargeConfigQuery extends BaseProtocol {

    public RechargeConfigQuery(Context context) {
        super(context);
    }

    public void queryConfigs(boolean isMobile, ConfigCallback callback) {
        // The chosen key serves both for the URL and as the request key, so the two always match.
        // For example, isMobile true sends to the rechargeChargeConfigCdn URL under that same key.
        ConfigKey configKey = UrlConfigKeys.rechargeChargeConfig;
        if (isMobile) {
            configKey = UrlConfigKeys.rechargeChargeConfigCdn;
        }
        String url = ConfigKeyHelper.getRechargeUrl(configKey);

        addParam("imei", getImei());
        request(configKey, url, new JsonEntityCallback<RechargeConfigPage>(RechargeConfigPage.class) {
            @Override
            public void onSuccess(RechargeConfigPage response, boolean isFromCache) {
                if (callback != null) {
                    // Only the list is passed on. The page wrapper and the isFromCache flag are
                    // dropped here.
                    callback.onSuccess(response.getList());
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

    public interface ConfigCallback extends ProtocolListener<List<RechargeConfigDto>> {
    }

    // Device IMEI, or the stored id when the IMEI is missing, too short or all zeros
    private String getImei() {
        // This class extends BaseProtocol directly, so it keeps its own copy of the fallback found
        // in RechargeBase.getImei.
        String s = DisplayUtils.getDeviceImei(mContext);
        if (TextUtils.isEmpty(s) || s.length() < 15 || s.startsWith("000000000000000")) {
            s = SettingsManager.getInstance().getDeviceId();
        }
        return s;
    }
}
