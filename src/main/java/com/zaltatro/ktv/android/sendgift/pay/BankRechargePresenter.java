/*
 * Fetches bank-card recharge details for a price and number, mapping the caller's pay type to the
 * request's type code. The result is reported through sendObjectMessage as 4001 with the
 * RechargeInfo or 4002 with an error text. The last non-null result is kept so getRechargeInfo can
 * return it after the 4001 message.
 */
package com.zaltatro.ktv.android.sendgift.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.BankRechargeCallbacks;
import com.zaltatro.ktv.android.protocol.recharge.BankRechargeRequest;
import com.zaltatro.ktv.android.sendgift.download.PurchaseDownloadHelper;

/**
 * 银联充值
 */
public class BankRechargePresenter extends MessageSender {
    private PurchaseDownloadHelper payHelper;
    private String payParam;

    private RechargeInfo rechargeInfo;

    public BankRechargePresenter(Handler handler, Context context) {
        super(handler, context);

        // The context is cast to Activity, so building this with any other Context throws
        // ClassCastException.
        payHelper = new PurchaseDownloadHelper((Activity) context);
    }

    public void requestBankInfo(int price, String number, int payType) {
        payParam = number;

        int realType;

        // Maps pay type 1 to 1, 6 to 3, 7 to 4 and anything else to 2; for example payType 0 and
        // payType 5 both send 2.
        if (payType == 1)
            realType = 1;
        else if (payType == 6)
            realType = 3;
        else if (payType == 7)
            realType = 4;
        else
            realType = 2;

        new BankRechargeRequest(context).send(price, number, realType, new BankRechargeCallbacks.Callback() {
            @Override
            public void success(Object obj) {
                RechargeInfo info = (RechargeInfo) obj;
                onBankInfo(info);
            }

            public void onBankInfo(RechargeInfo info) {
                // A null result is reported as 4002 and leaves any earlier rechargeInfo in place.
                if (info == null) {
                    sendObjectMessage(4002, "获取银联信息失败，请稍后重试！");
                } else {
                    rechargeInfo = info;
                    sendObjectMessage(4001, info);
                }
            }

            @Override
            public void fail(int errCode, String errMsg, ProtocolError error) {
                sendObjectMessage(4002, errMsg);
            }
        });
    }

    /**
     * Returns null until a request has succeeded with a non-null result.
     */
    public RechargeInfo getRechargeInfo() {
        return rechargeInfo;
    }
}
