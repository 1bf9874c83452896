/*
 * Creates a recharge order. It maps the pay type to a channel code and Base64-encodes the network
 * type and source channel id joined by '@'. It reports the created RechargeInfo as message 401 or
 * a failure text as 402.
 */
package com.zaltatro.ktv.android.sendgift.pay;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.CreateRechargeOrderRequest;
import com.zaltatro.ktv.android.sendgift.presenter.RechargePresenter;

public class RechargeOrderPresenter extends RechargePresenter {
    public RechargeOrderPresenter(Handler handler, Context context) {
        super(handler, context);
    }

    public void createRechargeOrder(int totalPrice, String rechargeNumber, String srcPayChannelId,
            String networkType, int payType) {

        // Same mapping as the other presenters: 1 stays 1, 6 becomes 3, 7 becomes 4 and anything
        // else becomes 2.
        int payChannel;
        if (payType == 1)
            payChannel = 1;
        else if (payType == 6) {
            payChannel = 3;
        } else if (payType == 7) {
            payChannel = 4;
        } else {
            payChannel = 2;
        }

        // For example networkType "wifi" and channel "12" give "wifi@12"; Base64.DEFAULT wraps
        // long output and ends it with a newline, and that newline stays in the sent string.
        String source = networkType + '@' + srcPayChannelId;
        String base64Source = new String(Base64.encode(source.getBytes(), Base64.DEFAULT));

        new CreateRechargeOrderRequest(context).send(totalPrice, rechargeNumber,
                base64Source.toString(), payChannel, new CreateRechargeOrderRequest.Callback() {

                    @Override
                    public void success(Object obj) {
                        RechargeInfo rechargeInfo = (RechargeInfo) obj;
                        onOrderCreated(rechargeInfo);
                    }

                    public void onOrderCreated(RechargeInfo rechargeInfo) {
                        // A null result becomes message 402 with a fixed failure text, the same
                        // code a request failure uses.
                        if (rechargeInfo != null) {
                            sendMessage(401, rechargeInfo);
                        } else {
                            sendMessage(402, "订单生产失败！");
                        }
                    }

                    @Override
                    public void fail(int errCode, String errMsg, ProtocolError error) {
                        sendMessage(402, errMsg);
                    }
                });
    }
}
