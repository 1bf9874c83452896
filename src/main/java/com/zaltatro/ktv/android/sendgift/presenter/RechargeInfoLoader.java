/*
 * Requests card recharge information for an amount and a card number. It reports the outcome to
 * the host handler as message 4001 with the RechargeInfo, or 4002 with an error text. A successful
 * result is also kept, so getRechargeInfo returns the latest one, or null before any success. The
 * constructor casts its context to Activity, so it has to be given an Activity.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.zaltatro.dto.sing.recharge.RechargeInfo;
import com.zaltatro.ktv.android.common.presenter.BaseHandlerPresenter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.CardRecharge;
import com.zaltatro.ktv.android.protocol.recharge.RechargeBase;
import com.zaltatro.ktv.android.sendgift.pay.ApkDownloadHelper;

public class RechargeInfoLoader extends BaseHandlerPresenter {

    private static final int MSG_REQ_RECHARGE_INFO_OK = 4001;
    private static final int MSG_REQ_RECHARGE_INFO_FAIL = 4002;

    private ApkDownloadHelper payDialog;

    private String lastNumber;

    private RechargeInfo rechargeInfo;

    public RechargeInfoLoader(Handler hostHandler, Context context) {
        super(hostHandler, context);
        payDialog = new ApkDownloadHelper((Activity)context);
    }

    /**
     * 查询充值信息
     */
    public void queryRechargeInfo(int amount, String number){
        lastNumber = number;
        CardRecharge cardRecharge = new CardRecharge(context);
        cardRecharge.payByCard(amount, number, new RechargeBase.BaseCallback() {
            @Override
            public void onSuccess(RechargeInfo result) {
                // A null result counts as a failure with a fixed message and leaves any stored
                // info unchanged.
                if(result==null){
                    sendMessage(MSG_REQ_RECHARGE_INFO_FAIL, "获取银联信息失败，请稍后重试！");
                }else{
                    rechargeInfo = result;
                    sendMessage(MSG_REQ_RECHARGE_INFO_OK, result);
                }
            }

            @Override
            public void onFailure(int errCode, String msg, ProtocolError error) {
                sendMessage(MSG_REQ_RECHARGE_INFO_FAIL, msg);
            }
        });
    }

    public RechargeInfo getRechargeInfo(){
        return rechargeInfo;
    }

}
