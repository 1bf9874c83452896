/*
 * Starts a recharge for WeChat app payment. It extends RechargeAmountProtocol to reuse its IMEI
 * fallback and KTV_RECHARGE APM type, adds amount, IMEI, appType and fromType, and issues the
 * request under rechargeUrlWxApp expecting RechargeByWechatInfo.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.apm.ApmReporter2;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class WechatRechargeProtocol extends RechargeAmountProtocol {

    public WechatRechargeProtocol(Context context) {
        super(context);
    }

    public interface WechatRechargeListener extends ProtocolCallback<RechargeByWechatInfo>{

    }

    /**
     * 微信APP支付充值
     *
     */
    public void requestWechatRecharge(float payAmount, int fromType,
                                      final WechatRechargeListener listener) {
        // The float is sent as text, so 6.0f becomes "6.0" and 6.5f becomes "6.5".
        addParam("amount", payAmount + "");
        addParam("imei",getImei());
        // appType is fixed to "player".
        addParam("appType","player");
        addParam("fromType",fromType);
        // Resolves to the overload below because the listener is a WechatRechargeListener.
        requestRechargeWithKey(KtvConfigKeys.rechargeUrlWxApp, listener);
    }

    /**
     * Overloads the inherited requestRechargeWithKey with a different listener type, so the
     * inherited version, which parses RechargeInfo, still exists alongside this one.
     */
    public void requestRechargeWithKey(com.zaltatro.common.config.ConfigKey configKey, final WechatRechargeListener listener) {
        super.request(configKey,ConfigUrls.getRechargeUrl(configKey),
                new ResponseHandler<RechargeByWechatInfo>(RechargeByWechatInfo.class) {
                    @Override
                    public void onSuccess(RechargeByWechatInfo response, boolean notModified) {
                        // Marks KTV_RECHARGE success with code -2 before notifying the listener,
                        // even when the listener is null.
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

}
