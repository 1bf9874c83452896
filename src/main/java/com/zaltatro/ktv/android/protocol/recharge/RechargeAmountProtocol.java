/*
 * Starts a direct recharge under the Alipay config key. requestRecharge adds the amount, a device
 * IMEI and fromType, then hands off to requestRechargeWithKey. That method issues the request to
 * the key's recharge URL, marks the KTV_RECHARGE APM report successful on success and forwards the
 * RechargeInfo. getImei and getApmType are protected so subclasses reuse the IMEI fallback and the
 * report type.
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
 * 支付宝 直接充值流程
 */

public class RechargeAmountProtocol extends BaseProtocol {

    public interface RechargeAmountListener extends ProtocolCallback<RechargeInfo>{

    }

    public RechargeAmountProtocol(Context context) {
        super(context);
    }

    /**
     * 充值
     *
     * @param amount         充值的麻古数
     * @param listener
     */
    public void requestRecharge(int amount,int fromType,final RechargeAmountListener listener) {
        // The amount is sent as a string, so 100 becomes "100".
        addParam("amount",amount+"");
        addParam("imei",getImei());
        addParam("fromType",fromType);
        requestRechargeWithKey(KtvConfigKeys.rechargeUrlByAlipay,listener);
    }


    /**
     * Sends only the parameters already added, so callers must add them first, as requestRecharge
     * does.
     */
    public void requestRechargeWithKey(com.zaltatro.common.config.ConfigKey configKey, final RechargeAmountListener listener) {
        super.request(configKey,ConfigUrls.getRechargeUrl(configKey),
                new ResponseHandler<RechargeInfo>(RechargeInfo.class) {
                    @Override
                    public void onSuccess(RechargeInfo response, boolean notModified) {
                        // Success is recorded with code -2 before the listener runs, even when the
                        // listener is null.
                        ApmReporter2.getInstance().setSuccess(ApmDataEnum.KTV_RECHARGE,true);
                        ApmReporter2.getInstance().setCode(ApmDataEnum.KTV_RECHARGE,-2L);
                        if(listener!=null){
                            listener.onSuccess(response);

                        }
                    }

                    public void onFailure(int errorCode, String errorMsg, ProtocolError error) {
                        if(listener!=null){
                            listener.onFailure(errorCode,errorMsg,error);
                        }
                    }
                });
    }

    // 取不到有效Imei时 从prefs里取生成的imei
    protected String getImei() {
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
