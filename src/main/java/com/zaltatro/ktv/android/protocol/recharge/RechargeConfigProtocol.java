/*
 * Loads the list of payment channels and recharge tiers. loadRechargeConfig picks the CDN or
 * non-CDN config key, resolves its recharge URL and adds the device IMEI. It issues the request
 * expecting a RechargeConfigPage and hands only the page's list to the listener. The private
 * getImei uses the same fallback rule as RechargeAmountProtocol.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.dto.sing.recharge.RechargeConfigDto;
import com.zaltatro.dto.sing.recharge.RechargeConfigPage;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

import java.util.List;

/**
 * 支付渠道和充值档次 协议
 */

public class RechargeConfigProtocol extends BaseProtocol {

    public interface RechargeConfigListener extends ProtocolCallback<List<RechargeConfigDto>> {

    }

    public RechargeConfigProtocol(Context context) {
        super(context);
    }

    /**
     * 获取支付渠道列表
     *
     * @param cdn
     */
    public void loadRechargeConfig(boolean cdn, final RechargeConfigProtocol.RechargeConfigListener
            listener) {
        com.zaltatro.common.config.ConfigKey configKey = KtvConfigKeys
                .rechargeUrlChargeConfig;
        // cdn true switches to rechargeUrlChargeConfigCdn, and otherwise rechargeUrlChargeConfig
        // is used.
        if (cdn) {
            configKey = KtvConfigKeys
                    .rechargeUrlChargeConfigCdn;
        }

        // The URL is resolved from the key after the choice, so it matches the chosen endpoint.
        String url = ConfigUrls.getRechargeUrl(configKey);

        addParam("imei",getImei());

        super.request(configKey, url,
                new ResponseHandler<RechargeConfigPage>(RechargeConfigPage.class) {
                    @Override
                    public void onSuccess(RechargeConfigPage response, boolean notModified) {
                        if (listener != null) {
                            // The listener receives the list taken from the page, not the page
                            // itself, and notModified is dropped.
                            listener.onSuccess(response.getList());
                        }
                    }

                    public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                        if (listener != null) {
                            listener.onFailure(errorCode, errorMsg, error);
                        }
                    }


                });
    }

    // 取不到有效Imei时 从prefs里取生成的imei
    private String getImei() {
        String imei = DimenUtils.getImei(context);
        if (TextUtils.isEmpty(imei) || imei.length() < 15 ||
                imei.startsWith("000000000000000")) {
            return CommonSettings.getInstance().getGeneratedImei();
        }
        return imei;
    }


}
