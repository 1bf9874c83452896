/*
 * Starts a recharge through the rechargeUrlByPhoneCard config key. requestRecharge adds the device
 * IMEI, amount, info, paytype and fromType and issues the request expecting RechargeInfo. It
 * records APM success under KTV_RECHARGE when a response arrives and forwards the result or
 * failure to the listener. getApmType reports this class's requests under the same KTV_RECHARGE
 * type.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.common.settings.CommonSettings;
import com.zaltatro.common.utils.DimenUtils;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 充值 协议
 */

public class RechargePayProtocol extends BaseProtocol {

    public interface RechargePayListener extends ProtocolCallback<RechargeInfo> {

    }

    public RechargePayProtocol(Context context) {
        super(context);
    }

    /**
     * 充值
     *
     * @param amount
     * @param info
     * @param listener
     */
    public void requestRecharge(int amount, String paytype, String info, int fromType,
                                final RechargePayProtocol
                                        .RechargePayListener listener) {
        com.zaltatro.common.config.ConfigKey configKey = KtvConfigKeys
                .rechargeUrlByPhoneCard ;
        String url = ConfigUrls.getRechargeUrl(configKey);

        addParam("imei",getImei());
        // The amount is added as an int here, while RechargeAmountProtocol sends it as a string.
        addParam("amount", amount);
        addParam("info", info);
        addParam("paytype", paytype);
        addParam("fromType",fromType);

        super.request(configKey, url,
                new ResponseHandler<RechargeInfo>(RechargeInfo.class) {
                    @Override
                    public void onSuccess(RechargeInfo response, boolean notModified) {
                        // The APM report is marked before the listener is checked, so it is
                        // recorded even with a null listener.
                        ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_RECHARGE,true);
                        ApmReporter2.getInstance().setCode(ApmDataEnum.KTV_RECHARGE,-2L);
                        if (listener != null) {
                            listener.onSuccess(response);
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
        // Uses the generated IMEI from CommonSettings when the device value is null, empty,
        // shorter than 15 characters or starts with 15 zeros; otherwise it returns the device
        // value.
        String imei = DimenUtils.getImei(context);
        if (TextUtils.isEmpty(imei) || imei.length() < 15 ||
                imei.startsWith("000000000000000")) {
            return CommonSettings.getInstance().getGeneratedImei();
        }
        return imei;
    }

    @Override
    protected ApmDataEnum getApmType() {
        return ApmDataEnum.KTV_RECHARGE;
    }
}
