/*
 * Asks the server for the status of one recharge order. queryOrderStatus adds the order id with a
 * fixed order type, resolves the rechargeOrderStatus key with ConfigKeyHelper.getRechargeUrl and
 * parses the reply as a RechargeOrderStatus for the caller's OrderStatusCallback.
 */
package com.zaltatro.ktv.android.protocol.recharge;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class RechargeOrderQuery extends BaseProtocol {

    public RechargeOrderQuery(Context context) {
        super(context);
    }

    public void queryOrderStatus(String orderId, final OrderStatusCallback callback) {

        addParam("orderId", orderId);
        // Order type 2 is hard-coded, and RechargeRecordQuery sends the same value.
        addParam("orderType", 2);

        ConfigKey configKey = UrlConfigKeys.rechargeOrderStatus;

        String url = ConfigKeyHelper.getRechargeUrl(configKey);

        request(configKey, url, new JsonEntityCallback<RechargeOrderStatus>(RechargeOrderStatus.class) {
            @Override
            public void onSuccess(RechargeOrderStatus response, boolean isFromCache) {
                // Unlike the payment requests, a successful status reply does not touch
                // ApmReporter2.
                if(callback != null){
                    callback.onSuccess(response);
                }
            }

            public void onFail(int errCode, String errMsg, ProtocolError error) {
                if(callback != null){
                    callback.onFail(errCode, errMsg, error);
                }
            }
        });
    }

    /**
     * Adds nothing to OrderStatusCallback, so an instance of either interface can be passed to
     * queryOrderStatus.
     */
    public interface Callback extends OrderStatusCallback {
    }

    public interface OrderStatusCallback extends ProtocolListener<RechargeOrderStatus> {
    }
}
