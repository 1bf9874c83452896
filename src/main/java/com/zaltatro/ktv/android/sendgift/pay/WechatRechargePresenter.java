/*
 * Runs a WeChat payment in two steps. requestWechatPay fetches payment parameters for an amount
 * and pay type, reporting 6001 with the info or 6002 with an error. launchWechatPay then opens the
 * WeChat pay entry activity with those parameters. Each launched prepay id is recorded in a list
 * that callers can read and prune with removePrepayId.
 */
package com.zaltatro.ktv.android.sendgift.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.message.MessageSender;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.WechatPayRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class WechatRechargePresenter extends MessageSender {
    /**
     * True while a WechatPayRequest is pending; further calls return at once until success or
     * failure clears it.
     */
    private boolean requesting;

    private RechargeByWechatInfo wechatInfo;

    private ArrayList<String> prepayIds = new ArrayList<String>();

    public WechatRechargePresenter(Handler handler, Activity activity) {
        super(handler, activity);
    }

    public void requestWechatPay(int money, int payType) {
        int realType;

        if (requesting)
            return;

        requesting = true;

        // Same pay-type mapping as the other presenters: 1 to 1, 6 to 3, 7 to 4, anything else to
        // 2.
        if (payType == 1)
            realType = 1;
        else if (payType == 6)
            realType = 3;
        else if (payType == 7)
            realType = 4;
        else
            realType = 2;

        new WechatPayRequest(getActivity()).send(money, realType,
                new WechatPayRequest.Callback() {

                    @Override
                    public void success(Object obj) {
                        RechargeByWechatInfo info = (RechargeByWechatInfo) obj;
                        onWechatInfo(info);
                    }

                    public void onWechatInfo(RechargeByWechatInfo info) {
                        requesting = false;

                        // The info is stored as received, even when null, in which case
                        // launchWechatPay does nothing until a non-null result arrives.
                        wechatInfo = info;

                        sendObjectMessage(6001, info);
                    }

                    @Override
                    public void fail(int errCode, String errMsg, ProtocolError error) {
                        requesting = false;
                        sendObjectMessage(6002, errMsg);
                    }
                });
    }

    public RechargeByWechatInfo getWechatInfo() {
        return wechatInfo;
    }

    public void launchWechatPay() {
        // The activity is started before the params are parsed, so a JSON error only means the
        // prepay id is not recorded.
        if (wechatInfo != null) {
            Intent intent = new Intent(getActivity(),
                    com.zaltatro.android.elder.wxapi.WXPayEntryActivity.class);
            intent.putExtra("pay_app_type", "player2");
            intent.putExtra("pay_req_json_str", wechatInfo.getParams());
            getActivity().startActivity(intent);

            /** 保存预支付 id */
            try {
                JSONObject obj = new JSONObject(wechatInfo.getParams());
                if (obj.has("prepayid")) {
                    prepayIds.add(obj.getString("prepayid"));
                }
            } catch (Exception e) {
                DebugLog.error(e);
            }
        }
    }

    /**
     * Returns the list object itself, so changes made by the caller show up in this presenter's
     * record.
     */
    public ArrayList<String> getPrepayIds() {
        return prepayIds;
    }

    public void removePrepayId(String prepayId) {
        if (prepayIds != null && !prepayIds.isEmpty()) {
            // ArrayList.remove removes only the first matching id.
            prepayIds.remove(prepayId);
        }
    }

    public Activity getActivity() {
        return (Activity) context;
    }
}
