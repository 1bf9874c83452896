/*
 * Queries the status of one recharge order. queryRechargeOrderStatus adds the order id and a fixed
 * orderType of 2 and sends them to the rechargeUrlOrderStatus URL. The RechargeOrderStatus or the
 * failure is then forwarded to the listener, and a null listener is skipped.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * 充值 协议
 */

public class RechargeOrderStatusProtocol extends BaseProtocol {

    public RechargeOrderStatusProtocol(Context context) {
        super(context);
    }

    public interface RechargeOrderStatusListener extends ProtocolCallback<RechargeOrderStatus> {

    }

    /**
     * 查询订单状态
     *
     * @param orderId  订单号字符串
     * @param listener
     */
    public void queryRechargeOrderStatus(String orderId, final RechargeOrderStatusListener listener) {
        addParam("orderId", orderId);
        // orderType is fixed at 2, the same value RechargeRecordProtocol sends.
        addParam("orderType",2);

        // The same key supplies both the request's config key and its recharge URL.
        com.zaltatro.common.config.ConfigKey configKey = KtvConfigKeys.rechargeUrlOrderStatus;
        super.request(configKey, ConfigUrls.getRechargeUrl(configKey),
                new ResponseHandler<RechargeOrderStatus>(RechargeOrderStatus.class) {
                    @Override
                    public void onSuccess(RechargeOrderStatus response, boolean notModified) {
                        // notModified is dropped, so the listener only gets the status.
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
}
