/*
 * Drives a WeChat payment. requestWechatPayInfo fetches payment parameters for an amount and posts
 * 6001 or 6002 to the host handler; launchWechatPay then opens the payment activity with those
 * parameters and records the prepay id. The calls must come in that order, since launching without
 * stored info does nothing. Recorded prepay ids stay in a list until removePrepayId drops them.
 */
package com.zaltatro.ktv.android.sendgift.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.zaltatro.android.wxapi.WXPayEntryActivity;
import com.zaltatro.dto.sing.recharge.RechargeByWechatInfo;
import com.zaltatro.ktv.android.common.presenter.BaseHandlerPresenter;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.recharge.WechatRecharge;

import java.util.ArrayList;

import org.json.JSONObject;

public class WechatPayLoader extends BaseHandlerPresenter {

    private static final int MSG_REQ_WECHAT_INFO_OK = 6001;
    private static final int MSG_REQ_WECHAT_INFO_FAIL = 6002;

    private RechargeByWechatInfo wechatPayInfo;
    /**
     * Set while a request is in flight; further requests are ignored until either callback clears
     * it.
     */
    private boolean isRequesting = false;
    private ArrayList<String> prepayIds = new ArrayList<String>();

    public WechatPayLoader(Handler hostHandler, Activity context) {
        super(hostHandler, context);
    }

    /**
     * 请求微信信息
     */
    public void requestWechatPayInfo(int paymoney){
        if(isRequesting){
            return;
        }else{
            isRequesting = true;
        }
        WechatRecharge wechatPay = new WechatRecharge(getHostActivity());
        wechatPay.rechargeByWechat(paymoney, new WechatRecharge.WechatCallback() {
            @Override
            public void onSuccess(RechargeByWechatInfo result) {
                isRequesting = false;
                // The result is stored as given, null included, and launchWechatPay does nothing
                // after a null reply.
                wechatPayInfo = result;
                sendMessage(MSG_REQ_WECHAT_INFO_OK, result);
            }

            @Override
            public void onFailure(int errCode, String msg, ProtocolError error) {
                isRequesting = false;
                sendMessage(MSG_REQ_WECHAT_INFO_FAIL, msg);
            }
        });
    }

    public RechargeByWechatInfo getWechatPayInfo(){
        return wechatPayInfo;
    }

    public void launchWechatPay(){
        if (wechatPayInfo != null) {
            Intent intent = new Intent(getHostActivity(), WXPayEntryActivity.class);
            intent.putExtra("pay_app_type", "player2");
            intent.putExtra("pay_req_json_str", wechatPayInfo.getParams());
            getHostActivity().startActivity(intent);
            //记录prepayid
            try{
                // The params string is parsed as JSON only to pull out prepayid. A parse error is
                // printed after the payment activity has already been started, and no id is
                // recorded.
                JSONObject obj = new JSONObject(wechatPayInfo.getParams());
                if(obj.has("prepayid")){
                    String prepayid = obj.getString("prepayid");
                    prepayIds.add(prepayid);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public ArrayList<String> getPrepayIds(){
        return prepayIds;
    }

    public void removePrepayId(String prepayId){
        // Removes one matching entry, the first occurrence; an empty list is left untouched.
        if (prepayIds!=null&&!prepayIds.isEmpty())
        {
            prepayIds.remove(prepayId);
        }
    }

    /**
     * Casts the context given at construction, which the constructor only accepts as an Activity.
     */
    public Activity getHostActivity(){
        return (Activity)context;
    }
}
