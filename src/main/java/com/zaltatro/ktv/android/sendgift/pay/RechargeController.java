/*
 * Requests a recharge order for an amount and pay type and keeps the order that comes back. The
 * outcome goes out through the inherited sender, as message 3001 with the order or 3002 with the
 * error text. startAlipayPay needs a stored order, because it passes that order's parameter string
 * to the Alipay client.
 */
package com.zaltatro.ktv.android.sendgift.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;

import com.zaltatro.common.alipay.AlipayClient;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.RechargeProtocol;

public class RechargeController extends MessageSender {
    /**
     * Set before the request and cleared in both callbacks, so calls made while a request is in
     * flight are dropped, not queued.
     */
    private boolean requesting;
    private RechargeInfo rechargeInfo;

    public RechargeController(Handler handler, Activity context) {
        super(handler, context);
    }

    public void requestRecharge(final int money, final int payType) {
        if (false == requesting) {
            requesting = true;
            // map the client pay type to the code the recharge request expects
            int newPayType;
            // For example, payType 6 sends 3 and 7 sends 4, while any other value such as 0 or 2
            // sends 2.
            if (payType == 1) {
                newPayType = 1;
            } else if (payType == 6) {
                newPayType = 3;
            } else if (payType == 7) {
                newPayType = 4;
            } else {
                newPayType = 2;
            }
            new RechargeProtocol(currentActivity()).request(money, newPayType, new RechargeProtocol.Callback() {
                @Override
                public void success(RechargeInfo object) {
                    onRechargeSucceeded(object);
                }

                private void onRechargeSucceeded(RechargeInfo object) {
                    // Stored before the message is sent, so a handler that calls getRechargeInfo
                    // on 3001 sees this order.
                    rechargeInfo = object;
                    requesting = false;
                    sendObjectMessage(3001, object);

                }

                @Override
                public void fail(int errorCode, String errorMessage, ProtocolError protocolError) {
                    requesting = false;
                    sendObjectMessage(3002, errorMessage);
                }
            });
        }
    }

    public RechargeInfo getRechargeInfo() {
        return rechargeInfo;
    }

    public void startAlipayPay() {
        try {
            // Called before any successful request, rechargeInfo is null and this throws, which is
            // caught and logged only when debug logging is on.
            String ret = rechargeInfo.getParam();
            AlipayClient paySdk = new AlipayClient();
            paySdk.pay(currentActivity(), handler, 1, ret);

        } catch (Exception e) {
            if (DebugLog.isDebug) {
                DebugLog.d("AlipayControl " + e.getMessage());
            }
        }

    }

    @SuppressLint("HandlerLeak")
    public Activity currentActivity() {
        return (Activity) context;
    }
}
