/*
 * Loads the user's coin balance and the status of a recharge order, reporting each through
 * sendObjectMessage. The balance is sent as 2001 with the total or 2002 with an error; the order
 * status is sent as 2008 with the status or 2009 when there is none.
 */
package com.zaltatro.ktv.android.sendgift.pay;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.zaltatro.common.utils.ToastUtils;
import com.zaltatro.dto.sing.gift.MyProperty;
import com.zaltatro.dto.sing.recharge.RechargeOrderStatus;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.common.user.UserInfoHelper;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.gift.MyPropertyRequest;
import com.zaltatro.ktv.android.protocol.recharge.OrderStatusRequest;

public class RechargePresenter extends MessageSender {
    public RechargePresenter(Handler handler, Context context) {
        super(handler, context);
    }

    /**
     * Queries the balance for the current user id; a null property is reported as a total of 0,
     * not as a failure.
     */
    public void loadMyBalance() {
        new MyPropertyRequest(context).send(UserInfoHelper.getKugouId(),
                new MyPropertyRequest.Callback() {
                    @Override
                    public void success(Object obj) {
                        MyProperty property = (MyProperty) obj;
                        handleProperty(property);
                    }

                    public void handleProperty(MyProperty property) {
                        if (property == null) {
                            property = new MyProperty();
                            property.setTotalKb(0);
                        }
                        sendObjectMessage(2001, property.getTotalKb());
                    }

                    @Override
                    public void fail(int errCode, String errMsg, ProtocolError error) {
                        // The failure is both sent as 2002 and shown as a toast, using the server
                        // text when there is one and a fixed fallback otherwise.
                        sendObjectMessage(2002, errMsg);
                        ToastUtils.showToast(context, TextUtils.isEmpty(errMsg) ? "获取唱币余额失败"
                                : errMsg);
                    }
                });
    }

    /**
     * The orderId is passed on as given, with no check here. Receivers of 2009 must handle both a
     * null object (empty status) and an error string (request failure).
     */
    public void loadRechargeOrderStatus(String orderId) {
        new OrderStatusRequest(context).send(orderId, new OrderStatusRequest.Callback() {

            @Override
            public void success(Object obj) {
                RechargeOrderStatus status = (RechargeOrderStatus) obj;
                handleStatus(status);
            }

            public void handleStatus(RechargeOrderStatus status) {
                // A null status is reported as a failure (2009) so the caller always gets a result.
                if (status != null) {
                    sendObjectMessage(2008, status);
                } else {
                    sendObjectMessage(2009, null);
                }
            }

            @Override
            public void fail(int errCode, String errMsg, ProtocolError error) {
                sendObjectMessage(2009, errMsg);
            }
        });
    }
}
